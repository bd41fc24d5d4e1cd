/*
 * Checks how HGameThirdSDKImpl turns game calls into QuickSDK calls, and SDK events into
 * HGameResultCallback calls. Each callback name is recorded in calls, in order. setUp resets the
 * shared singletons and builds an adapter with product key "k"; adapter("") builds one that gets
 * onInitFail. Timed behaviour is driven by advancing the main looper.
 */
package com.zenvivel.hgame.thirdsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quicksdk.*;
import com.quicksdk.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HGameThirdSDKImplTest {
	/**
	 * The role JSON ends just before the value of type; tests append "0}", "1}" or "2}".
	 */
	private static final String ROLE = "{serverid:'',servername:'S',roleid:'7',rolename:'',rolelevel:3,power:'9',type:";
	private final List<String> calls = new ArrayList<String>();
	private HGameThirdSDKImpl.PTLoginData login;
	private Activity activity;
	private HGameThirdSDKImpl sdk;

	@Before
	public void setUp() {
		// The stand-ins are singletons that outlive a test
		Sdk.getInstance().initialised = false;
		QuickSDK.getInstance().showExitDialog = false;
		Extend.getInstance().channelType = 0;
		Payment.getInstance().order = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = adapter("k");
	}

	private HGameThirdSDKImpl adapter(String key) {
		return new HGameThirdSDKImpl(activity, new HGameResultCallback() {
			public void onInitSuccess() { calls.add("onInitSuccess"); }
			public void onInitFail() { calls.add("onInitFail"); }
			public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data) { login = data; calls.add("onLoginSuccess"); }
			public void onLoginFail() { calls.add("onLoginFail"); }
			public void onLoginCancel() { calls.add("onLoginCancel"); }
			public void onPaySuccess() { calls.add("onPaySuccess"); }
			public void onPayFail() { calls.add("onPayFail"); }
			public void onPayCancel() { calls.add("onPayCancel"); }
			public void onExit() { calls.add("onExit"); }
			public void onRelogin() { calls.add("onRelogin"); }
		}, "{product_code:'c',product_key:'" + key + "'}");
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void initSucceedsAfterOneSecondAndRetriesEachSecondOnFailure() {
		sdk.init();
		// No callback comes at 999 ms; the success arrives exactly at the 1000 ms mark.
		idle(999);
		assertTrue(calls.isEmpty());
		idle(1);
		assertEquals(asList("onInitSuccess"), calls);
		calls.clear();
		// A failing init is retried every second and reports onInitFail each time: once after 1000
		// ms and twice after 2000 ms.
		adapter("").init();
		idle(1000);
		assertEquals(asList("onInitFail"), calls);
		idle(1000);
		assertEquals(asList("onInitFail", "onInitFail"), calls);
	}

	@Test
	public void loginFailsBeforeInitThenHandsOnTheSignIn() {
		sdk.initLogin();
		// Login before init finishes reports onLoginFail; after init, the same call hands on the
		// signed-in user.
		sdk.login();
		sdk.init();
		idle(1000);
		sdk.login();
		assertEquals(asList("onLoginFail", "onInitSuccess", "onLoginSuccess"), calls);
		UserInfo user = User.getInstance().user;
		String url = login.toUrl();
		// Channel type 0, set in setUp, shows up as channel_code=0 next to the SDK user's uid and
		// token.
		assertTrue(url, url.contains("uid=" + user.getUID()) && url.contains("token=" + user.getToken())
				&& url.contains("channel_code=0"));
	}

	@Test
	public void sdkLogoutLogsInAgainUntilARoleIsReportedThenAsksForRelogin() {
		sdk.init();
		sdk.initLogin();
		idle(1000);
		// Before any role is reported, a logout signs in again and gives onLoginSuccess; after a
		// report, both a logout and switchAccount give onRelogin.
		User.getInstance().logout(activity);
		sdk.reportRoleInfo(ROLE + "0}");
		User.getInstance().logout(activity);
		sdk.switchAccount();
		assertEquals(asList("onInitSuccess", "onLoginSuccess", "onRelogin", "onRelogin"), calls);
	}

	@Test
	public void reportRoleInfoSendsTheRoleWithDefaultsAndCreateTime() {
		sdk.reportRoleInfo(ROLE + "0}");
		// Empty serverid and rolename become '1', fields the game does not send default to '1' or
		// '男', and type 0 leaves roleCreateTime at '0'.
		assertEquals(JsonParser.parseString("{serverID:'1',serverName:'S',gameRoleName:'1',gameRoleID:'7',"
				+ "gameRolePower:'9',gameUserLevel:'3',gameBalance:'1',vipLevel:'1',partyId:'1',partyName:'1',"
				+ "gameRoleGender:'男',partyRoleId:'1',partyRoleName:'1',professionId:'1',profession:'1',"
				+ "friendlist:'1',roleCreateTime:'0'}"), new Gson().toJsonTree(User.getInstance().role));
		long before = System.currentTimeMillis();
		// Type 1 stamps the current time in milliseconds; type 2 goes back to '0'.
		sdk.reportRoleInfo(ROLE + "1}");
		long created = Long.parseLong(User.getInstance().role.roleCreateTime);
		assertTrue(before <= created && created <= System.currentTimeMillis());
		sdk.reportRoleInfo(ROLE + "2}");
		assertEquals("0", User.getInstance().role.roleCreateTime);
	}

	@Test
	public void payNeedsARoleThenSendsTheOrderAndReportsItUnpaid() {
		String order = "{cpOrderNo:'o1',amount:'6.00',count:'2',subject:'Gems',desc:'60 gems',goodsId:'g1'}";
		sdk.initPay();
		// Without a reported role, pay sends no order and makes no callback.
		sdk.pay(order);
		assertNull(Payment.getInstance().order);
		sdk.reportRoleInfo(ROLE + "0}");
		Extend.getInstance().channelType = 24;
		sdk.pay(order);
		// The amount is parsed to 6.0 and the count to 2; with channelType 24 set, goodsDesc is
		// '0' instead of the game's desc.
		assertEquals(JsonParser.parseString("{amount:6.0,cpOrderID:'o1',goodsID:'g1',goodsName:'Gems',goodsDesc:'0',count:2}"),
				new Gson().toJsonTree(Payment.getInstance().order));
		// The payment uses the same role object that reportRoleInfo stored, not a copy.
		assertSame(User.getInstance().role, Payment.getInstance().role);
		assertEquals(asList("onPayFail"), calls);
	}

	@Test
	public void exitAsksFirstUnlessTheSdkShowsItsOwnDialog() {
		sdk.init();
		sdk.exitApplication();
		// Cancelling the adapter's dialog makes no callback; confirming it gives onExit after the
		// looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(calls.isEmpty());
		sdk.exitApplication();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(asList("onExit"), calls);
		// When the SDK shows its own exit dialog, the adapter reports onExit at once without a
		// dialog of its own.
		QuickSDK.getInstance().showExitDialog = true;
		sdk.exitApplication();
		assertEquals(asList("onExit", "onExit"), calls);
	}

	@Test
	public void lifecycleForwardersPassTheConstructorsActivity() {
		// onCreate is given a different activity, yet the SDK is still passed the one from the
		// constructor.
		sdk.onCreate(Robolectric.buildActivity(Activity.class).get(), null);
		seen();
		sdk.onStart();
		seen();
		sdk.onResume();
		seen();
		sdk.onPause();
		seen();
		sdk.onStop();
		seen();
		sdk.onRestart();
		seen();
		sdk.onDestroy();
		seen();
		sdk.onActivityResult(1, 0, null);
		seen();
	}

	/**
	 * The activity is cleared after each check, so each forwarder must set it again for the next
	 * check to pass.
	 */
	private void seen() {
		assertSame(activity, Sdk.getInstance().activity);
		Sdk.getInstance().activity = null;
	}
}
