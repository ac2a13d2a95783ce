package com.jallaren.antivirus.cloud.model;

import android.util.Base64;

import com.jallaren.antivirus.common.CommonUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text-safe encryption for values the app stores or posts. encrypt(byte[]) seals a payload for
 * the vendor's servers in the protocol envelope (CommonUtils.encryptBytes) as URL-safe Base64.
 * encrypt/decrypt(key, text) protect stored strings with AES under the MD5 of the key name; the
 * same input always gives the same output, so stored passwords can be compared encrypted.
 */
public class PasswordCipher {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data) {
		byte[] sealed = CommonUtils.encryptBytes(data, data.length);
		return Base64.encode(sealed, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * Null stays null. A failure gives null rather than the clear text.
	 */
	public static String encrypt(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keyFor(key));
			byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(sealed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null stays null; text that was not made by encrypt with the same key gives null.
	 */
	public static String decrypt(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keyFor(key));
			byte[] plain = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec keyFor(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}
}
