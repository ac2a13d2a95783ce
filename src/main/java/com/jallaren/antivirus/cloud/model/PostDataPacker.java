package com.jallaren.antivirus.cloud.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Packs a request body for posting: the bytes are gzip-compressed. ReplyDecoder reverses it for
 * replies packed the same way.
 */
public class PostDataPacker {

	public static byte[] pack(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
			return out.toByteArray();
		} catch (IOException e) {
			// cannot happen on an in-memory stream
			throw new IllegalStateException(e);
		}
	}
}
