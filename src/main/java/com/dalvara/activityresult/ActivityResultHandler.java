package com.dalvara.activityresult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler that forwards onActivityResult calls to a listener.
 */
final class ActivityResultHandler implements InvocationHandler {
	/** callback to our extension. */
	final Extension owner;
	/** activity result callback. */
	private final ActivityResultListener listener;

	/**
	 * Creates a handler that forwards activity results to the given listener.
	 * @param callback the extension calling this.
	 * @param alisten the listener receiving activity results.
	 */
	ActivityResultHandler(Extension callback, ActivityResultListener alisten) {
		owner=callback;
		listener=alisten;
	}
	/**
	 * Handles a call made on the proxy.
	 */
	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		String name=method.getName();

		if (name.equals("onActivityResult")) { //$NON-NLS-1$
			// Only the first two arguments are forwarded; any further arguments are not passed on.
			listener.onActivityResult((Integer)args[0],(Integer)args[1]);
		} else if (name.equals("equals")) { //$NON-NLS-1$
			// Equality is by identity against this handler, and a null argument is never equal.
			Object obj=args[0];
			if (obj==null) {
				return false;
			} else {
				return obj==this;
			}
		}
		// Every other method, including a handled onActivityResult, returns null to the proxy.
		return null;
	}
}
