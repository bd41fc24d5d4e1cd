package com.brinetec.android.plugin.loading;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.brinetec.android.plugin.c.StringChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，取出最新短信中的验证码发给handler(1010)
 */
public class SmsContentObserver extends ContentObserver {
	private final Context context;
	private final Handler handler;
	private final String smsNumber;
	private final String smsPattern;

	public SmsContentObserver(Context context, Handler handler, String smsNumber, String smsPattern) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.smsNumber = smsNumber;
		this.smsPattern = smsPattern;
	}

	@Override
	public void onChange(boolean selfChange) {
		boolean byNumber = !StringChecker.isEmpty(smsNumber);
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
				byNumber ? "address=?" : null, byNumber ? new String[] { smsNumber } : null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				Matcher matcher = Pattern.compile(smsPattern).matcher(cursor.getString(0));
				if (matcher.find()) {
					handler.obtainMessage(1010, matcher.group(1)).sendToTarget();
				}
			}
		} finally {
			cursor.close();
		}
	}
}
