package com.brinetec.android.plugin.js;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册为页面的mybridge：接收页面调用，并回调页面的JS方法
 */
public class JsBridge {
	private final WebView webView;
	private JsFunction jsFunction;

	public JsBridge(Context context, WebView webView) {
		this.webView = webView;
	}

	void setJsFunction(JsFunction jsFunction) {
		this.jsFunction = jsFunction;
	}

	@JavascriptInterface
	public void callHandler(String handleName, String data, String callBackId) {
		JSONObject obj;
		try {
			obj = new JSONObject(data);
		} catch (Exception e) {
			obj = new JSONObject();
		}
		try {
			obj.put("callBackId", callBackId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsFunction.handleCommand(obj, handleName);
	}

	@JavascriptInterface
	public String syn(String handleName) {
		return invoke(handleName, new Class<?>[0], new Object[0]);
	}

	@JavascriptInterface
	public String syn(String handleName, String data) {
		return invoke(handleName, new Class<?>[] { String.class }, new Object[] { data });
	}

	private String invoke(String name, Class<?>[] types, Object[] args) {
		try {
			return String.valueOf(jsFunction.getClass().getMethod(name, types).invoke(jsFunction, args));
		} catch (Exception e) {
			try {
				return jsFunction.getResultJson(1, "no method " + name + ": " + e).toString();
			} catch (JSONException je) {
				return "{}";
			}
		}
	}

	/**
	 * 执行页面方法 method("param")
	 */
	public void execJsMethod(String method, String param, ValueCallback<String> callback) {
		evaluate(method + "(" + JSONObject.quote(param) + ")", callback);
	}

	/**
	 * 执行页面保存的回调 funcs["callBackId"](args...)
	 */
	public void execJsMethodFromFuncs(String callBackId, Object... args) {
		StringBuilder sb = new StringBuilder("funcs[").append(JSONObject.quote(callBackId)).append("](");
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
		}
		evaluate(sb.append(")").toString(), null);
	}

	private void evaluate(final String js, final ValueCallback<String> callback) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(js, callback);
			}
		});
	}
}
