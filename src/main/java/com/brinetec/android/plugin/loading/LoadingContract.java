package com.brinetec.android.plugin.loading;

import android.os.Bundle;

import com.brinetec.android.plugin.js.JsBridge;

import org.json.JSONObject;

public interface LoadingContract {
	/**
	 * 页面(Activity)提供给控制器的操作
	 */
	interface PluginCallback {
		boolean initPage(String orientation);

		void loadHtml(String html);

		void requestUserAgent();

		void dismissDialog();

		void showErrorDialog(String msg);

		void handleCommand(JSONObject obj, String cmdKey);

		String goBack();

		void exitSession(String strResult);

		void showTextInput(JSONObject param, String callBackId);

		void showPasswordInput(JSONObject param, String callBackId);

		void showPinInput(JSONObject param, String callBackId);

		void takePhoto(JSONObject param, String callBackId);

		void recordAudio(JSONObject param, String callBackId);

		void recordVideo(JSONObject param, String callBackId);

		void requestLocation();
	}

	/**
	 * 控制器
	 */
	interface PluginController {
		boolean checkExtras(Bundle extras);

		boolean isSdkReady();

		void setUserAgent(String userAgent);

		void resume();

		void handleCommand(JsBridge jsBridge, JSONObject obj, String cmdKey);

		boolean hasLocationPermission();

		void startLocation();

		void destroy();

		void release();

		String getAction();
	}
}
