/*
 * Adapts the QuickSDK channel SDK to the game's HGameThirdSDK interface, turning its notifier
 * events into HGameResultCallback calls and the game's JSON strings into SDK entities. The
 * constructor stores the activity and callback and parses the product code and key config. init,
 * initLogin and initPay register notifiers and must run before the actions whose results they
 * deliver, and init schedules the SDK start on the main thread. reportRoleInfo records the current
 * role and an entered-game flag: pay needs the role before it sends anything, and the logout
 * notifier reads the flag to choose between asking the game to relogin and logging in again.
 * Lifecycle methods forward to the SDK with the stored activity.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import java.util.HashMap;
import java.util.Map;

public class HGameThirdSDKImpl implements HGameThirdSDK{

	/**
	 * Collects login key/value pairs and renders them as a query string; the instance handed to
	 * onLoginSuccess holds token, uid and channel_code.
	 */
	public class PTLoginData{
		private HashMap<String,String> keyValueMap;
		public PTLoginData(){
			keyValueMap = new HashMap<String,String>();
		}
		/**
		 * A repeated key overwrites the earlier value.
		 */
		public void setValue(String key,String value){
			keyValueMap.put(key, value);
		}
		/**
		 * Puts '?' before the first pair and '&' before each later one, e.g. {uid=7, token=abc}
		 * gives "?uid=7&token=abc" or the reverse order, since HashMap iteration order is not
		 * fixed; an empty map yields "" and keys and values are appended unchanged.
		 */
		public String toUrl(){
			StringBuffer buffer = new StringBuffer();
			int index = 0;
			for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
				if(index == 0){
					buffer.append("?");
				}else{
					buffer.append("&");
				}
				buffer.append(entry.getKey())
				.append("=")
				.append(entry.getValue());
				index++;
			}
			return buffer.toString();
		}
	}
	
	/**
	 * Gson target for the JSON passed to pay; amount and count must hold numeric text because pay
	 * parses them into numbers.
	 */
	public class PTPayData {
        @SerializedName("cpOrderNo")
        public String cpOrderNo = "";
        @SerializedName("amount")
        public String amount = "";
        @SerializedName("count")
        public String count = "";
        @SerializedName("subject")
        public String subject = "";
        @SerializedName("desc")
        public String desc = "";
        @SerializedName("goodsId")
        public String goodsId = "";

        @SerializedName("serverid")
        public String serverid = "";
        @SerializedName("servername")
        public String servername = "";
        @SerializedName("roleid")
        public String roleid = "";
        @SerializedName("rolename")
        public String rolename = "";
        @SerializedName("rolelevel")
        public String rolelevel = "";
    }
	/**
	 * Gson target for reportRoleInfo's JSON; only server, role, level, power and type feed the SDK
	 * role, while viplevel, partyname and rolebalance are replaced there by fixed values.
	 */
	public class PTRoleInfo {
		/**
		 * Values of type, compared in reportRoleInfo.
		 */
		public static final int ROLE_TYPE_LOGIN = 0;
		public static final int ROLE_TYPE_CREATE = 1;
		public static final int ROLE_TYPE_UPGRADE = 2;
		@SerializedName("serverid")
		public String serverid = "";
		@SerializedName("servername")
		public String servername = "";
		@SerializedName("roleid")
		public String roleid = "";
		@SerializedName("rolename")
		public String rolename = "";
		@SerializedName("rolelevel")
		public int rolelevel;
		@SerializedName("power")
		public String power;
		@SerializedName("viplevel")
		public String viplevel;
		@SerializedName("partyname")
		public String partyname;
		@SerializedName("rolebalance")
		public String rolebalance;
		//角色类型：0：进入，1：创建，2：升级
		@SerializedName("type")
		public int type;
	}

	/**
	 * Product credentials handed to Sdk.init by initQuick.
	 */
	public class PTConfig{
		@SerializedName("product_code")
		public String product_code;
		@SerializedName("product_key")
		public String product_key;
	}

	private Activity mContext;
	private HGameResultCallback mResultCallback;
	private String mConfigJsonStr;
	/**
	 * Null when the constructor got a null or empty config string; initQuick dereferences it, so a
	 * non-empty config is required before init.
	 */
	private PTConfig mConfig;
	/**
	 * Set by reportRoleInfo; pay sends nothing while it is null.
	 */
	private GameRoleInfo mCurrentRoleInfo;
	/**
	 * Becomes true on the first reportRoleInfo call and is never reset; the logout notifier uses
	 * it to pick between onRelogin and an automatic login.
	 */
	private boolean isEnterGame = false;

	/**
	 * Leaves activity, callback and config null, so the other methods need an instance built with
	 * the three-argument constructor.
	 */
	public HGameThirdSDKImpl(){
	}

	public HGameThirdSDKImpl(Activity activity,HGameResultCallback resultCallback,String configJsonStr){
		this.mResultCallback = resultCallback;
		this.mContext = activity;
		this.mConfigJsonStr = configJsonStr;
		this.mConfig = parseConfig(configJsonStr);
	}




	@Override
	public void attachBaseContext(Application application) {

	}

	@Override
	public void init() {
        // Notifiers are registered before initQuick schedules Sdk.init, so the first init result
        // already reaches them.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier(){
            @Override
            public void onSuccess() {
                mResultCallback.onInitSuccess();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // Each failure reports onInitFail and schedules another delayed attempt, so the
                // game can receive onInitFail several times before onInitSuccess.
                mResultCallback.onInitFail();
                Log.d("THIRD_SDK","login fail");
                initQuick();
            }
        });
        // onExit is raised only here, after an Sdk.exit started from exitApplication succeeds.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                mResultCallback.onExit();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // An exit failure produces no callback, so the game keeps running.
                return;
            }
        });
        initQuick();
	}

    /**
     * Posts Sdk.init to the main looper with a 1000 ms delay, so it runs on the main thread
     * whatever thread calls this and returns before init starts; the result arrives through the
     * InitNotifier set in init.
     */
    public void initQuick(){
        //使用Handler延迟一秒执行
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().init(mContext,mConfig.product_code, mConfig.product_key);
            }
        }, 1000);
    }

	@Override
	public void initInApplication(Application application, String key) {

	}

	@Override
	public void initLogin() {
        // Turns a successful login into PTLoginData holding token, uid and the channel type under
        // channel_code.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier(){
            @Override
            public void onSuccess(UserInfo userInfo) {
                String token = userInfo.getToken(); //token
                String userId = userInfo.getUID(); //当前用户用户id
                PTLoginData loginData = new PTLoginData();
                loginData.setValue(BuildConfig.LOGIN_TOKEN, token);
                loginData.setValue(BuildConfig.LOGIN_UID, userId);
                loginData.setValue("channel_code",String.valueOf(Extend.getInstance().getChannelType()));
                mResultCallback.onLoginSuccess(loginData);
            }
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                mResultCallback.onLoginFail();
            }
            @Override
            public void onCancel() {
                mResultCallback.onLoginCancel();
            }
        });
        // After a logout, a game that has already reported a role is told to relogin; before that,
        // the SDK login screen is opened again at once.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d("THIRD_SDK1 isEnterGame",String.valueOf(isEnterGame));
                if(isEnterGame){
                    mResultCallback.onRelogin();
                }else {
                    User.getInstance().login(mContext);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {

            }
        });
	}

	@Override
	public void login() {
        // The result arrives through the LoginNotifier, so initLogin must run first.
        User.getInstance().login(mContext);
	}

	@Override
	public void relogin() {
	}

	@Override
	public void initPay() {
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                mResultCallback.onPaySuccess();
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                mResultCallback.onPayFail();
            }

            @Override
            public void onCancel(String cpOrderId) {
                mResultCallback.onPayCancel();
            }
        });
	}

	@Override
	public void pay(String payInfo) {
		// Expects JSON with cpOrderNo, amount, count, subject, desc and goodsId; e.g. amount
		// "6.00" and count "1" become 6.0 and 1 below.
		PTPayData payData = new Gson().fromJson(payInfo,PTPayData.class);
        OrderInfo orderInfo = new OrderInfo();
        // parseDouble and parseInt throw NumberFormatException on non-numeric text, ending pay
        // before any order is sent.
        orderInfo.setAmount(Double.parseDouble(payData.amount)); //购买道具的总额,以元为单位
        orderInfo.setCpOrderID(payData.cpOrderNo); //透传字段
        orderInfo.setGoodsID(payData.goodsId); //购买商品的ID
        orderInfo.setGoodsName(payData.subject); //购买商品的名称
        // Channel type 24 gets the description "0" instead of desc.
        if(Extend.getInstance().getChannelType() == 24) {
            orderInfo.setGoodsDesc("0");
        }else{
            orderInfo.setGoodsDesc(payData.desc); //购买商品的描述
        }
        orderInfo.setCount(Integer.parseInt(payData.count));//购买商品的总数量,默认为1
        // Without an earlier reportRoleInfo the order is dropped with no callback to the game.
        if(mCurrentRoleInfo != null) {
            Payment.getInstance().pay(mContext, orderInfo, mCurrentRoleInfo);
        }
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// Uses the activity from the constructor, not the activity argument; every lifecycle
		// forwarder passes that same stored activity.
		Sdk.getInstance().onCreate(mContext);
	}

	@Override
	public void onStart() {
        Sdk.getInstance().onStart(mContext);
	}

	@Override
	public void onResume() {
		Sdk.getInstance().onResume(mContext);
	}

	@Override
	public void onPause() {
		Sdk.getInstance().onPause(mContext);
	}

	@Override
	public void onStop() {
		Sdk.getInstance().onStop(mContext);
	}

	@Override
	public void onRestart() {
        Sdk.getInstance().onRestart(mContext);
	}

	@Override
	public void onDestroy() {
		Sdk.getInstance().onDestroy(mContext);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Sdk.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
        Sdk.getInstance().onNewIntent(newIntent);
	}

	@Override
	public void onApplicationConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void reportRoleInfo(String roleInfo) {
		// Set before parsing, so even a call whose JSON fails to parse marks the game as entered.
		isEnterGame = true;
		PTRoleInfo r = new Gson().fromJson(roleInfo,PTRoleInfo.class);
		Log.d("THIRD_SDK1",roleInfo);
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // Each empty string field is sent as "1": serverid "" becomes "1", while "12" passes
        // unchanged.
        gameRoleInfo.setServerID("".equals(r.serverid)?"1":r.serverid); //所在服务器ID
        gameRoleInfo.setServerName("".equals(r.servername)?"1":r.servername); //区服名称
        gameRoleInfo.setGameRoleName("".equals(r.rolename)?"1":r.rolename); //角色名
        gameRoleInfo.setGameRoleID("".equals(r.roleid)?"1":r.roleid); //角色ID
        gameRoleInfo.setGameRolePower(r.power == null || "".equals(r.power)?"1":r.power); //角色战力(可选)
        // rolelevel is an int, so its text is never empty and the "1" default never applies; a
        // level of 0 is sent as "0".
        gameRoleInfo.setGameUserLevel("".equals(String.valueOf(r.rolelevel))?"1":String.valueOf(r.rolelevel)); //游戏等级
        // Balance, VIP level, party, gender, profession and friend list are fixed values whatever
        // the parsed JSON holds.
        gameRoleInfo.setGameBalance("1"); //角色游戏币余额(可选)
        gameRoleInfo.setVipLevel("1"); //当前游戏vip等级(可选)
        gameRoleInfo.setPartyId("1");//工会ID
        gameRoleInfo.setPartyName("1");//工会名称(可选)
        gameRoleInfo.setGameRoleGender("男");//游戏性别（可选）
        gameRoleInfo.setPartyRoleId("1");//工会职位ID（可选）
        gameRoleInfo.setPartyRoleName("1");//工会职位（可选）
        gameRoleInfo.setProfessionId("1");
        gameRoleInfo.setProfession("1");
        gameRoleInfo.setFriendlist("1");
		Log.d("THIRD_SDK2","serverid: "+r.serverid+"servername: "+r.servername+"rolename: "+r.rolename+"roleid: "+r.roleid+"rolelevel: "+r.rolelevel+"power: "+r.power);
        // A created role stamps the current time in milliseconds and passes true to the SDK; login
        // and upgrade send "0" and false; any other type skips setGameRoleInfo.
        if(r.type == PTRoleInfo.ROLE_TYPE_CREATE){
            gameRoleInfo.setRoleCreateTime(""+System.currentTimeMillis()); //角色创建时间
            User.getInstance().setGameRoleInfo(mContext,gameRoleInfo, true);
        }else if(r.type == PTRoleInfo.ROLE_TYPE_LOGIN){
            gameRoleInfo.setRoleCreateTime("0"); //角色创建时间
            User.getInstance().setGameRoleInfo(mContext,gameRoleInfo, false);
        }else if(r.type == PTRoleInfo.ROLE_TYPE_UPGRADE){
            gameRoleInfo.setRoleCreateTime("0"); //角色创建时间
            User.getInstance().setGameRoleInfo(mContext,gameRoleInfo, false);
        }
        // The role is stored for pay even when no branch above reported it to the SDK.
        mCurrentRoleInfo = gameRoleInfo;
	}

	@Override
	public void exitApplication() {
        // When the SDK shows its own exit dialog, exit is called directly; otherwise a local
        // confirm dialog calls it only from the positive button, and the negative button just
        // closes the dialog.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mContext);
        } else {
			new AlertDialog.Builder(mContext)
					.setTitle("退出")
					.setMessage("是否退出游戏?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							Sdk.getInstance().exit(mContext);
						}
					})
					.setNegativeButton("取消",null)
					.show();
        }
	}

	@Override
	public void switchAccount() {
        // Only notifies the game; no SDK logout or login is called here.
        mResultCallback.onRelogin();
	}


	/**
	 * Returns null for a null or empty string instead of parsing it.
	 */
	private PTConfig parseConfig(String configJsonStr){
		if(TextUtils.isEmpty(configJsonStr)){
			return null;
		}
		return new Gson().fromJson(configJsonStr, PTConfig.class);
	}


}
