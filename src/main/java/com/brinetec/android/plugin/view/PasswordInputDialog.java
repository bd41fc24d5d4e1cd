package com.brinetec.android.plugin.view;

import android.app.Activity;
import android.text.InputType;

/**
 * 密码输入框
 */
public class PasswordInputDialog extends TextInputDialog {
	public interface PasswordCallback {
		void callBack(String pwd);
	}

	public PasswordInputDialog(Activity activity, int minLen, int maxLen, int orientation) {
		super(activity, minLen, maxLen, orientation, "请输入密码", "", false, false);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	public void setCallBack(final PasswordCallback callBack) {
		setCallBack(new TextCallback() {
			@Override
			public void callBack(String text) {
				callBack.callBack(text);
			}
		});
	}
}
