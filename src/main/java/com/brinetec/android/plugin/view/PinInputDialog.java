package com.brinetec.android.plugin.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 随机键盘PIN输入：只回传键位，不回传明文
 */
public class PinInputDialog extends PopupWindow {
	private PinCallback callBack;
	private String asterisk = "";
	private String randomNum = "";
	private String rand = "";

	public interface PinCallback {
		void callBack(String asterisk, String randomNum, String rand);
	}

	public PinInputDialog(final Activity activity, final int minLen, final int maxLen, int orientation) {
		super(activity);
		LinearLayout layout = TextInputDialog.init(this, activity, orientation);
		final TextView field = new TextView(activity);
		layout.addView(field);
		// 0-9随机排列
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) {
			order.add(i);
		}
		Collections.shuffle(order);
		for (Integer digit : order) {
			randomNum += digit;
		}
		// 4行3列：最后一行为 删除、第10个数字、确定
		LinearLayout row = null;
		for (int k = 0; k < 12; k++) {
			if (k % 3 == 0) {
				row = new LinearLayout(activity);
				layout.addView(row);
			}
			final int key = k;
			final int pos = k < 9 ? k : 9;
			Button button = new Button(activity);
			button.setText(k == 9 ? "删除" : k == 11 ? "确定" : randomNum.substring(pos, pos + 1));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (key == 9) {
						if (rand.length() > 0) {
							asterisk = asterisk.substring(1);
							rand = rand.substring(0, rand.length() - 1);
						}
					} else if (key == 11) {
						if (rand.length() < minLen) {
							Toast.makeText(activity, "长度不足", Toast.LENGTH_SHORT).show();
							return;
						}
						dismiss();
						callBack.callBack(asterisk, randomNum, rand);
						return;
					} else if (rand.length() < maxLen) {
						asterisk += "*";
						rand += pos;
					}
					field.setText(asterisk);
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setCallBack(PinCallback callBack) {
		this.callBack = callBack;
	}
}
