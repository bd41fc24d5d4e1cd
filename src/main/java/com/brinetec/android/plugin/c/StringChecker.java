package com.brinetec.android.plugin.c;

public class StringChecker {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
