package com.brinetec.android.plugin.pub;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brinetec.android.plugin.c.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上报通讯密钥和最近一次定位
 */
public class BackgroundTask {
	private final Context context;

	public BackgroundTask(Context context) {
		this.context = context;
	}

	public void sendRequest() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			String latitude = location == null ? "" : String.valueOf(location.getLatitude());
			String longitude = location == null ? "" : String.valueOf(location.getLongitude());
			post(ConfigReader.getBaseUrl() + "location", null, "commKey", SessionStore.getCommKey(), "latitude", latitude,
					"longitude", longitude);
		} catch (Exception e) {
			SdkLogger.error("send location error: " + e);
		}
	}

	/**
	 * 以表单POST参数(名,值,名,值…)，返回应答正文
	 */
	public static String post(String url, String userAgent, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (userAgent != null) {
			conn.setRequestProperty("User-Agent", userAgent);
		}
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
