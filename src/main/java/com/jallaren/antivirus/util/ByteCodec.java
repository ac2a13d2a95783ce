package com.jallaren.antivirus.util;

/**
 * Length-preserving byte transform used for the plain parts of the protocol envelope (the version
 * header and the session key). Each byte is rotated left by three bits and then XORed with 0xA5;
 * decode undoes both steps, so decode(encode(x)) equals x and the output is as long as the input.
 */
public class ByteCodec {

	private static final int MASK = 0xA5;

	public static byte[] encode(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			int rotated = ((b << 3) | (b >>> 5)) & 0xFF;
			out[i] = (byte) (rotated ^ MASK);
		}
		return out;
	}

	public static byte[] decode(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			int b = (data[i] & 0xFF) ^ MASK;
			out[i] = (byte) (((b >>> 3) | (b << 5)) & 0xFF);
		}
		return out;
	}
}
