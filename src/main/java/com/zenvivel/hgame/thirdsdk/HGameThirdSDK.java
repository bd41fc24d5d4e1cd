/*
 * Declares what a game calls on a channel SDK adapter: init, login, payment, role reporting, exit
 * and account switching, plus hooks the host activity and application forward for lifecycle
 * events, permission results and activity results. Every method returns void, so outcomes reach
 * the game later through HGameResultCallback.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface HGameThirdSDK{

	public void login();

	public void relogin();

	/**
	 * In the adapter shown, roleInfo and payInfo (pay) are JSON strings parsed with Gson.
	 */
	public void reportRoleInfo(String roleInfo);

	public void init();

	public void initInApplication(Application application, String key);

	public void initLogin();

	public void initPay();

	public void pay(String payInfo);

	public void exitApplication();

	public void onCreate(Activity activity, Bundle savedInstanceState);

	public void onStart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onRestart();

	public void onDestroy();

	public void onSaveInstanceState(Bundle outState);

	public void onRestoreInstanceState(Bundle savedInstanceState);

	public void onConfigurationChanged(Configuration newConfig);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onNewIntent(Intent newIntent);

	public void onApplicationConfigurationChanged(Configuration newConfig);

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

	public void attachBaseContext(Application application);
	public void switchAccount();
}
