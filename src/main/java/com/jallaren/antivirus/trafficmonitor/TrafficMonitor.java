package com.jallaren.antivirus.trafficmonitor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.ShellUtils;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Per-app firewall on iptables, run through su. The uids whose Wi-Fi or mobile traffic is refused
 * are kept in the preferences "NqAvWallPrefs" (DisallowedUidsWifi, DisallowedUids3G, uids joined
 * by "|"); "Enabled" tells whether the rules are meant to be in force. All rules live in the chain
 * nqavwall, hooked into OUTPUT.
 */
public class TrafficMonitor {

	private static final String PREFS_NAME = "NqAvWallPrefs";
	private static final String PREF_WIFI_UIDS = "DisallowedUidsWifi";
	private static final String PREF_3G_UIDS = "DisallowedUids3G";
	private static final String PREF_ENABLED = "Enabled";

	private static final String CHAIN = "nqavwall";

	private static final String[] MOBILE_INTERFACES = { "rmnet+", "pdp+", "ppp+", "uwbr+", "wimax+", "vsnet+", "ccmni+" };
	private static final String[] WIFI_INTERFACES = { "tiwlan+", "wlan+", "eth+", "ra+" };

	/**
	 * The apps with Internet permission, one TrafficEvent per uid; null until loadRecords ran.
	 */
	public List connections = null;

	/**
	 * The entries the firewall screen edits; saveRecords stores their flags.
	 */
	public List events = null;

	private Set disallowedWifi = new HashSet();
	private Set disallowed3g = new HashSet();

	private static Set parseUids(String value) {
		Set uids = new HashSet();
		if (value != null) {
			for (String part : value.split("\\|")) {
				try {
					uids.add(Integer.valueOf(part.trim()));
				} catch (NumberFormatException e) {
					// skip empty or damaged entries.
				}
			}
		}
		return uids;
	}

	private static String joinUids(Set uids) {
		StringBuilder sb = new StringBuilder();
		for (Object uid : uids) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(uid);
		}
		return sb.toString();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads the stored rules.
	 */
	public void init(Context context, boolean showErrors) {
		SharedPreferences prefs = prefs(context);
		disallowedWifi = parseUids(prefs.getString(PREF_WIFI_UIDS, ""));
		disallowed3g = parseUids(prefs.getString(PREF_3G_UIDS, ""));
	}

	/**
	 * True when the device is rooted and su runs commands.
	 */
	public boolean isAvailable(Context context, boolean showErrors) {
		return CloudManager.isDeviceRooted() && ShellUtils.runAsRoot("id") == 0;
	}

	/**
	 * True when an iptables binary is found on the PATH.
	 */
	public boolean isPrepared(Context context, boolean showErrors) {
		String path = System.getenv("PATH");
		if (path == null) {
			path = "/system/bin:/system/xbin";
		}
		for (String dir : path.split(File.pathSeparator)) {
			if (dir.length() > 0 && new File(dir, "iptables").exists()) {
				return true;
			}
		}
		return false;
	}

	public boolean isFirewallActive(Context context, boolean showErrors) {
		return prefs(context).getBoolean(PREF_ENABLED, false);
	}

	public void disableFirewall(Context context) {
		prefs(context).edit().putBoolean(PREF_ENABLED, false).commit();
	}

	private static void addChainCommands(List commands) {
		commands.add("iptables -N " + CHAIN);
		commands.add("iptables -D OUTPUT -j " + CHAIN);
		commands.add("iptables -I OUTPUT 1 -j " + CHAIN);
		commands.add("iptables -F " + CHAIN);
	}

	private static void addRejectCommands(List commands, String[] interfaces, Set uids) {
		for (Object uid : uids) {
			for (String itf : interfaces) {
				commands.add("iptables -A " + CHAIN + " -o " + itf + " -m owner --uid-owner " + uid + " -j REJECT");
			}
		}
	}

	private static boolean run(List commands) {
		return ShellUtils.runAsRoot((String[]) commands.toArray(new String[commands.size()])) == 0;
	}

