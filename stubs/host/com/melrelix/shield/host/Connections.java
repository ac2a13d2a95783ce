// Stand-in for the device's connection table: writes the /proc/net tables that ShadowJNIInterface reads
// (target/procnet, handed over by -Ddevice.procnet), one established TCP connection from the device's
// address per app uid. Host.up() gives the device the host's own tables again.
package com.melrelix.shield.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Connections {

	/** The device holds one open connection for each uid, in this order. */
	public static void open(int... uids) throws IOException {
		File dir = new File(Device.projectDir(), "target/procnet");
		dir.mkdirs();
		StringBuilder tcp = new StringBuilder(
				"  sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid  timeout inode\n");
		for (int i = 0; i < uids.length; i++) {
			// 10.0.2.15:(40000+i) to 172.184.216.34:443, state 01 (ESTABLISHED).
			tcp.append(String.format("%4d: 0F02000A:%04X 22D8B8AC:01BB 01 00000000:00000000 00:00000000 00000000 %5d"
					+ "        0 %d 1%n", i, 40000 + i, uids[i], 20000 + i));
		}
		Files.write(new File(dir, "tcp").toPath(), tcp.toString().getBytes(StandardCharsets.US_ASCII));
		System.setProperty("device.procnet", dir.getPath());
	}

	static void reset() {
		System.clearProperty("device.procnet");
	}
}
