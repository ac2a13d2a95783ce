// Stand-in for the recommendation box's ad server (plix.vendor.example/plix/, handed on by VendorServer). The box
// posts its requests framed as ByteCodec packs them (4-byte length, GZIP) and parses the reply framed the same way.
// The list (column.htm) holds the apps of stubs/data/box.txt that run on the asking device's Android version, less
// the asking app itself, with the user id the request carries (or a new one), each with the address of its icon, a
// PNG of stubs/data/box/ that the server serves (icon/<file>); a click record (log.htm) is taken.
package com.melrelix.shield.host;

import com.braletor.box.util.ByteCodec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BoxServer {

	private static final Path ICONS = Paths.get(System.getProperty("stubs.data", "stubs/data"), "box");

	static boolean serves(String path) {
		return path.startsWith("/plix/");
	}

	static byte[] answer(String path, byte[] body) throws IOException {
		if (path.startsWith("/plix/icon/")) {
			return Files.readAllBytes(ICONS.resolve(path.substring("/plix/icon/".length())));
		}
		String request = new String(ByteCodec.unpack(ByteCodec.stripHeader(body)), StandardCharsets.UTF_8);
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Reply>");
		if (path.endsWith("/column.htm")) {
			String pkg = VendorServer.tag(request, "PackageName", "");
			String uid = VendorServer.tag(request, "Uid", "");
			if (uid.isEmpty()) {
				uid = "B" + Integer.toHexString((pkg + VendorServer.tag(request, "Model", "") + VendorServer.tag(request, "Screen", "")).hashCode());
			}
			int sdk = Integer.parseInt(VendorServer.tag(request, "SdkVersion", "0").trim());
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// Its children are read by position: no space between them.
			reply.append("<ServiceInfo>").append(ProtocolCommands.el("Uid", uid)).append(ProtocolCommands.el("ResUpdateTime", now))
					.append(ProtocolCommands.el("SessionId", Integer.toHexString(request.hashCode()))).append(ProtocolCommands.el("LastUpdate", now))
					.append("</ServiceInfo>");
			for (String[] app : ProtocolCommands.data("box.txt")) {
				if (app[0].equals(pkg) || Integer.parseInt(app[4]) > sdk) {
					continue;
				}
				reply.append("<Item uid=\"").append(app[0]).append("\" url=\"http://plix.vendor.example/plix/apk/").append(app[0])
						.append(".apk\" logourl=\"http://plix.vendor.example/plix/icon/").append(app[7])
						.append("\" name=\"").append(ProtocolCommands.escape(app[1])).append("\" size=\"").append(app[2])
						.append("\" ver=\"").append(app[3]).append("\" dcount=\"").append(app[5]).append("\" brief=\"")
						.append(ProtocolCommands.escape(app[6])).append("\" dtype=\"1\" ptype=\"1\" recstatus=\"0\" />");
			}
		}
		return ByteCodec.pack(reply.append("</Reply>").toString().getBytes(StandardCharsets.UTF_8));
	}
}
