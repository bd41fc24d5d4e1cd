package com.brinetec.android.plugin.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面可调用的本地方法，创建时注册到JsBridge
 */
public abstract class JsFunction {
	public JsFunction(JsBridge jsBridge) {
		jsBridge.setJsFunction(this);
	}

	public abstract String goBack();

	public abstract void handleCommand(JSONObject obj, String cmdKey);

	public JSONObject getResultJson(int code, String msg) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("code", code);
		result.put("msg", msg);
		return result;
	}
}
