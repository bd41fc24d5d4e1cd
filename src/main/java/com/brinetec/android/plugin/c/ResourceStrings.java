package com.brinetec.android.plugin.c;

import android.content.Context;

public class ResourceStrings {
	/**
	 * 按名称取应用的字符串资源
	 */
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
