package com.brinetec.android.plugin.c;

import android.util.Log;

/**
 * SDK日志，默认关闭
 */
public class SdkLogger {
	private static boolean enabled = false;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static void error(String msg) {
		if (enabled) {
			Log.e("BrinetecPlugin", msg);
		}
	}
}
