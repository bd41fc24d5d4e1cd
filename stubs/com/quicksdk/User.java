// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
	private static final User INSTANCE = new User();
	// Last user signed in and last role reported
	public UserInfo user;
	public GameRoleInfo role;
	private int logins;

	public static User getInstance() { return INSTANCE; }

	// Signs in at once with a made-up uid and token; fails before a successful init
	public void login(Activity activity) {
		if (!Sdk.getInstance().initialised) {
			QuickSDK.getInstance().getLoginNotifier().onFailed("1", "not initialised");
			return;
		}
		user = new UserInfo();
		user.uid = "u" + ++logins;
		user.token = UUID.randomUUID().toString();
		QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
		role = info;
	}

	// As the SDK's own logout button would
	public void logout(Activity activity) {
		QuickSDK.getInstance().getLogoutNotifier().onSuccess();
	}
}
