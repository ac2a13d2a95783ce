// Stand-in for the native library libavcommon.so behind com.jallaren.antivirus.common.JNIInterface: a Robolectric
// shadow whose traffic counters come from android.net.TrafficStats (Robolectric's shadow), each app's from the bytes
// Connections counts for its uid, and whose connection table is read from the host's /proc/net/tcp, tcp6, udp and
// udp6 (another directory: -Ddevice.procnet=DIR). The class's static block, which loads the library, does not run.
package com.melrelix.shield.host;

import android.net.TrafficStats;

import com.jallaren.antivirus.common.JNIInterface;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIInterface.class, isInAndroidSdk = false)
public class ShadowJNIInterface {

	/** Kernel TCP states by number (include/net/tcp_states.h). */
	static final String[] STATES = { "UNKNOWN", "ESTABLISHED", "SYN_SENT", "SYN_RECV", "FIN_WAIT1", "FIN_WAIT2",
			"TIME_WAIT", "CLOSE", "CLOSE_WAIT", "LAST_ACK", "LISTEN", "CLOSING" };

	static final class Connection {
		String protocol;
		String localIp;
		int localPort;
		String remoteIp;
		int remotePort;
		String status;
		int uid;

		String key() {
			return protocol + " " + localIp + ":" + localPort + " " + remoteIp + ":" + remotePort + " " + status + " " + uid;
		}
	}

	/** The table read by the last RefreshConnection. */
	private List<Connection> connections = new ArrayList<>();

	/** In place of the static block: the host has no native library to load. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected long getMobileRxBytes() {
		return TrafficStats.getMobileRxBytes();
	}

	@Implementation
	protected long getMobileTxBytes() {
		return TrafficStats.getMobileTxBytes();
	}

	/** Everything that is not mobile traffic counts as Wi-Fi; -1 when a counter is unsupported. */
	@Implementation
	protected long getWifiRxBytes() {
		return difference(TrafficStats.getTotalRxBytes(), TrafficStats.getMobileRxBytes());
	}

	@Implementation
	protected long getWifiTxBytes() {
		return difference(TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());
	}

	private static long difference(long total, long mobile) {
		if (total == TrafficStats.UNSUPPORTED) {
			return TrafficStats.UNSUPPORTED;
		}
		return mobile == TrafficStats.UNSUPPORTED ? total : Math.max(0, total - mobile);
	}

	/** An app's bytes since the device started; 0 for an app that has had no traffic. */
	@Implementation
	protected long getUidRxBytes(int uid) {
		return Connections.received.getOrDefault(uid, 0L);
	}

	@Implementation
	protected long getUidTxBytes(int uid) {
		return Connections.sent.getOrDefault(uid, 0L);
	}

	/** Re-reads the connection table; 1 when it changed since the last read, else 0. */
	@Implementation
	protected int RefreshConnection() {
		List<Connection> fresh = new ArrayList<>();
		File dir = new File(System.getProperty("device.procnet", "/proc/net"));
		read(new File(dir, "tcp"), "TCP", false, fresh);
		read(new File(dir, "tcp6"), "TCP6", true, fresh);
		read(new File(dir, "udp"), "UDP", false, fresh);
		read(new File(dir, "udp6"), "UDP6", true, fresh);
		boolean changed = fresh.size() != connections.size();
		for (int i = 0; !changed && i < fresh.size(); i++) {
			changed = !fresh.get(i).key().equals(connections.get(i).key());
		}
		connections = fresh;
		return changed ? 1 : 0;
	}

	/**
	 * One table of /proc/net: a header line, then per socket
	 * "sl local_address rem_address st tx_queue:rx_queue tr:tm->when retrnsmt uid timeout inode ...",
	 * addresses as hex words in host (little-endian) order with a hex port.
	 */
	private static void read(File table, String protocol, boolean v6, List<Connection> into) {
		List<String> lines;
		try {
			lines = Files.readAllLines(table.toPath(), StandardCharsets.US_ASCII);
		} catch (IOException e) {
			return;
		}
		for (int i = 1; i < lines.size(); i++) {
			String[] f = lines.get(i).trim().split("\\s+");
			if (f.length < 8) {
				continue;
			}
			try {
				Connection c = new Connection();
				c.protocol = protocol;
				String[] local = f[1].split(":");
				String[] remote = f[2].split(":");
				c.localIp = address(local[0]);
				c.localPort = Integer.parseInt(local[1], 16);
				c.remoteIp = address(remote[0]);
				c.remotePort = Integer.parseInt(remote[1], 16);
				int state = Integer.parseInt(f[3], 16);
				c.status = state < STATES.length ? STATES[state] : STATES[0];
				c.uid = Integer.parseInt(f[7]);
				into.add(c);
			} catch (RuntimeException | UnknownHostException e) {
				// a line of another layout: skipped
			}
		}
	}

