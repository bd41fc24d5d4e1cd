package com.brinetec.android.plugin.pub;

import android.app.Activity;

import com.brinetec.android.plugin.ContextHolder;
import com.brinetec.android.plugin.c.SdkLogger;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/brinetec.properties
 */
public class ConfigReader {
	private static Properties props;

	public static synchronized String get(String key) {
		if (props == null) {
			try {
				Properties p = new Properties();
				InputStream in = ContextHolder.getContext().getAssets().open("brinetec.properties");
				p.load(in);
				in.close();
				props = p;
			} catch (Exception e) {
				SdkLogger.error("read config error: " + e);
				return null;
			}
		}
		return props.getProperty(key);
	}

	/**
	 * 配置中以base64保存的密钥
	 */
	public static String getKey(String name) {
		return get(name);
	}

	public static String getBaseUrl() {
		return get("BaseUrl");
	}

	public static void exit(Activity activity) {
		activity.finish();
	}
}
