// Stand-in for Google Play services (see stubs/ in the README): only what the plugin calls.
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Field;

public final class GooglePlayServicesUtil {
	private static final String PACKAGE = "com.google.android.gms";

	private GooglePlayServicesUtil() {
	}

	/** the name of the ConnectionResult constant with this value. */
	public static String getErrorString(int errorCode) {
		for (Field field : ConnectionResult.class.getFields()) {
			try {
				if (field.getInt(null) == errorCode) return field.getName();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return "UNKNOWN_ERROR_CODE";
	}

	/** what the user can do about the error: get, update or enable Play services; null otherwise. */
	public static PendingIntent getErrorPendingIntent(int errorCode, Context context, int requestCode) {
		Intent intent;
		switch (errorCode) {
			case ConnectionResult.SERVICE_MISSING:
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
				break;
			case ConnectionResult.SERVICE_DISABLED:
				intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PACKAGE, null));
				break;
			default:
				return null;
		}
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
