package com.jallaren.antivirus.util;

/**
 * Wraps a request body in the protocol envelope: ByteCodec of "newversion", ByteCodec of a fresh
 * CipherHelper key, then the body encrypted with that key (the layout of
 * request2.ProtocolClient.encodeRequest). Returns null when the body cannot be encrypted.
 */
public class RequestCodec {

	private static final byte[] VERSION = { 'n', 'e', 'w', 'v', 'e', 'r', 's', 'i', 'o', 'n' };

	public static byte[] encode(byte[] body) {
		byte[] key = CipherHelper.generateKey();
		byte[] encrypted;
		try {
			encrypted = CipherHelper.encrypt(body, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		byte[] encodedVersion = ByteCodec.encode(VERSION);
		byte[] encodedKey = ByteCodec.encode(key);
		byte[] out = new byte[encodedVersion.length + encodedKey.length + encrypted.length];
		System.arraycopy(encodedVersion, 0, out, 0, encodedVersion.length);
		System.arraycopy(encodedKey, 0, out, encodedVersion.length, encodedKey.length);
		System.arraycopy(encrypted, 0, out, encodedVersion.length + encodedKey.length, encrypted.length);
		return out;
	}
}
