package com.jallaren.antivirus.cloud.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Turns a cloud reply body into the reply XML. A gzip-packed body (see PostDataPacker) is
 * unpacked; any other body is already the XML and is returned as it is.
 */
class ReplyDecoder {

	static byte[] decode(byte[] data) throws IOException {
		if (data == null) {
			throw new IOException("no reply");
		}
		if (data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
			return data;
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
