/*
 * Shows a popup with a title, a field that accepts only digits (and optionally X) and a confirm
 * button, then passes the entered text to a TextCallback once it is long enough. The constructor
 * builds the views on the layout that the static init creates and sizes. setCallBack must be
 * called before the user can press the button, because the click handler calls the callback
 * directly. On confirm, text shorter than minLen shows a toast and leaves the popup open;
 * otherwise the popup is dismissed and the text is passed on, grouped in fours when formatFlag is
 * set.
 */
package com.brinetec.android.plugin.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 文本输入框（卡号、证件号等）
 */
public class TextInputDialog extends PopupWindow {
	/**
	 * Set only through setCallBack, and read on each confirm click.
	 */
	private TextCallback callBack;
	final EditText edit;

	public interface TextCallback {
		void callBack(String text);
	}

	public TextInputDialog(final Activity activity, final int minLen, int maxLen, int orientation, String title,
			String defaultVal, boolean xEnabled, final boolean formatFlag) {
		super(activity);
		LinearLayout layout = init(this, activity, orientation);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		layout.addView(titleView);
		edit = new EditText(activity);
		// With xEnabled the accepted characters are the ten digits plus upper-case X; otherwise
		// only digits can be typed.
		edit.setKeyListener(DigitsKeyListener.getInstance(xEnabled ? "0123456789X" : "0123456789"));
		// maxLen caps the typed length, while minLen is checked only on confirm, so the field may
		// hold fewer characters while editing.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
		edit.setText(defaultVal);
		layout.addView(edit);
		Button ok = new Button(activity);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				// For example, with minLen 8 and "1234" in the field, the toast appears and the
				// popup stays open for more input.
				if (text.length() < minLen) {
					Toast.makeText(activity, "长度不足", Toast.LENGTH_SHORT).show();
					return;
				}
				// The regex puts a space after each full group of four characters unless that
				// group ends the text, so "6222020012345" becomes "6222 0200 1234 5" and
				// "12345678" becomes "1234 5678" with no trailing space.
				dismiss();
				// 每四位加空格
				callBack.callBack(formatFlag ? text.replaceAll("(.{4})(?!$)", "$1 ") : text);
			}
		});
		layout.addView(ok);
	}

	public void setCallBack(TextCallback callBack) {
		this.callBack = callBack;
	}

	/**
	 * 设置内容布局：横屏半屏宽，否则全屏宽
	 */
	static LinearLayout init(PopupWindow popup, Activity activity, int orientation) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// The layout is returned empty so that the caller can add its own views in order.
		popup.setContentView(layout);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// In landscape the popup takes half the screen width in pixels, for example 1080 gives
		// 540; any other orientation value takes the full width.
		popup.setWidth(orientation == Configuration.ORIENTATION_LANDSCAPE ? width / 2 : width);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup must be focusable so that the EditText inside it can take keyboard input.
		popup.setFocusable(true);
		return layout;
	}
}
