/*
 * Shared base for the plugin activity tests. It starts the local pay server on port 18765 and
 * copies standard output into serverLog, so tests can see what the server printed. Tests launch
 * BrinetecPluginLoadingActivity with an order intent. The helpers wait for background work by
 * sleeping and idling the main looper until a per-test 15-second deadline, call page commands
 * through mybridge and read the last evaluated script. reset and closeDialogs clear the session
 * key, the log and the dialogs, which would otherwise carry over between tests.
 */
package com.brinetec.android.plugin.loading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetec.android.plugin.js.JsBridge;
import com.brinetec.android.plugin.pub.SessionStore;
import com.brinetec.android.plugin.view.DialogManager;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.PayServer;

/**
 * 启动测试用支付服务器，并像应用一样用Intent启动插件
 */
public abstract class PluginTestBase {
	// 服务器打印的请求
	static final StringBuffer serverLog = new StringBuffer();

	static {
		// Each byte printed is appended to serverLog as one char and also passed on to the real
		// console; autoflush is on.
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				serverLog.append((char) b);
				out.write(b);
			}
		}, true));
		try {
			// The port matches the base URL that the tests expect the page to be loaded from.
			PayServer.start(18765);
		} catch (IOException e) {
			// 已启动
		}
	}

	protected ActivityController<BrinetecPluginLoadingActivity> controller;
	protected BrinetecPluginLoadingActivity activity;
	private long deadline;

	@Before
	public void reset() {
		SessionStore.setCommKey(null);
		serverLog.setLength(0);
		// Every wait in a test shares this one deadline, which is 15 seconds after setup.
		deadline = System.currentTimeMillis() + 15000;
	}

	// 对话框由单例保存，不留给下一个测试
	@After
	public void closeDialogs() {
		DialogManager.getInstance().dismissDialog(BrinetecPluginLoadingActivity.LOADING_DIALOG_ID);
		DialogManager.getInstance().dismissDialog(BrinetecPluginLoadingActivity.ERROR_DIALOG_ID);
	}

	protected static Intent intent() {
		// The order text appears in the fetched page, and the action becomes the broadcast action
		// on exitSession.
		return new Intent(RuntimeEnvironment.getApplication(), BrinetecPluginLoadingActivity.class)
				.putExtra("orderInfo", "order-42").putExtra("action", "com.game.PAY_RESULT");
	}

	protected static void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	protected BrinetecPluginLoadingActivity start(Intent intent, Bundle state) {
		controller = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, intent);
		// When a Bundle is given, setup restores from it, as after the activity was recreated.
		controller = state == null ? controller.setup() : controller.setup(state);
		return activity = controller.get();
	}

	/**
	 * 有手机权限时启动，等页面取回并走完WebView的加载回调
	 */
	protected BrinetecPluginLoadingActivity loaded() throws Exception {
		// Phone and SMS permissions are granted first, so startup loads the page instead of
		// stopping to ask.
		grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
		start(intent(), null);
		awaitPage();
		// onPageFinished is called directly, so the after-load steps run: the bridge script is
		// injected and the loading dialog closes.
		activity.webView.getWebViewClient().onPageFinished(activity.webView, "http://127.0.0.1:18765/");
		return activity;
	}

	protected String awaitPage() throws Exception {
		while (shadowOf(activity.webView).getLastLoadDataWithBaseURL() == null) {
			tick();
		}
		return shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
	}

	protected void awaitLog(String text) throws Exception {
		while (!serverLog.toString().contains(text)) {
			tick();
		}
	}

	private void tick() throws Exception {
		// The assertion fails once the deadline is reached.
		assertTrue("timed out", System.currentTimeMillis() < deadline);
		// The sleep lets background threads such as the server fetch make progress; idle then runs
		// whatever they posted to the main thread.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * 像页面一样通过mybridge调用，回调id为7
	 */
	protected void call(String handleName, String data) {
		// Callback id "7" is what makes the results appear as funcs["7"](...).
		bridge().callHandler(handleName, data, "7");
		// Idling runs the main-thread work that the bridge call posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected JsBridge bridge() {
		return (JsBridge) shadowOf(activity.webView).getJavascriptInterface("mybridge");
	}

	/**
	 * 页面最后执行的JS
	 */
	protected String js() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity.webView).getLastEvaluatedJavascript();
	}

	protected static View find(View view, String text) {
		// Button and EditText are TextView subclasses too; the search goes depth first and returns
		// the first exact text match, or null if none is found.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
