// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class Sdk {
	private static final Sdk INSTANCE = new Sdk();
	// True once init got a product code and key
	public boolean initialised;
	// Last activity a lifecycle forwarder received
	public Activity activity;

	public static Sdk getInstance() { return INSTANCE; }

	public void init(Activity activity, String productCode, String productKey) {
		if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
			QuickSDK.getInstance().getInitNotifier().onFailed("1", "empty code or key");
			return;
		}
		initialised = true;
		QuickSDK.getInstance().getInitNotifier().onSuccess();
	}

	public void exit(Activity activity) {
		QuickSDK.getInstance().getExitNotifier().onSuccess();
	}

	public void onCreate(Activity a) { activity = a; }
	public void onStart(Activity a) { activity = a; }
	public void onResume(Activity a) { activity = a; }
	public void onPause(Activity a) { activity = a; }
	public void onStop(Activity a) { activity = a; }
	public void onRestart(Activity a) { activity = a; }
	public void onDestroy(Activity a) { activity = a; }
	public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { activity = a; }
	public void onNewIntent(Intent intent) {}
}
