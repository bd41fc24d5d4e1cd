// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment INSTANCE = new Payment();
	// Last order and role given to pay
	public OrderInfo order;
	public GameRoleInfo role;

	public static Payment getInstance() { return INSTANCE; }

	// No billing stands behind it, so every order ends unpaid
	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		this.order = order;
		this.role = role;
		QuickSDK.getInstance().getPayNotifier().onFailed(order.cpOrderID, "unpaid", "");
	}
}
