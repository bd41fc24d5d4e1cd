package com.brinetec.android.plugin;

import android.content.Context;

/**
 * 保存插件当前使用的Context
 */
public class ContextHolder {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
