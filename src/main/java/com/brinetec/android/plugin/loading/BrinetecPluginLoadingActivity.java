/*
 * Hosts a WebView page and connects it to native features such as the camera, video and audio
 * recording, input popups, location and incoming SMS. onCreate builds a LoadingController, then
 * restoreState either resumes a saved session that is still inside its timeout or shows a loader
 * and requests phone and SMS permissions. The controller then drives the activity through the
 * PluginCallback methods; initPage must run before loadHtml and the dialog methods, because it
 * creates the WebView, the root layout and jsBridge that they use. Native results go back to page
 * JavaScript through jsBridge, keyed by the callback ids the page supplied. popupWindow holds the
 * current input popup for back handling, and pageLoaded gates SMS delivery and back-key
 * forwarding.
 */
package com.brinetec.android.plugin.loading;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brinetec.android.plugin.ContextHolder;
import com.brinetec.android.plugin.a.CryptoUtil;
import com.brinetec.android.plugin.c.ImageEncoder;
import com.brinetec.android.plugin.c.ResourceStrings;
import com.brinetec.android.plugin.c.PermissionHelper;
import com.brinetec.android.plugin.c.SdkLogger;
import com.brinetec.android.plugin.c.StringChecker;
import com.brinetec.android.plugin.camera.BrinetecCameraActivity;
import com.brinetec.android.plugin.js.JsBridge;
import com.brinetec.android.plugin.js.JsFunction;
import com.brinetec.android.plugin.pub.BackgroundTask;
import com.brinetec.android.plugin.pub.ConfigReader;
import com.brinetec.android.plugin.pub.ErrorCode;
import com.brinetec.android.plugin.pub.SessionStore;
import com.brinetec.android.plugin.view.DialogManager;
import com.brinetec.android.plugin.view.PasswordInputDialog;
import com.brinetec.android.plugin.view.PinInputDialog;
import com.brinetec.android.plugin.view.RecordDialog;
import com.brinetec.android.plugin.view.TextInputDialog;
import com.brinetec.android.plugin.vedio.BrinetecVedioActivity;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BrinetecPluginLoadingActivity extends Activity implements LoadingContract.PluginCallback{
	/**
	 * Codes 99 and 100 are passed to startActivityForResult and matched in onActivityResult; codes
	 * 101 to 103 are permission request codes dispatched in onRequestPermissionsResult.
	 */
	public static final int REQUEST_PHOTO = 99;
	public static final int REQUEST_VIDEO = 100;
	public static final int REQUEST_PHONE_PERMISSION = 101;
	public static final int REQUEST_CAMERA_PERMISSION = 102;
	public static final int REQUEST_LOCATION_PERMISSION = 103;
	/**
	 * Keys for DialogManager: showLoading opens the loading dialog and dismissDialog closes it;
	 * the error dialog is closed only by its own click handler in showErrorDialog.
	 */
	public static final int LOADING_DIALOG_ID = -android.R.attr.format;
	public static final int ERROR_DIALOG_ID = -android.R.attr.checked;

	public LinearLayout rootLayout;
	public WebView webView=null;
	public PopupWindow popupWindow = null;
	public JsBridge jsBridge;
	public JsFunction jsFunction;
	/**
	 * Set to true in onPageFinished and never reset here; until then receiveSms drops messages and
	 * the back key gets default handling.
	 */
	public boolean pageLoaded;
	/**
	 * Saved before the camera or video activity starts, so onActivityResult knows which page
	 * callback receives the result.
	 */
	public String photoCallBackId;
	public String videoCallBackId;
	/**
	 * Registered in onResume only when allowed, and unregistered in onStop.
	 */
	public ContentObserver smsObserver;
	public LoadingContract.PluginController pluginController;

	/**
	 * Created with the activity, so it runs on the main thread; message 1010 carries SMS content
	 * in obj, and String.valueOf turns a null obj into the text "null".
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				receiveSms(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化控制器
		initController();
		// 状态恢复
		restoreState(savedInstanceState);
		// 初始化短信接收
		initSmsObserver();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Stores the save time and the current comm key so restoreState can reject a stale restore
		// and reinstate the key.
		outState.putLong("saveStateTime", new Date().getTime());
		outState.putString("commDesKey", SessionStore.getCommKey());
	}
	

	private void restoreState(Bundle saveState) {
		// Must run before setContentView, which only happens later in initWebView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContextHolder.setContext(this);
		// When the intent extras fail the controller's check, the rest of setup is skipped and no
		// loader is shown.
		if (!pluginController.checkExtras(getIntent().getExtras()))
			return;

		if (saveState != null){
			long lastSaveStateTime = saveState.getLong("saveStateTime");
			// Defaults to 30 minutes; a missing or non-numeric ClientErrOutTime keeps that
			// default. For example, "10" gives 10*60*1000 = 600000 ms, so a restore 11 minutes
			// after the save finishes with PES0023.
			int minutes = 30;
			String time = ConfigReader.get("ClientErrOutTime");
			try {
				minutes = Integer.parseInt(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long outTime = minutes*60*1000;
			long newStateTime = new Date().getTime();
			if((newStateTime - lastSaveStateTime) > outTime){
				PermissionHelper.reportError(ErrorCode.PES0023.getCode(), ErrorCode.PES0023.getDesc());
				Toast.makeText(ContextHolder.getContext(), ErrorCode.PES0023.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Only a restore inside the timeout gets its saved comm key back.
			SessionStore.setCommKey(saveState.getString("commDesKey"));
			
			// hideLoading does not close the dialog itself; it hands control to
			// pluginController.resume(), and the loader is closed later by dismissDialog.
			showLoading("brinetec_tip_searchordering");
			hideLoading();
		} else {
			showLoading("brinetec_tip_initializing");
			// On a fresh start, the user agent is sent at once if the SDK is ready. Otherwise,
			// onRequestPermissionsResult sends it after the permission request, whether or not it
			// was granted.
			if (pluginController.isSdkReady()) {
				sendUserAgent();
			} else {
				PermissionHelper.requestPermissions(this, REQUEST_PHONE_PERMISSION,
						new String[] { Manifest.permission.READ_PHONE_STATE,
									   Manifest.permission.RECEIVE_SMS,
									   Manifest.permission.READ_SMS
						});
			}
		}
	}
	
	private void initController(){
		pluginController = new LoadingController(this, PluginSettings.getInstance());
	}

	private void setOrientation(String orient) {

		// Any other value, including null, gives portrait.
		if ("land".equals(orient)) {
			// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// 默认竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 初始化短信
	 */
	private void initSmsObserver(){
		final String smsNumber = ConfigReader.get("SmsNumber");
		final String smsPattern = ConfigReader.get("SmsPattern");
		// The observer gets the handler, whose case 1010 forwards SMS content to receiveSms.
		smsObserver = new SmsContentObserver(getApplicationContext(), handler, smsNumber, smsPattern);
	}

	/**
	 * 短信接收给页面传回参数
	 */
	private void receiveSms(String content){
		// Messages that arrive before the page finishes loading are dropped, not queued.
		if(pageLoaded){
			jsBridge.execJsMethod("receiveSMS", content, null);
		}
	}

	/**
	 * Builds a full-screen white LinearLayout that holds only the WebView, and makes it the
	 * content view; rootLayout is later the anchor for every input popup.
	 */
	private void initWebView() {
		rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rootLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		
		webView = new WebView(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webView.setFitsSystemWindows(true);
		}
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		webView.requestFocus(View.FOCUS_DOWN);
		// Down and up events pull focus back to the WebView so page inputs can take keyboard
		// focus; returning false lets the WebView still handle the touch.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		
		rootLayout.addView(webView);
		setContentView(rootLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The observer is registered only when RECEIVE_SMS is granted and IsFetchSms is "1";
		// onStop unregisters it on every stop.
		if (PermissionHelper.hasPermissions(getApplicationContext(), new String[] { Manifest.permission.RECEIVE_SMS })){
			if("1".equals(ConfigReader.get("IsFetchSms"))){
				getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		getContentResolver().unregisterContentObserver(smsObserver);
		dismissDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Lets the controller release whatever it holds when the activity is destroyed.
		pluginController.destroy();
	}

	private void showLoading(String id) {
		// id is a string resource name such as "brinetec_tip_loadpage", resolved by name. The
		// dialog is shown non-cancelable under LOADING_DIALOG_ID.
		String msg = ResourceStrings.getString(BrinetecPluginLoadingActivity.this, id);
		DialogManager.getInstance().showDialog(BrinetecPluginLoadingActivity.this, LOADING_DIALOG_ID, false, msg);
	}
	
	private void hideLoading() {
		pluginController.resume();
	}
	
	public static String getVersionName() {
		// Fixed SDK version string, not read from the package.
		return "2.2.0";
	}

	/**
	 * 初始化JsBridge
	 */
	private void initJsBridge() {
		// The bridge is bound to webView, so initWebView must already have run; initPage keeps
		// that order.
		jsBridge = new JsBridge(this.getApplicationContext(), webView);
		jsFunction = new BrinetecJsFunction(this, jsBridge);
	}

	/**
	 * 设置WebView
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setupWebView() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
					long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants 5 * 1024 * 1024 = 5242880 bytes whenever a page exceeds its database
				// quota.
				quotaUpdater.updateQuota(5 * 1024 * 1024); // 5m
			}
		});
		this.webView.setWebViewClient(new BrinetecWebViewClient());

		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes jsBridge to page scripts as the global "mybridge", which the script injected in
		// onPageFinished calls.
		this.webView.addJavascriptInterface(jsBridge, "mybridge");
	}

	public class BrinetecWebViewClient extends WebViewClient {
		private BrinetecWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// 注入JS桥接代码，加载完毕后调用页面的onPluginStart
			StringBuffer sb = new StringBuffer();
			// callHandler stores the page callback in funcs under an increasing index and passes
			// that index as a string to mybridge.callHandler; the first call stores funcs[1] and
			// sends "1". syn calls the bridge synchronously and JSON-parses its reply: it omits
			// undefined data, stringifies objects and passes other values unchanged.
			sb.append("var funcs=[]; \r\n");
			sb.append("var index=0;\r\n");
			sb.append("var WebViewJavascriptBridge={};\r\n");
			sb.append("WebViewJavascriptBridge.callHandler=function(handleName,data,callback){\r\n");
			sb.append("\tindex++; \r\n");
			sb.append("\tfuncs[index] = callback;\r\n");
			sb.append("\tmybridge.callHandler(handleName,JSON.stringify(data),index+'');\r\n");
			sb.append("}\r\n");
			sb.append("WebViewJavascriptBridge.syn=function(handleName,data){\r\n");
			sb.append("\tif(data==undefined){\r\n");
			sb.append("\t\treturn JSON.parse(mybridge.syn(handleName));\r\n");
			sb.append("\t}else if(typeof(data)=='object'){\r\n");
			sb.append("\t\treturn JSON.parse(mybridge.syn(handleName,JSON.stringify(data)));\r\n");
			sb.append("\t}else{\r\n");
			sb.append("\t\treturn JSON.parse(mybridge.syn(handleName,data));\r\n");
			sb.append("\t}\r\n");
			sb.append("}\r\n");

			// Reserves funcs["1000000"] for a handler that sets the src of the #previewPic element
			// to the returned data; it uses $, so the page must define that function.
			sb.append("funcs[1000000+\"\"] = function(errCode, errMsg,fileName,data){\r\n");
			sb.append("\t$(\"#previewPic\").attr(\"src\",data);\r\n");
			sb.append("}\r\n");
			// After the bridge exists, the page's own onPluginStart function runs, so page setup
			// can use WebViewJavascriptBridge at once.
			sb.append("if(onPluginStart && typeof(onPluginStart)=='function'){\r\n");
			sb.append("\tonPluginStart();\r\n");
			sb.append("}\r\n");

			// From API 19 the script runs through evaluateJavascript, except on one device model
			// at API 19, which falls back to loadUrl like older versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// API 版本大于等于19采用evaluateJavascript
				// 19版本的部分手机（HUAWEI C8813），需要特殊兼容处理
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && Build.MODEL.equals("HUAWEI C8813")) {
					view.loadUrl("javascript:" + sb.toString());
				} else {
					view.evaluateJavascript("javascript:" + sb.toString(), new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
				}
			} else {
				// 兼容之前版本
				view.loadUrl("javascript:" + sb.toString());
			}
			// Set only after the script is injected, so SMS delivery and back-key forwarding find
			// the bridge in place.
			BrinetecPluginLoadingActivity.this.pageLoaded = true;

			// Skips dialog work while the activity is finishing.
			if (!isFinishing()) {
				dismissDialog();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (!isFinishing()) {
				showLoading("brinetec_tip_loadpage");
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels that load, so the page never loads over a connection
			// with a certificate error.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means this method performs every navigation itself: above API 18,
			// javascript: URLs are evaluated (loadUrl on the one model at API 19), and all other
			// URLs are loaded into the same WebView.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && url.startsWith("javascript:")) {
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && Build.MODEL.equals("HUAWEI C8813")) {
					view.loadUrl(url);
				} else {
					view.evaluateJavascript(url, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}
	
	private void sendUserAgent(){
		// webView is null until initPage runs, so a call before that does nothing.
		if(this.webView != null){
			pluginController.setUserAgent(this.webView.getSettings().getUserAgentString());
		}
	}
	
	/**
	 * 拍照
	 */
	private  void openCamera(){
		Intent intent = null;
		try {
			// Above API 11 the in-app camera activity is used, except for one device model at API
			// 15, which uses the system capture intent.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && "HTC S710d".equals(Build.MODEL)) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				} else {
					intent = new Intent(this, BrinetecCameraActivity.class);
				}
			} else {
				// 11及以前的版本使用系统相机
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			}
			this.startActivityForResult(intent, REQUEST_PHOTO);
		} catch (Exception e) {
			// If starting the camera throws, such as when no activity handles the intent, the page
			// gets error code 1 with the camera-error text.
			jsBridge.execJsMethodFromFuncs(photoCallBackId, 1, ResourceStrings.getString(ContextHolder.getContext(), "brinetec_tip_cameraerror"), "", "");
		}
	}
		
	// ================ 事件处理 start =====================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page handles the back key only once the bridge exists and the page has loaded. If
		// goBack throws, the error is reported as PES0027 and the key falls through to default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (jsBridge != null && pageLoaded)) {
			try {
				jsFunction.goBack();
				return true;
			} catch (Exception e) {
				PermissionHelper.reportError(ErrorCode.PES0027.getCode(), ErrorCode.PES0027.getDesc(), e);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO) {
			if (resultCode == RESULT_OK) {
				String photoBase64 = null;
				// A "type" extra means "data" already holds base64 text. Otherwise "data" holds a
				// Bitmap, which is compressed to JPEG at quality 100, passed through
				// ImageEncoder.scale with 100, 100 and base64-encoded.
				if (data.getStringExtra("type") != null) {
					photoBase64 = data.getStringExtra("data");
				} else {
					Bitmap imgBitmap = (Bitmap) data.getExtras().get("data");

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] photoBytes = baos.toByteArray();
					photoBytes = ImageEncoder.scale(photoBytes, 100, 100);
					photoBase64 = ImageEncoder.toBase64(photoBytes);
				}

				// On success the page gets code 0, the file name and a data URL, and the raw
				// base64 is kept in SessionStore; a null result or a non-OK result code sends code
				// 1.
				if (photoBase64 != null) {
					String fileName = "brinetecPhoto.jpg";
					String fileBase64 = "data:image/jpg;base64," + photoBase64;
					jsBridge.execJsMethodFromFuncs(photoCallBackId, 0,"", fileName, fileBase64);
					SessionStore.setLastPhoto(photoBase64);
				} else {
					jsBridge.execJsMethodFromFuncs(photoCallBackId, 1, ResourceStrings.getString(this, "brinetec_tip_taskphotoerror"), "", "");
				}
			} else {
				jsBridge.execJsMethodFromFuncs(photoCallBackId, 1, ResourceStrings.getString(this, "brinetec_tip_taskphotoerror"), "", "");
			}
		}
		
		if(requestCode == REQUEST_VIDEO){
			// OK sends code 0 with the video file name; other codes send code 1; a cancel sends
			// nothing, so the page callback never fires.
			if (resultCode == RESULT_OK) {
				jsBridge.execJsMethodFromFuncs(videoCallBackId, 0, ResourceStrings.getString(this, "brinetec_tip_videosuccess"), "brinetecVedio.mp4");
			} else if (resultCode != RESULT_CANCELED) {
				jsBridge.execJsMethodFromFuncs(videoCallBackId, 1, ResourceStrings.getString(this, "brinetec_tip_videoerror"), "");
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch(requestCode){
		case REQUEST_PHONE_PERMISSION:
			// The user agent is sent whether or not the phone and SMS permissions were granted.
			sendUserAgent();
			break;
		case REQUEST_CAMERA_PERMISSION:
			// An empty result array, as from an interrupted request, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				showErrorDialog(ResourceStrings.getString(ContextHolder.getContext(), "brinetec_tip_needpermissiontip"));
			}
			break;
		case REQUEST_LOCATION_PERMISSION:
			boolean isDenied = false;
			// If any location permission is denied, a toast is shown; only when all are granted
			// does requestLocation run again.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isDenied = true;
				}
			}

			if (isDenied) {
				Toast.makeText(getApplicationContext(), ResourceStrings.getString(ContextHolder.getContext(), "brinetec_tip_locationtip"), Toast.LENGTH_SHORT).show();
			} else {
				requestLocation();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	// ================ 事件处理 end =====================

	@Override
	public void dismissDialog() {
		// Closes only the loading dialog; an open error dialog stays.
		DialogManager.getInstance().dismissDialog(LOADING_DIALOG_ID);
	}

	@Override
	public void handleCommand(JSONObject obj, String cmdKey) {
		// Passes the page command to the controller together with the bridge it should answer
		// through.
		pluginController.handleCommand(jsBridge, obj, cmdKey);
	}

	@Override
	public String goBack() {
		String strResult = null;
		try {
			// An open input popup is dismissed and cleared, giving code 1. Otherwise the page's
			// pageBack handler is called, giving code 0. A JSONException leaves the result null.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				strResult = jsFunction.getResultJson(1, "退出PopupWindow!").toString();
			} else {
				jsBridge.execJsMethod("pageBack", "", null);
				strResult = jsFunction.getResultJson(0, "").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	public void exitSession(String strResult) {
		try {
			// The controller is released first; the result is then broadcast under the
			// controller's action, and setPackage limits delivery to receivers in this app's own
			// package.
			pluginController.release();
			Intent intent = new Intent();
			intent.putExtra("upPay.Rsp", strResult);
			intent.setAction(pluginController.getAction());
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} catch (Exception e) {
			SdkLogger.error("exitSession error");
		}
	}

	@Override
	public void showErrorDialog(String msg) {
		// The dialog is non-cancelable: only its click closes it and then calls ConfigReader.exit
		// with this activity.
		DialogManager.getInstance().showDialog(this, ERROR_DIALOG_ID, false, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismissDialog(ERROR_DIALOG_ID);
				ConfigReader.exit(BrinetecPluginLoadingActivity.this);
			}
		});
	}

	@Override
	public boolean initPage(String orientation) {
		// Order matters: orientation first, then the WebView and content view, then the bridge
		// bound to that WebView. On any exception it reports PES0028, shows the error dialog and
		// returns false.
		try {
			setOrientation(orientation);
			initWebView();
			initJsBridge();
			return true;
		} catch (Exception e) {
			PermissionHelper.reportError(ErrorCode.PES0028.getCode(), ErrorCode.PES0028.getDesc(), e);
			showErrorDialog(ErrorCode.PES0028.getDesc());
		}
		return false;
	}

	@Override
	public void showTextInput(JSONObject param, final String callBackId) {
		try {
			// Every key is required; a missing or mistyped one throws JSONException, which is
			// reported as PES0026 and shown in the error dialog.
			int minLen = param.getInt("minlen");
			int maxLen = param.getInt("maxlen");
			String title = param.getString("title");
			boolean xEnabled = param.getBoolean("xEnabled");
			boolean formatFlag = param.getBoolean("formatFlag");
			String defaultVal = param.getString("defaultVal");
			int orientation = BrinetecPluginLoadingActivity.this.getResources().getConfiguration().orientation;

			TextInputDialog textDialog = new TextInputDialog(this, minLen, maxLen, orientation,title, defaultVal,xEnabled, formatFlag);
			// Stored in popupWindow so goBack can dismiss it with the back key.
			this.popupWindow = textDialog;
			textDialog.setCallBack(
					new TextInputDialog.TextCallback() {
						@Override
						public void callBack(String text) {
							jsBridge.execJsMethodFromFuncs(callBackId, 0, "", text);
						}
					}
					);
			// The popup is anchored to the bottom of rootLayout and skipped while the activity is
			// finishing.
			if (!this.isFinishing()) {
				popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PermissionHelper.reportError(ErrorCode.PES0026.getCode(), ErrorCode.PES0026.getDesc(), e);
			showErrorDialog(ErrorCode.PES0026.getDesc());
		}
	}

	@Override
	public void recordAudio(JSONObject param, final String callBackId) {
		try {
			int recordTime = param.getInt("recordTime");
			// A missing recordTime sends error code 1 to the page instead of showing the error
			// dialog.
			this.popupWindow = RecordDialog.create(this, rootLayout, recordTime, new RecordDialog.RecordCallback() {
				@Override
				public void callBack(String fileBase64) {
					jsBridge.execJsMethodFromFuncs(callBackId, 0, ResourceStrings.getString(ContextHolder.getContext(), "brinetec_tip_recordsuccess"), fileBase64);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			jsBridge.execJsMethodFromFuncs(callBackId, 1, ResourceStrings.getString(this, "brinetec_tip_recorderror"), "");
		}
	}

	@Override
	public void takePhoto(JSONObject param, String callBackId) {
		// With no SD card the page gets code 1 at once, and the callback id is left unchanged.
		if (!PermissionHelper.isSdCardAvailable()) {
			jsBridge.execJsMethodFromFuncs(callBackId, 1, ResourceStrings.getString(this, "brinetec_tip_sdcardtip"), "", "");
			return;
		}

		// Stored before the permission check, so openCamera called later from
		// onRequestPermissionsResult reports to this callback.
		photoCallBackId = callBackId;
		if (!PermissionHelper.hasPermissions(ContextHolder.getContext(), new String[] { Manifest.permission.CAMERA })) {
			PermissionHelper.requestPermissions(this, REQUEST_CAMERA_PERMISSION, new String[] { Manifest.permission.CAMERA });
		} else {
			openCamera();
		}
	}

	@Override
	public void showPasswordInput(JSONObject param, final String callBackId) {
		try {
			int minLen = param.getInt("minlen");
			int maxLen = param.getInt("maxlen");
			final String orderId = param.getString("orderId");
			int orientation = BrinetecPluginLoadingActivity.this.getResources().getConfiguration().orientation;

			PasswordInputDialog passwordDialog = new PasswordInputDialog(this, minLen, maxLen, orientation);
			this.popupWindow = passwordDialog;
			passwordDialog.setCallBack(
					new PasswordInputDialog.PasswordCallback() {
						@Override
						public void callBack(String pwd) {
							// The plaintext is a length prefix, the password, then orderId. The
							// prefix is zero-padded to two digits: a 6-character password gives
							// "06", so "123456" becomes "06123456" followed by orderId; 12
							// characters give "12".
							String passWithLen = pwd.length() < 10 ? ("0" + pwd.length()) : ("" + pwd.length());
							String orgStr = passWithLen + pwd + orderId;
							String encPasswd = CryptoUtil.encrypt(ConfigReader.getKey("PinPKey"), orgStr);
							// An empty encryption result sends code 1 with the plaintext length;
							// success sends code 0 with the password length and ciphertext, and
							// clears popupWindow.
							if (StringChecker.isEmpty(encPasswd)) {
								jsBridge.execJsMethodFromFuncs(callBackId, 1, ResourceStrings.getString(ContextHolder.getContext(), "brinetec_tip_encodepwderror"), orgStr.length(), "");
							} else {
								jsBridge.execJsMethodFromFuncs(callBackId, 0, "", pwd.length(), encPasswd);
								popupWindow = null;
							}
						}
					}
					);

			if (!this.isFinishing()) {
				popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PermissionHelper.reportError(ErrorCode.PES0025.getCode(), ErrorCode.PES0025.getDesc(), e);
			showErrorDialog(ErrorCode.PES0025.getDesc());
		}
	}

	@Override
	public void showPinInput(JSONObject param, final String callBackId) {
		try {
			int minLen = param.getInt("minlen");
			int maxLen = param.getInt("maxlen");
			final String orderId = param.getString("orderId");
			int orientation = BrinetecPluginLoadingActivity.this.getResources().getConfiguration().orientation;

			PinInputDialog pinDialog = new PinInputDialog(this, minLen, maxLen, orientation);
			this.popupWindow = pinDialog;
			pinDialog.setCallBack(
					new PinInputDialog.PinCallback() {
						@Override
						public void callBack(String asterisk, String randomNum, String rand) {
							// The PIN plaintext joins randomNum, asterisk and rand, then gets the
							// same two-digit length prefix and orderId as the password input.
							// Success reports rand's length, while failure reports the joined
							// length.
							String pwd = randomNum + asterisk + rand;
							String passWithLen = pwd.length() < 10 ? ("0" + pwd.length()) : ("" + pwd.length());
							String orgStr = passWithLen + pwd + orderId;
							String encPasswd = CryptoUtil.encrypt(ConfigReader.getKey("PinPKey"), orgStr);
							if (StringChecker.isEmpty(encPasswd)) {
								jsBridge.execJsMethodFromFuncs(callBackId, 1, ResourceStrings.getString(ContextHolder.getContext(), "brinetec_tip_encodepwderror"), pwd.length(), "");
							} else {
								jsBridge.execJsMethodFromFuncs(callBackId, 0, "", rand.length(), encPasswd);
							}
						}
					}
					);

			if (!this.isFinishing()) {
				popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		} catch (JSONException e) {
			PermissionHelper.reportError(ErrorCode.PES0024.getCode(), ErrorCode.PES0024.getDesc(), e);
			showErrorDialog(ErrorCode.PES0024.getDesc());
			e.printStackTrace();
		}
	}

	@Override
	public void requestUserAgent() {
		// sendUserAgent reads WebView settings, which must happen on the UI thread, so calls from
		// other threads are posted there.
		if(PermissionHelper.isMainThread()){
			sendUserAgent();
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendUserAgent();
				}
			});
		}
	}

	@Override
	public void requestLocation() {
		// With permission, a BackgroundTask request runs on a new thread, and location starts at
		// once without waiting for it. Without permission, the request result calls this method
		// again when everything is granted.
		if(pluginController.hasLocationPermission()){
			new Thread(new Runnable(){
				@Override
				public void run() {
					new BackgroundTask(BrinetecPluginLoadingActivity.this.getApplicationContext()).sendRequest();
				}
			}).start();
			pluginController.startLocation();
		} else {
			PermissionHelper.requestPermissions(this, REQUEST_LOCATION_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
		}
	}

	@Override
	public void loadHtml(String html) {
		// setupWebView runs here so the clients and bridge are attached before content loads; the
		// configured base URL serves as both the base and the history URL.
		setupWebView();
		webView.loadDataWithBaseURL(ConfigReader.getBaseUrl(), html, "text/html", "utf-8", ConfigReader.getBaseUrl());
	}

	@Override
	public void recordVideo(JSONObject param, final String callBackId) {
		// With no SD card, a toast is shown and the page gets code 1 as well.
		if (!PermissionHelper.isSdCardAvailable()) {
			Toast.makeText(getApplicationContext(), ResourceStrings.getString(this, "brinetec_tip_sdcardtip"), Toast.LENGTH_SHORT).show();
			jsBridge.execJsMethodFromFuncs(callBackId, 1, ResourceStrings.getString(this, "brinetec_tip_sdcardtip"), "", "");
		} else {
			try{
				// A missing vedioTime, or a failure to start the video activity, sends the
				// camera-error code 1. The callback id is stored only once vedioTime is read.
				int vedioTime = param.getInt("vedioTime");
				videoCallBackId = callBackId;
				Intent it = new Intent(this,BrinetecVedioActivity.class);
				it.putExtra("vedioTime", vedioTime);
				this.startActivityForResult(it, REQUEST_VIDEO);
			} catch (Exception e) {
				jsBridge.execJsMethodFromFuncs(callBackId, 1, ResourceStrings.getString(this, "brinetec_tip_cameraerror"), "", "");
			}
		}
	}

	public static void openSdkLog(boolean value) {
		// Turns SDK logging on or off for every later SdkLogger call.
		SdkLogger.setEnabled(value);
	}
}
