package com.jallaren.antivirus.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body cipher of the protocol envelope: AES-128 (ECB, PKCS#5 padding) with a random 16-byte key
 * made for each request. The key itself travels in front of the body through ByteCodec.
 */
public class CipherHelper {

	public static final int KEY_LENGTH = 16;

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final SecureRandom random = new SecureRandom();

	public static byte[] generateKey() {
		byte[] key = new byte[KEY_LENGTH];
		random.nextBytes(key);
		return key;
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
