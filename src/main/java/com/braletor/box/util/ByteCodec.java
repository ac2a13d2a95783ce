package com.braletor.box.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Message framing of the box server. A message is a 4-byte big-endian length followed by that
 * many bytes of GZIP-compressed body: pack builds one from a body; stripHeader takes the
 * compressed part out of a received message and unpack decompresses it.
 */
public class ByteCodec {

	private static final int HEADER_LENGTH = 4;

	public static byte[] pack(byte[] body) {
		try {
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(compressed);
			gzip.write(body);
			gzip.close();
			byte[] payload = compressed.toByteArray();

			byte[] message = new byte[HEADER_LENGTH + payload.length];
			int length = payload.length;
			message[0] = (byte) (length >>> 24);
			message[1] = (byte) (length >>> 16);
			message[2] = (byte) (length >>> 8);
			message[3] = (byte) length;
			System.arraycopy(payload, 0, message, HEADER_LENGTH, payload.length);
			return message;
		} catch (IOException e) {
			// Writing to memory does not fail.
			throw new IllegalStateException(e);
		}
	}

	public static byte[] stripHeader(byte[] message) throws IOException {
		if (message == null || message.length < HEADER_LENGTH) {
			throw new IOException("short message");
		}
		int length = ((message[0] & 0xFF) << 24) | ((message[1] & 0xFF) << 16)
				| ((message[2] & 0xFF) << 8) | (message[3] & 0xFF);
		if (length < 0 || length > message.length - HEADER_LENGTH) {
			throw new IOException("bad message length " + length);
		}
		byte[] payload = new byte[length];
		System.arraycopy(message, HEADER_LENGTH, payload, 0, length);
		return payload;
	}

	public static byte[] unpack(byte[] payload) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(payload));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		gzip.close();
		return out.toByteArray();
	}
}
