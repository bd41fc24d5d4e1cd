// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();
	void onFailed(String code, String msg);
}
