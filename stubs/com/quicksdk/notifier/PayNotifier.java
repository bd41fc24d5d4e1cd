// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);
	void onFailed(String cpOrderId, String message, String trace);
	void onCancel(String cpOrderId);
}
