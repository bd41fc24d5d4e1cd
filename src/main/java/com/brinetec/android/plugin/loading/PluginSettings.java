package com.brinetec.android.plugin.loading;

/**
 * 插件启动参数
 */
public class PluginSettings {
	private static final PluginSettings instance = new PluginSettings();

	public String orderInfo;
	public String action;
	public String userAgent;

	public static PluginSettings getInstance() {
		return instance;
	}
}
