package com.dalvara.activityresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's part for the tests: an activity that joins the plugin as a game's host does, and keeps
 * the events it sends.
 */
public class TestHost extends Activity implements PluginContainer.EventListener {
	/** the host's own callback type for activity results. */
	public interface ResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	final List<String> codes=new ArrayList<String>();
	final List<String> data=new ArrayList<String>();
	Extension extension;
	private ResultCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extension=new Extension(this, this);
		callback=(ResultCallback) extension.createActivityResultCallback(ResultCallback.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only stop is forwarded to the container here; the other lifecycle steps are not.
		extension.container.onStopped();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results go through the proxy from createActivityResultCallback, as a host registers it.
		callback.onActivityResult(requestCode, resultCode, intent);
	}

	/** the auth-token task sends from its own thread. */
	@Override
	public synchronized void onEvent(String code, String json) {
		// Synchronized, so codes and data stay aligned index by index across threads.
		codes.add(code);
		data.add(json);
	}

	/** the data of the last event with this code. */
	synchronized JSONObject last(String code) throws JSONException {
		// The latest event with the code wins.
		int at=codes.lastIndexOf(code);
		if(at<0) throw new AssertionError(code+" not sent; sent: "+codes);
		return new JSONObject(data.get(at));
	}

	synchronized void clear() {
		codes.clear();
		data.clear();
	}

	synchronized void awaitEvent(String code) throws InterruptedException {
		// wait releases the lock so onEvent can add. Polls every 10 ms for up to 10 s and returns
		// quietly on timeout, so the caller's last() then fails.
		for(int waited=0; !codes.contains(code) && waited<10000; waited+=10) wait(10);
	}
}
