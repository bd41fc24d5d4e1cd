package com.brinetec.android.plugin.loading;

import com.brinetec.android.plugin.js.JsBridge;
import com.brinetec.android.plugin.js.JsFunction;

import org.json.JSONObject;

/**
 * 页面调用交给插件页面处理
 */
public class BrinetecJsFunction extends JsFunction {
	private final LoadingContract.PluginCallback callback;

	public BrinetecJsFunction(LoadingContract.PluginCallback callback, JsBridge jsBridge) {
		super(jsBridge);
		this.callback = callback;
	}

	@Override
	public String goBack() {
		return callback.goBack();
	}

	@Override
	public void handleCommand(JSONObject obj, String cmdKey) {
		callback.handleCommand(obj, cmdKey);
	}
}
