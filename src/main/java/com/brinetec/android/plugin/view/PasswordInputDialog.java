package com.brinetec.android.plugin.view;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * 密码输入框
 */
public class PasswordInputDialog extends PopupWindow {
	private PasswordCallback callBack;

	public interface PasswordCallback {
		void callBack(String pwd);
	}

	public PasswordInputDialog(final Activity activity, final int minLen, int maxLen, int orientation) {
		super(activity);
		LinearLayout layout = TextInputDialog.init(this, activity, orientation);
		final EditText edit = new EditText(activity);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
		layout.addView(edit);
		Button ok = new Button(activity);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = edit.getText().toString();
				if (pwd.length() < minLen) {
					Toast.makeText(activity, "长度不足", Toast.LENGTH_SHORT).show();
					return;
				}
				dismiss();
				callBack.callBack(pwd);
			}
		});
		layout.addView(ok);
	}

	public void setCallBack(PasswordCallback callBack) {
		this.callBack = callBack;
	}
}
