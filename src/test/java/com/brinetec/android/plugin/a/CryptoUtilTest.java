/*
 * Checks that CryptoUtil.encrypt takes a Base64 X.509 public key and returns Base64 RSA ciphertext
 * that the matching private key decrypts with PKCS#1 padding.
 */
package com.brinetec.android.plugin.a;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
	@Test
	public void encryptsWithPublicKeyOrAnswersEmpty() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

		String encrypted = CryptoUtil.encrypt(key, "06123456order");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertEquals("06123456order", new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
		// A string that CryptoUtil cannot use as a public key makes encrypt return an empty string
		// instead of throwing.
		assertEquals("", CryptoUtil.encrypt("bm90IGEga2V5", "06123456order"));
	}
}
