package com.brinetec.android.plugin.view;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetec.android.plugin.c.SdkLogger;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 录音框：到时或点停止后回传录音文件的base64
 */
public class RecordDialog {
	public interface RecordCallback {
		void callBack(String fileBase64);
	}

	public static PopupWindow create(Activity activity, View parent, int recordTime, final RecordCallback callback) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView text = new TextView(activity);
		text.setText("正在录音…");
		layout.addView(text);
		Button stop = new Button(activity);
		stop.setText("停止");
		layout.addView(stop);
		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		final File file = new File(activity.getCacheDir(), "brinetecRecord.amr");
		final MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			SdkLogger.error("record start:" + e);
		}

		// 结束录音，只执行一次
		final Runnable finish = new Runnable() {
			private boolean done;

			@Override
			public void run() {
				if (done) {
					return;
				}
				done = true;
				try {
					recorder.stop();
				} catch (Exception e) {
					SdkLogger.error("record stop:" + e);
				}
				recorder.release();
				popup.dismiss();
				try {
					byte[] data = new byte[(int) file.length()];
					RandomAccessFile in = new RandomAccessFile(file, "r");
					in.readFully(data);
					in.close();
					callback.callBack(Base64.encodeToString(data, Base64.NO_WRAP));
				} catch (Exception e) {
					SdkLogger.error("record read:" + e);
				}
			}
		};
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish.run();
			}
		});
		new Handler().postDelayed(finish, recordTime * 1000L);
		return popup;
	}
}
