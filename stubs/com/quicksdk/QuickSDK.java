// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk;

import com.quicksdk.notifier.*;

public class QuickSDK {
	private static final QuickSDK INSTANCE = new QuickSDK();
	// Whether the SDK shows its own exit dialog; tests may set it
	public boolean showExitDialog;
	private InitNotifier initNotifier;
	private ExitNotifier exitNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private PayNotifier payNotifier;

	public static QuickSDK getInstance() { return INSTANCE; }

	public boolean isShowExitDialog() { return showExitDialog; }

	public void setInitNotifier(InitNotifier n) { initNotifier = n; }
	public InitNotifier getInitNotifier() { return initNotifier; }
	public void setExitNotifier(ExitNotifier n) { exitNotifier = n; }
	public ExitNotifier getExitNotifier() { return exitNotifier; }
	public void setLoginNotifier(LoginNotifier n) { loginNotifier = n; }
	public LoginNotifier getLoginNotifier() { return loginNotifier; }
	public void setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; }
	public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
	public void setPayNotifier(PayNotifier n) { payNotifier = n; }
	public PayNotifier getPayNotifier() { return payNotifier; }
}
