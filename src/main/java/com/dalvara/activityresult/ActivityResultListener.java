package com.dalvara.activityresult;

/**
 * Receives the activity results that ActivityResultHandler forwards.
 */
interface ActivityResultListener {
	/**
	 * Gets only the request and result codes; the result Intent is not passed on.
	 */
	void onActivityResult(int requestCode, int resultCode);
}
