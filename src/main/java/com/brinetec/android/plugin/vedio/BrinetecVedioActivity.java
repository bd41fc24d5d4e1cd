package com.brinetec.android.plugin.vedio;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinetec.android.plugin.c.SdkLogger;

import java.io.File;

/**
 * 录像：录制vedioTime秒后结束
 */
public class BrinetecVedioActivity extends Activity {
	private MediaRecorder recorder;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int vedioTime = getIntent().getIntExtra("vedioTime", 0);
		SurfaceView view = new SurfaceView(this);
		setContentView(view);
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// 只启动一次
				if (recorder != null) {
					return;
				}
				recorder = new MediaRecorder();
				try {
					recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					recorder.setOutputFile(new File(getCacheDir(), "brinetecVedio.mp4").getAbsolutePath());
					recorder.setPreviewDisplay(holder.getSurface());
					recorder.prepare();
					recorder.start();
				} catch (Exception e) {
					SdkLogger.error("vedio start:" + e);
					stop(RESULT_FIRST_USER);
					return;
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						stop(RESULT_OK);
					}
				}, vedioTime * 1000L);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	private void stop(int result) {
		try {
			recorder.stop();
		} catch (Exception e) {
			SdkLogger.error("vedio stop:" + e);
			result = RESULT_FIRST_USER;
		}
		recorder.release();
		setResult(result);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 返回键退出时释放
		handler.removeCallbacksAndMessages(null);
		if (recorder != null) {
			recorder.release();
		}
	}
}
