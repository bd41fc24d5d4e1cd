package com.brinetec.android.plugin.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brinetec.android.plugin.c.ImageEncoder;
import com.brinetec.android.plugin.c.SdkLogger;

/**
 * 拍照：点击画面拍照，回传100x100的jpg(base64)
 */
public class BrinetecCameraActivity extends Activity implements Camera.PictureCallback {
	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView view = new SurfaceView(this);
		setContentView(view);
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder h) {
				holder = h;
				if (camera != null) {
					startPreview();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder h) {
				holder = null;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera.takePicture(null, null, BrinetecCameraActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (Exception e) {
			SdkLogger.error("camera open:" + e);
		}
		if (camera == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			SdkLogger.error("camera preview:" + e);
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// 没有或空的照片视为取消
		byte[] scaled = data == null || data.length == 0 ? null : ImageEncoder.scale(data, 100, 100);
		if (scaled == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra("type", "jpg");
			intent.putExtra("data", ImageEncoder.toBase64(scaled));
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
