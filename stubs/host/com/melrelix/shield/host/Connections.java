// Stand-in for the device's connection table: writes the /proc/net tables that ShadowJNIInterface reads
// (target/procnet, handed over by -Ddevice.procnet), one established TCP connection from the device's
// address per app uid; and the mobile bytes the kernel counts per uid, whose sums are the device's mobile
// counters (android.net.TrafficStats). Host.up() gives the device the host's own tables and counters at 0 again.
package com.melrelix.shield.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadows.ShadowTrafficStats;

public class Connections {

	/** Mobile bytes each uid has received and sent since the device started. */
	static final Map<Integer, Long> received = new ConcurrentHashMap<>();
	static final Map<Integer, Long> sent = new ConcurrentHashMap<>();

	/** The app of uid receives rx and sends tx bytes over the mobile network; the device counts them for it and in all. */
	public static synchronized void transfer(int uid, long rx, long tx) {
		received.merge(uid, rx, Long::sum);
		sent.merge(uid, tx, Long::sum);
		ShadowTrafficStats.setMobileRxBytes((int) received.values().stream().mapToLong(Long::longValue).sum());
		ShadowTrafficStats.setMobileTxBytes((int) sent.values().stream().mapToLong(Long::longValue).sum());
	}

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
		received.clear();
		sent.clear();
		// A device counts from 0 when it starts.
		ShadowTrafficStats.setMobileRxBytes(0);
		ShadowTrafficStats.setMobileTxBytes(0);
	}
}
