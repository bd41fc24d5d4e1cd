/*
 * Receives the asynchronous outcomes of the SDK adapter's init, login, payment, exit and relogin
 * requests; only login success carries data.
 */
package com.zenvivel.hgame.thirdsdk;

public interface HGameResultCallback {
    public void onInitSuccess();
    public void onInitFail();
    public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data);
    public void onLoginFail();
    public void onLoginCancel();
    public void onPaySuccess();
    public void onPayFail();
    public void onPayCancel();
    public void onExit();
    public void onRelogin();
}