	/**
	 * Puts the stored rules in force; returns whether iptables accepted them.
	 */
	public boolean applyRules(Context context, boolean showErrors) {
		init(context, showErrors);
		List commands = new ArrayList();
		addChainCommands(commands);
		addRejectCommands(commands, WIFI_INTERFACES, disallowedWifi);
		addRejectCommands(commands, MOBILE_INTERFACES, disallowed3g);
		boolean ok = run(commands);
		if (ok) {
			prefs(context).edit().putBoolean(PREF_ENABLED, !disallowedWifi.isEmpty() || !disallowed3g.isEmpty()).commit();
		}
		return ok;
	}

	/**
	 * Removes every rule of the firewall.
	 */
	public void clearRestrictions() {
		List commands = new ArrayList();
		commands.add("iptables -F " + CHAIN);
		commands.add("iptables -D OUTPUT -j " + CHAIN);
		commands.add("iptables -X " + CHAIN);
		run(commands);
	}

	/**
	 * Refuses all mobile traffic, on top of the stored rules.
	 */
	public boolean block3gConnections(Context context) {
		init(context, false);
		List commands = new ArrayList();
		addChainCommands(commands);
		addRejectCommands(commands, WIFI_INTERFACES, disallowedWifi);
		for (String itf : MOBILE_INTERFACES) {
			commands.add("iptables -A " + CHAIN + " -o " + itf + " -j REJECT");
		}
		return run(commands);
	}

	/**
	 * Lifts the block of block3gConnections, leaving the stored rules in force.
	 */
	public boolean unblock3gConnections(Context context) {
		return applyRules(context, false);
	}

	/**
	 * Builds the list of apps that may use the network (one entry per uid, several packages of a
	 * uid give one entry), passes each to listener, and keeps the list in connections and events.
	 */
	public void loadRecords(Context context, TrafficRecordListener listener) {
		init(context, false);
		PackageManager pm = context.getPackageManager();
		HashMap byUid = new HashMap();
		List result = new ArrayList();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			if (pm.checkPermission(Manifest.permission.INTERNET, app.packageName) != PackageManager.PERMISSION_GRANTED) {
				continue;
			}
			String label = pm.getApplicationLabel(app).toString();
			TrafficEvent event = (TrafficEvent) byUid.get(Integer.valueOf(app.uid));
			if (event != null) {
				event.appName = event.appName + ", " + label;
				continue;
			}
			event = new TrafficEvent(this);
			event.appUid = app.uid;
			event.appName = label;
			event.packageName = app.packageName;
			event.isSystemApp = SystemUtil.isSystemApp(app);
			try {
				event.icon = pm.getApplicationIcon(app);
				PackageInfo info = pm.getPackageInfo(app.packageName, 0);
				event.versionName = info.versionName;
				event.versionCode = info.versionCode;
			} catch (Exception e) {
				// icon and version stay empty.
			}
			event.wifiSelected = disallowedWifi.contains(Integer.valueOf(app.uid));
			event.mobileSelected = disallowed3g.contains(Integer.valueOf(app.uid));
			byUid.put(Integer.valueOf(app.uid), event);
			result.add(event);
		}
		for (int i = 0; i < result.size(); i++) {
			listener.onRecord((TrafficEvent) result.get(i));
		}
		connections = result;
		events = result;
	}

	/**
	 * Stores the flags of events as the rules and, when root is available, puts them in force.
	 */
	public void saveRecords(Context context, boolean showErrors) {
		if (events == null) {
			return;
		}
		Set wifi = new HashSet();
		Set mobile = new HashSet();
		for (int i = 0; i < events.size(); i++) {
			TrafficEvent event = (TrafficEvent) events.get(i);
			if (event.wifiSelected) {
				wifi.add(Integer.valueOf(event.appUid));
			}
			if (event.mobileSelected) {
				mobile.add(Integer.valueOf(event.appUid));
			}
		}
		prefs(context).edit().putString(PREF_WIFI_UIDS, joinUids(wifi))
				.putString(PREF_3G_UIDS, joinUids(mobile)).commit();
		if (isAvailable(context, showErrors)) {
			applyRules(context, showErrors);
		}
	}

	public void release() {
		connections = null;
		events = null;
		disallowedWifi.clear();
		disallowed3g.clear();
	}
}
