package com.brinetec.android.plugin.pub;

/**
 * 会话数据：通讯密钥和最近一张照片
 */
public class SessionStore {
	private static String commKey;
	private static String lastPhoto;

	public static String getCommKey() {
		return commKey;
	}

	public static void setCommKey(String key) {
		commKey = key;
	}

	public static void setLastPhoto(String photoBase64) {
		lastPhoto = photoBase64;
	}
}
