package com.dalvara.activityresult;

import android.app.Activity;

import org.json.JSONObject;

/**
 * A plugin of one host: gets the host's lifecycle calls and sends its events through the container.
 */
public abstract class BasePlugin {
	protected final Activity activity;
	private final PluginContainer container;

	protected BasePlugin(Activity act, PluginContainer ctr) {
		activity=act;
		container=ctr;
	}

	/**
	 * PluginContainer calls each of these on every plugin, in the order the plugins were
	 * registered.
	 */
	public abstract void onStarted();

	public abstract void onRestarted();

	public abstract void onResumed();

	public abstract void onPaused();

	public abstract void onStopped();

	public abstract void onDestroyed();

	/** hands the event to the host; data is sent as its text. */
	public final void sendEvent(String code, Object data) {
		// data must not be null, because toString is called on it; a JSONObject arrives as its
		// JSON text.
		container.dispatchEvent(code, data.toString());
	}

	/** sends code with {"errorId":errorId,"message":message}, as the listeners' failure paths do. */
	public final void sendError(String code, String message, int errorId) {
		// For example, sendError("X", "m", 7) sends code X with {"errorId":7,"message":"m"}.
		JSONObject json=new JSONObject();
		JsonUtil.putObject(json, "errorId", errorId);
		JsonUtil.putString(json, "message", message);
		sendEvent(code, json);
	}
}
