package com.brinetec.android.plugin.a;

import android.util.Base64;

import com.brinetec.android.plugin.c.SdkLogger;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtil {
	/**
	 * 用base64的X.509公钥做RSA加密，返回base64密文，失败返回""
	 */
	public static String encrypt(String key, String data) {
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			SdkLogger.error("encrypt error: " + e);
			return "";
		}
	}
}
