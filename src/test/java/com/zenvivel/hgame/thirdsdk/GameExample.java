/*
 * Plays a whole session of a game against HGameThirdSDKImpl in a plain activity and prints each
 * result callback that the adapter makes. The session runs init, login and pay setup, login, a
 * role report, a purchase and a confirmed exit. Order matters: the one-second looper advance lets
 * initialisation finish before login, and the role is reported before pay, which sends no order
 * without one.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

// A game's activity driving the adapter; run: mvn -B test -Dtest=GameExample
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		HGameThirdSDKImpl sdk = new HGameThirdSDKImpl(game, new HGameResultCallback() {
			public void onInitSuccess() { say("onInitSuccess"); }
			public void onInitFail() { say("onInitFail"); }
			public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data) { say("onLoginSuccess " + data.toUrl()); }
			public void onLoginFail() { say("onLoginFail"); }
			public void onLoginCancel() { say("onLoginCancel"); }
			public void onPaySuccess() { say("onPaySuccess"); }
			public void onPayFail() { say("onPayFail"); }
			public void onPayCancel() { say("onPayCancel"); }
			public void onExit() { say("onExit"); }
			public void onRelogin() { say("onRelogin"); }
		}, "{\"product_code\":\"demo\",\"product_key\":\"key\"}");
		sdk.init();
		sdk.initLogin();
		sdk.initPay();
		// The SDK starts one second after init
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		sdk.login();
		// Type 1 makes the adapter stamp the role's create time with the current time.
		sdk.reportRoleInfo("{serverid:'1',servername:'S1',roleid:'42',rolename:'Hero',rolelevel:5,power:'100',type:1}");
		sdk.pay("{cpOrderNo:'order-1',amount:'6.00',count:'1',subject:'Gems',desc:'60 gems',goodsId:'gems60'}");
		// The player confirms the exit dialog
		sdk.exitApplication();
		// Pressing the positive button confirms the exit; the following idle runs the posted
		// onExit callback.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void say(String call) {
		System.out.println("game got " + call);
	}
}
