/*
 * Starts the plugin the way a host app would and prints the page fetched from the local pay
 * server. It then has the page call exitSession and prints the broadcast the app would receive.
 * Nothing is asserted; the output is meant for reading.
 */
package com.brinetec.android.plugin.loading;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例：像应用一样启动插件，打印取回的页面和页面exitSession发出的广播。
 * mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample extends PluginTestBase {
	@Test
	public void run() throws Exception {
		loaded();
		System.out.println("page loaded from " + shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl + ":\n"
				+ shadowOf(activity.webView).getLastLoadDataWithBaseURL().data);
		// respCode and respMsg reach the broadcast unchanged as the upPay.Rsp extra.
		call("exitSession", "{\"respCode\":\"0000\",\"respMsg\":\"paid\"}");
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		System.out.println("broadcast " + sent.getAction() + " to " + sent.getPackage() + ": upPay.Rsp="
				+ sent.getStringExtra("upPay.Rsp"));
	}
}
