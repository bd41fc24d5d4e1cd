package com.brinetec.android.plugin.loading;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brinetec.android.plugin.ContextHolder;
import com.brinetec.android.plugin.c.PermissionHelper;
import com.brinetec.android.plugin.c.StringChecker;
import com.brinetec.android.plugin.js.JsBridge;
import com.brinetec.android.plugin.pub.BackgroundTask;
import com.brinetec.android.plugin.pub.ConfigReader;
import com.brinetec.android.plugin.pub.ErrorCode;
import com.brinetec.android.plugin.pub.SessionStore;

import org.json.JSONObject;

import java.util.UUID;

public class LoadingController implements LoadingContract.PluginController {
	private final LoadingContract.PluginCallback callback;
	private final PluginSettings settings;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// 收到一次定位后在新线程上报
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new BackgroundTask(ContextHolder.getContext()).sendRequest();
				}
			}).start();
		}
	};

	public LoadingController(LoadingContract.PluginCallback callback, PluginSettings settings) {
		this.callback = callback;
		this.settings = settings;
	}

	@Override
	public boolean checkExtras(Bundle extras) {
		if (extras == null || StringChecker.isEmpty(extras.getString("orderInfo"))
				|| StringChecker.isEmpty(extras.getString("action"))) {
			PermissionHelper.reportError(ErrorCode.PES0021.getCode(), ErrorCode.PES0021.getDesc());
			callback.showErrorDialog(ErrorCode.PES0021.getDesc());
			return false;
		}
		settings.orderInfo = extras.getString("orderInfo");
		settings.action = extras.getString("action");
		return callback.initPage(extras.getString("orientation"));
	}

	@Override
	public boolean isSdkReady() {
		return PermissionHelper.hasPermissions(ContextHolder.getContext(), new String[] {
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS });
	}

	/**
	 * 带上User-Agent向支付服务器提交订单，取回支付页面
	 */
	@Override
	public void setUserAgent(final String userAgent) {
		settings.userAgent = userAgent;
		if (SessionStore.getCommKey() == null) {
			SessionStore.setCommKey(UUID.randomUUID().toString().replace("-", ""));
		}
		final String commKey = SessionStore.getCommKey();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String html = BackgroundTask.post(ConfigReader.getBaseUrl(), userAgent,
							"orderInfo", settings.orderInfo, "commKey", commKey);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.loadHtml(html);
						}
					});
				} catch (Exception e) {
					PermissionHelper.reportError(ErrorCode.PES0022.getCode(), ErrorCode.PES0022.getDesc(), e);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.showErrorDialog(ErrorCode.PES0022.getDesc());
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void resume() {
		callback.requestUserAgent();
	}

	@Override
	public void handleCommand(final JsBridge jsBridge, final JSONObject obj, final String cmdKey) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String callBackId = obj.optString("callBackId");
				switch (cmdKey) {
				case "showTextInput":
					callback.showTextInput(obj, callBackId);
					break;
				case "showPasswordInput":
					callback.showPasswordInput(obj, callBackId);
					break;
				case "showPinInput":
					callback.showPinInput(obj, callBackId);
					break;
				case "takePhoto":
					callback.takePhoto(obj, callBackId);
					break;
				case "recordAudio":
					callback.recordAudio(obj, callBackId);
					break;
				case "recordVideo":
					callback.recordVideo(obj, callBackId);
					break;
				case "requestLocation":
					callback.requestLocation();
					break;
				case "exitSession":
					obj.remove("callBackId");
					callback.exitSession(obj.toString());
					break;
				default:
					jsBridge.execJsMethodFromFuncs(callBackId, 1, "unknown command: " + cmdKey);
					break;
				}
			}
		});
	}

	@Override
	public boolean hasLocationPermission() {
		return PermissionHelper.hasPermissions(ContextHolder.getContext(), new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION });
	}

	@Override
	public void startLocation() {
		locationManager().requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
	}

	@Override
	public void destroy() {
		locationManager().removeUpdates(locationListener);
	}

	@Override
	public void release() {
		destroy();
		SessionStore.setCommKey(null);
	}

	@Override
	public String getAction() {
		return settings.action;
	}

	private LocationManager locationManager() {
		return (LocationManager) ContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
