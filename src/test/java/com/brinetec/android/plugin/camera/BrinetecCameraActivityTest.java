/*
 * Feeds JPEG bytes straight into BrinetecCameraActivity.onPictureTaken, with no camera involved,
 * and reads back the result that the activity sets on itself.
 */
package com.brinetec.android.plugin.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrinetecCameraActivityTest {
	@Test
	public void scaledBase64Jpg() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The source image is 64x48, yet the returned picture is 100x100, so the output size does
		// not follow the input's size or aspect ratio.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		BrinetecCameraActivity activity = Robolectric.buildActivity(BrinetecCameraActivity.class).setup().get();
		activity.onPictureTaken(jpeg.toByteArray(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("jpg", shadowOf(activity).getResultIntent().getStringExtra("type"));
		// The result's "data" extra is the Base64 text of an image file that BitmapFactory can
		// decode again.
		byte[] data = Base64.decode(shadowOf(activity).getResultIntent().getStringExtra("data"), 0);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		assertEquals(100, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());
	}

	@Test
	public void emptyCanceled() {
		BrinetecCameraActivity activity = Robolectric.buildActivity(BrinetecCameraActivity.class).setup().get();
		// Zero picture bytes give RESULT_CANCELED instead of an OK result with data.
		activity.onPictureTaken(new byte[0], null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
