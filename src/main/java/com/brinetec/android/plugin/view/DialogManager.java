package com.brinetec.android.plugin.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 按id管理加载框和提示框
 */
public class DialogManager {
	private static DialogManager instance = new DialogManager();
	private Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	public static DialogManager getInstance() {
		return instance;
	}

	// 加载框
	public void showDialog(Activity activity, int id, boolean cancelable, String msg) {
		show(activity, id, cancelable, new ProgressBar(activity), text(activity, msg));
	}

	// 提示框，带确定按钮
	public void showDialog(Activity activity, int id, boolean cancelable, String msg, View.OnClickListener listener) {
		Button ok = new Button(activity);
		ok.setText("确定");
		ok.setOnClickListener(listener);
		show(activity, id, cancelable, text(activity, msg), ok);
	}

	public void dismissDialog(int id) {
		Dialog dialog = dialogs.remove(id);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private TextView text(Activity activity, String msg) {
		TextView text = new TextView(activity);
		text.setText(msg);
		return text;
	}

	private void show(Activity activity, int id, boolean cancelable, View... views) {
		dismissDialog(id);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(30, 30, 30, 30);
		for (View view : views) {
			layout.addView(view);
		}
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setContentView(layout);
		dialog.show();
		dialogs.put(id, dialog);
	}
}
