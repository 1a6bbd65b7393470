package com.dalvara.activityresult;

import android.app.Activity;

import java.lang.reflect.Proxy;

/**
 * What the host creates: the container with the host's event listener, and the games plugin in it.
 */
public final class Extension {
	public final PluginContainer container;
	public final GamesPlugin games;

	public Extension(Activity act, PluginContainer.EventListener listen) {
		container=new PluginContainer(listen);
		games=new GamesPlugin(act, container);
		// gives the client its listener
		games.reinitialize();
	}

	/**
	 * The host's own activity result callback type, void onActivityResult(int requestCode, int
	 * resultCode, ...); the host registers the object returned, so results reach the plugin.
	 */
	public Object createActivityResultCallback(Class<?> callbackType) {
		// The proxy implements callbackType, so the host can cast it to its own interface; every
		// call on it goes to ActivityResultHandler.
		return Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[]{callbackType},
				new ActivityResultHandler(this, games));
	}
}
