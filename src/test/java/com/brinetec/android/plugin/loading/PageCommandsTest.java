/*
 * Runs each page command that the activity handles over mybridge and checks the JavaScript
 * callback it evaluates. The commands covered are unknown names, text, password and PIN input,
 * photo, video and audio capture. Results come back as funcs["7"](code, message, ...), where 0
 * means success and 1 failure, and 7 is the callback id that PluginTestBase.call passes. The PIN
 * pad is also tested on its own in a plain activity.
 */
package com.brinetec.android.plugin.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.brinetec.android.plugin.camera.BrinetecCameraActivity;
import com.brinetec.android.plugin.pub.ErrorCode;
import com.brinetec.android.plugin.vedio.BrinetecVedioActivity;
import com.brinetec.android.plugin.view.PinInputDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * ENCRYPTED matches a success callback carrying the plaintext length and the Base64 ciphertext,
 * whose slashes may appear escaped as \/ in the string.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest extends PluginTestBase {
	// funcs["7"](0,"",长度,"密文")
	private static final Pattern ENCRYPTED = Pattern.compile("funcs\\[\"7\"\\]\\(0,\"\",(\\d+),\"([A-Za-z0-9+\\\\/=]+)\"\\)");

	@Test
	public void unknownCommandAnswersCodeOneAndSynCallsGoBack() throws Exception {
		loaded();
		call("noSuchCommand", "{}");
		assertTrue(js().startsWith("funcs[\"7\"](1,"));
		// syn is the synchronous path: it returns a JSON object whose code is 0 for goBack and 1
		// for an unknown method name.
		JSONObject result = new JSONObject(bridge().syn("goBack"));
		assertEquals(0, result.getInt("code"));
		assertEquals(1, new JSONObject(bridge().syn("noSuchMethod", "x")).getInt("code"));
	}

	@Test
	public void textInputCallsBackGroupedAboveMinLen() throws Exception {
		loaded();
		call("showTextInput", "{\"minlen\":8,\"maxlen\":19,\"title\":\"卡号\",\"xEnabled\":false,"
				+ "\"formatFlag\":true,\"defaultVal\":\"1234\"}");
		View popup = activity.popupWindow.getContentView();
		// The default "1234" is shorter than minlen 8, so the first confirm leaves the popup
		// showing.
		find(popup, "确定").performClick();
		assertTrue(activity.popupWindow.isShowing());
		((EditText) find(popup, "1234")).setText("6222020012345");
		find(popup, "确定").performClick();
		// The 13 digits come back grouped in fours, because formatFlag is true.
		assertEquals("funcs[\"7\"](0,\"\",\"6222 0200 1234 5\")", js());

		// A request carrying only minlen produces the PES0026 error dialog instead of a popup.
		call("showTextInput", "{\"minlen\":8}");
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ErrorCode.PES0026.getDesc()) != null);
	}

	@Test
	public void passwordInputReadsMaxLenAndSendsEncrypted() throws Exception {
		loaded();
		call("showPasswordInput", "{\"minlen\":6,\"maxlen\":12,\"orderId\":\"9001\"}");
		View popup = activity.popupWindow.getContentView();
		((EditText) find(popup, "")).append("12345678");
		find(popup, "确定").performClick();
		Matcher matcher = ENCRYPTED.matcher(js());
		assertTrue(matcher.matches());
		// The length group is the count of typed characters, 8 here, and not the ciphertext
		// length.
		assertEquals("8", matcher.group(1));
		// The escaping backslashes are removed before decoding; 128 bytes is the block size of a
		// 1024-bit RSA key.
		assertEquals(128, Base64.decode(matcher.group(2).replace("\\", ""), Base64.DEFAULT).length);
	}

	@Test
	public void pinInputSendsKeyPositionsEncrypted() throws Exception {
		loaded();
		call("showPinInput", "{\"minlen\":6,\"maxlen\":6,\"orderId\":\"9001\"}");
		View popup = activity.popupWindow.getContentView();
		// Seven digits are pressed, but maxlen is 6, so the reported length is 6.
		for (String digit : new String[] { "1", "3", "5", "7", "9", "0", "2" }) {
			find(popup, digit).performClick();
		}
		find(popup, "确定").performClick();
		Matcher matcher = ENCRYPTED.matcher(js());
		assertTrue(matcher.matches());
		assertEquals("6", matcher.group(1));
	}

	@Test
	public void pinPadPositionsReadBackAsDigits() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// minLen 4 and maxLen 6 on a portrait pad built on a plain activity, with no plugin page
		// behind it.
		PinInputDialog pin = new PinInputDialog(host, 4, 6, Configuration.ORIENTATION_PORTRAIT);
		final String[] got = new String[3];
		pin.setCallBack(new PinInputDialog.PinCallback() {
			@Override
			public void callBack(String asterisk, String randomNum, String rand) {
				got[0] = asterisk;
				got[1] = randomNum;
				got[2] = rand;
			}
		});
		// Delete removes the 0 that was just typed, so the confirmed entry is 4, 8, 2, 6.
		for (String key : new String[] { "4", "8", "0", "删除", "2", "6", "确定" }) {
			find(pin.getContentView(), key).performClick();
		}
		assertEquals("****", got[0]);
		StringBuilder digits = new StringBuilder();
		// Each character of rand is a position, and looking it up in randomNum gives the digit
		// shown at that key; for example, position '3' reads randomNum.charAt(3).
		for (char position : got[2].toCharArray()) {
			digits.append(got[1].charAt(position - '0'));
		}
		assertEquals("4826", digits.toString());
	}

	@Test
	public void takePhotoReturnsPictureOrError() throws Exception {
		loaded();
		grant(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		call("takePhoto", "{}");
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BrinetecCameraActivity.class.getName(), camera.getComponent().getClassName());
		// An OK result becomes a data URI built from the "type" and "data" extras, with the fixed
		// file name brinetecPhoto.jpg.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("type", "jpg").putExtra("data", "QUJD"));
		assertEquals("funcs[\"7\"](0,\"\",\"brinetecPhoto.jpg\",\"data:image\\/jpg;base64,QUJD\")", js());
		// A cancelled result reports failure with the "拍照失败" message and empty name and data.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals("funcs[\"7\"](1,\"拍照失败\",\"\",\"\")", js());

		// When storage is unmounted, takePhoto answers with an error at once and starts no camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		call("takePhoto", "{}");
		assertEquals("funcs[\"7\"](1,\"存储卡不可用\",\"\",\"\")", js());
	}

	@Test
	public void takePhotoWithoutCameraPermissionAsksAndRefusalShowsError() throws Exception {
		loaded();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		call("takePhoto", "{}");
		assertEquals(BrinetecPluginLoadingActivity.REQUEST_CAMERA_PERMISSION,
				shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(BrinetecPluginLoadingActivity.REQUEST_CAMERA_PERMISSION,
				new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "缺少所需权限，请在设置中开启") != null);
	}

	@Test
	public void recordVideoStartsRecorderAndReportsResult() throws Exception {
		loaded();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		call("recordVideo", "{\"vedioTime\":15}");
		Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BrinetecVedioActivity.class.getName(), video.getComponent().getClassName());
		// vedioTime reaches the recorder as an int extra with the same name.
		assertEquals(15, video.getIntExtra("vedioTime", 0));
		shadowOf(activity).receiveResult(video, Activity.RESULT_OK, null);
		assertEquals("funcs[\"7\"](0,\"录像成功\",\"brinetecVedio.mp4\")", js());
		// RESULT_FIRST_USER is not RESULT_OK, so it is reported as failure with an empty file
		// name.
		shadowOf(activity).receiveResult(video, Activity.RESULT_FIRST_USER, null);
		assertEquals("funcs[\"7\"](1,\"录像失败\",\"\")", js());
	}

	@Test
	public void recordAudioSendsFileAfterTimeOrStop() throws Exception {
		loaded();
		// After 3 seconds of main looper time, the recording ends by itself: its file is sent as
		// Base64 and the popup closes.
		call("recordAudio", "{\"recordTime\":3}");
		assertTrue(activity.popupWindow.isShowing());
		// The file is written before the timer fires, because the activity reads it only when the
		// recording ends.
		recorded("#!AMR\n");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("funcs[\"7\"](0,\"录音成功\",\"IyFBTVIK\")", js());
		assertTrue(!activity.popupWindow.isShowing());

		// With a 60-second limit, the "停止" button ends the recording early and sends whatever the
		// file holds at that point.
		call("recordAudio", "{\"recordTime\":60}");
		recorded("stop");
		find(activity.popupWindow.getContentView(), "停止").performClick();
		assertEquals("funcs[\"7\"](0,\"录音成功\",\"c3RvcA==\")", js());
	}

	// 麦克风由Robolectric的影子代替，录音内容由测试写入文件
	private void recorded(String content) throws Exception {
		// The activity reads brinetecRecord.amr in the cache directory, so writing that file sets
		// what it sends.
		FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "brinetecRecord.amr"));
		out.write(content.getBytes("UTF-8"));
		out.close();
	}
}
