/*
 * Runs GamesPlugin.loadAuthToken on an AsyncTask worker thread, so the blocking token fetch stays
 * off the caller's thread; the token reaches the app only through the events that method sends.
 */
package com.dalvara.activityresult;

import android.os.AsyncTask;

final class SignInTokenTask extends AsyncTask<Object,Void,Void>{
    final GamesPlugin plugin;

    SignInTokenTask(GamesPlugin plg){
		plugin=plg;
    }

    @Override
    protected final Void doInBackground(Object... unused) {
    	plugin.loadAuthToken();
		return null;
    }
}
