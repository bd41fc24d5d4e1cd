/*
 * Starts BrinetecPluginLoadingActivity against the local pay server through PluginTestBase and
 * checks startup, permission requests, the error dialog, the back key, session exit, restored
 * state, location reports and SMS code pickup. Page calls go through the mybridge interface with
 * callback id 7. Outcomes are read from the last evaluated JavaScript, the server's printed log,
 * toasts, dialogs and broadcast intents.
 */
package com.brinetec.android.plugin.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brinetec.android.plugin.pub.ErrorCode;
import com.brinetec.android.plugin.pub.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrinetecPluginLoadingActivityTest extends PluginTestBase {
	/**
	 * Fine location comes before coarse, and the result arrays passed to
	 * onRequestPermissionsResult follow this order.
	 */
	private static final String[] LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	@Test
	public void startPostsOrderLoadsPageAndInjectsBridge() throws Exception {
		loaded();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
		// The page HTML is fetched from the local server and loaded with that server as its base
		// URL, so relative links in the page resolve against it.
		assertEquals("http://127.0.0.1:18765/", page.baseUrl);
		assertTrue(page.data.contains("order-42"));
		// The server log shows that the order request carried the session's commKey and the
		// WebView's own user agent.
		assertTrue(serverLog.toString().contains("commKey=" + SessionStore.getCommKey()));
		assertTrue(serverLog.toString().contains("User-Agent: " + activity.webView.getSettings().getUserAgentString()));
		// The script injected after load forwards page calls to mybridge.callHandler with the data
		// as a JSON string and the callback index as text.
		assertTrue(js().contains("mybridge.callHandler(handleName,JSON.stringify(data),index+'')"));
		// The loading dialog is closed once the page has loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutPhonePermissionsAsksThenLoadsPage() throws Exception {
		start(intent(), null);
		// Without READ_PHONE_STATE, nothing is loaded until the permission result arrives.
		assertNull(shadowOf(activity.webView).getLastLoadDataWithBaseURL());
		assertEquals(BrinetecPluginLoadingActivity.REQUEST_PHONE_PERMISSION,
				shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(BrinetecPluginLoadingActivity.REQUEST_PHONE_PERMISSION,
				new String[] { Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(awaitPage().contains("order-42"));
	}

	@Test
	public void missingExtraShowsErrorDialogWhoseOkFinishes() {
		// A null "action" extra shows the PES0021 error dialog, and its "确定" button finishes the
		// activity.
		start(intent().putExtra("action", (String) null), null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(find(dialog.getWindow().getDecorView(), ErrorCode.PES0021.getDesc()) != null);
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyClosesPopupElseCallsPageBack() throws Exception {
		loaded();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The password popup is opened first, so the first back press closes it and clears
		// popupWindow.
		call("showPasswordInput", "{\"minlen\":6,\"maxlen\":6,\"orderId\":\"1\"}");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertNull(activity.popupWindow);
		// With no popup open, back is handed to the page as pageBack("").
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("pageBack(\"\")", js());
	}

	@Test
	public void exitSessionBroadcastsPageResultToApp() throws Exception {
		loaded();
		// exitSession sends a broadcast whose action comes from the intent's "action" extra,
		// limited to the app's own package and carrying the page data unchanged in upPay.Rsp; it
		// then clears the session key.
		call("exitSession", "{\"respCode\":\"0000\"}");
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.game.PAY_RESULT", sent.getAction());
		assertEquals(activity.getPackageName(), sent.getPackage());
		assertEquals("{\"respCode\":\"0000\"}", sent.getStringExtra("upPay.Rsp"));
		assertNull(SessionStore.getCommKey());
	}

	@Test
	public void restoredStateKeepsSessionUntilTimeout() throws Exception {
		loaded();
		Bundle state = new Bundle();
		// The key is cleared after saving, so the later request can only carry it if the activity
		// restores it from the Bundle.
		controller.saveInstanceState(state);
		String key = SessionStore.getCommKey();
		SessionStore.setCommKey(null);
		serverLog.setLength(0);
		start(intent(), state);
		awaitPage();
		assertTrue(serverLog.toString().contains("commKey=" + key));

		// A save time 31 minutes in the past counts as expired: the activity shows the PES0023
		// toast and finishes instead of loading.
		state.putLong("saveStateTime", System.currentTimeMillis() - 31 * 60 * 1000);
		start(intent(), state);
		assertEquals(ErrorCode.PES0023.getMessage(), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void requestLocationReportsLastKnownAndUpdate() throws Exception {
		loaded();
		// Location permission is granted up front, so requestLocation reports at once instead of
		// asking first.
		grant(LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(31.25, 121.5));
		call("requestLocation", "{}");
		// The last known GPS fix is posted first, and then each fix from the location manager is
		// posted as well.
		awaitLog("latitude=31.25, longitude=121.5");
		assertTrue(serverLog.toString().contains("commKey=" + SessionStore.getCommKey()));
		locations.simulateLocation(location(30.5, 114.25));
		awaitLog("latitude=30.5, longitude=114.25");
	}

	@Test
	public void locationPermissionRefusedToastsGrantedReports() throws Exception {
		loaded();
		call("requestLocation", "{}");
		assertEquals(BrinetecPluginLoadingActivity.REQUEST_LOCATION_PERMISSION,
				shadowOf(activity).getLastRequestedPermission().requestCode);
		// Both permissions are denied, which gives the toast; then the activity is asked again
		// with all zero results, and PERMISSION_GRANTED is 0.
		int[] denied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED };
		activity.onRequestPermissionsResult(BrinetecPluginLoadingActivity.REQUEST_LOCATION_PERMISSION, LOCATION, denied);
		assertEquals("未获得定位权限", ShadowToast.getTextOfLatestToast());
		grant(LOCATION);
		activity.onRequestPermissionsResult(BrinetecPluginLoadingActivity.REQUEST_LOCATION_PERMISSION, LOCATION, new int[2]);
		awaitLog("POST /location");
	}

	@Test
	public void smsCodeReachesLoadedPage() throws Exception {
		loaded();
		String injected = js();
		Robolectric.setupContentProvider(Inbox.class, "sms");
		Inbox.body = "您的订单已受理";
		activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		// A message with no code leaves the last evaluated script unchanged.
		assertEquals(injected, js());
		Inbox.body = "验证码 246810，五分钟内有效";
		activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		// A message containing 246810 passes that code to the page as receiveSMS("246810").
		assertEquals("receiveSMS(\"246810\")", js());
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * 测试用短信收件箱
	 */
	public static class Inbox extends ContentProvider {
		/**
		 * Static, so the test sets the text that the next query returns.
		 */
		static String body;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Uri, projection and selection are ignored: each query returns one row with a single
			// "body" column.
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			cursor.addRow(new Object[] { body });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells Android that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
