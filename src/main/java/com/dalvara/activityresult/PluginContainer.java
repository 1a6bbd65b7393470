package com.dalvara.activityresult;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins of one host. Passes the host's lifecycle calls on to each plugin, and each plugin's
 * events to the host's listener.
 */
public final class PluginContainer {
	/** the host's receiver of events. */
	public interface EventListener {
		void onEvent(String code, String data);
	}

	private final EventListener listener;
	/**
	 * Calls go out in registration order; a plugin registered twice gets every call twice.
	 */
	private final List<BasePlugin> plugins=new ArrayList<BasePlugin>();

	public PluginContainer(EventListener listen) {
		listener=listen;
	}

	final void register(BasePlugin plugin) {
		plugins.add(plugin);
	}

	/** passed on at once, on the sender's thread. */
	final void dispatchEvent(String code, String data) {
		// Nothing is queued and the thread is not switched, so the listener must accept calls from
		// any thread, such as the auth-token task's.
		listener.onEvent(code, data);
	}

	public final void onStarted() {
		for(BasePlugin plugin : plugins) plugin.onStarted();
	}

	public final void onRestarted() {
		for(BasePlugin plugin : plugins) plugin.onRestarted();
	}

	public final void onResumed() {
		for(BasePlugin plugin : plugins) plugin.onResumed();
	}

	public final void onPaused() {
		for(BasePlugin plugin : plugins) plugin.onPaused();
	}

	public final void onStopped() {
		for(BasePlugin plugin : plugins) plugin.onStopped();
	}

	public final void onDestroyed() {
		for(BasePlugin plugin : plugins) plugin.onDestroyed();
	}
}
