package com.brinetec.android.plugin.c;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

public class PermissionHelper {
	public static void reportError(String code, String desc) {
		SdkLogger.error(code + ":" + desc);
	}

	public static void reportError(String code, String desc, Throwable e) {
		SdkLogger.error(code + ":" + desc + ":" + e);
	}

	public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
		activity.requestPermissions(permissions, requestCode);
	}

	/**
	 * 所有权限都已授予
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