	/** "0100007F" gives 127.0.0.1; 32 hex digits give an IPv6 address (an IPv4-mapped one as ::ffff:a.b.c.d). */
	static String address(String hex) throws UnknownHostException {
		byte[] bytes = new byte[hex.length() / 2];
		for (int word = 0; word < bytes.length / 4; word++) {
			for (int b = 0; b < 4; b++) {
				int at = (word * 4 + 3 - b) * 2;
				bytes[word * 4 + b] = (byte) Integer.parseInt(hex.substring(at, at + 2), 16);
			}
		}
		if (bytes.length == 4) {
			return InetAddress.getByAddress(bytes).getHostAddress();
		}
		boolean mapped = true;
		for (int i = 0; i < 12; i++) {
			mapped &= bytes[i] == (i < 10 ? 0 : (byte) 0xff);
		}
		if (mapped) {
			return "::ffff:" + (bytes[12] & 0xff) + "." + (bytes[13] & 0xff) + "." + (bytes[14] & 0xff) + "."
					+ (bytes[15] & 0xff);
		}
		return compress(bytes);
	}

	/** Text form of an IPv6 address with the longest run of zero groups written as "::" (as inet_ntop does). */
	private static String compress(byte[] bytes) {
		int[] groups = new int[8];
		for (int i = 0; i < 8; i++) {
			groups[i] = ((bytes[2 * i] & 0xff) << 8) | (bytes[2 * i + 1] & 0xff);
		}
		int bestStart = -1;
		int bestLength = 1;
		for (int i = 0; i < 8;) {
			int j = i;
			while (j < 8 && groups[j] == 0) {
				j++;
			}
			if (j - i > bestLength) {
				bestStart = i;
				bestLength = j - i;
			}
			i = j == i ? i + 1 : j;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			if (i == bestStart) {
				text.append("::");
				i += bestLength - 1;
				continue;
			}
			if (text.length() > 0 && text.charAt(text.length() - 1) != ':') {
				text.append(':');
			}
			text.append(Integer.toHexString(groups[i]));
		}
		return text.toString();
	}

	@Implementation
	protected int GetConnectionCounts() {
		return connections.size();
	}

	private Connection at(int index) {
		return index >= 0 && index < connections.size() ? connections.get(index) : null;
	}

	@Implementation
	protected String GetConnectionProtocol(int index) {
		Connection c = at(index);
		return c != null ? c.protocol : null;
	}

	@Implementation
	protected int GetConnectionUID(int index) {
		Connection c = at(index);
		return c != null ? c.uid : -1;
	}

	@Implementation
	protected String GetConnectionLocalIP(int index) {
		Connection c = at(index);
		return c != null ? c.localIp : null;
	}

	@Implementation
	protected int GetConnectionLocalPort(int index) {
		Connection c = at(index);
		return c != null ? c.localPort : -1;
	}

	@Implementation
	protected String GetConnectionRemoteIP(int index) {
		Connection c = at(index);
		return c != null ? c.remoteIp : null;
	}

	@Implementation
	protected int GetConnectionRemotePort(int index) {
		Connection c = at(index);
		return c != null ? c.remotePort : -1;
	}

	@Implementation
	protected String GetConnectionStatus(int index) {
		Connection c = at(index);
		return c != null ? c.status : null;
	}

	/** 1 when the device is rooted (see Device), else 0. */
	@Implementation
	protected int GetRooted() {
		return Device.isRooted() ? 1 : 0;
	}

	/** Frees the connection table. */
	@Implementation
	protected int freeAll() {
		connections = new ArrayList<>();
		return 0;
	}
}
