/*
 * Static helpers that read device and network state through Android system services and providers:
 * Wi-Fi scan results and connection info, connectivity type, the preferred APN's proxy settings,
 * SDK level, screen density, telephony, locale and time zone. Only the SDK-level check keeps a
 * cached value. getProxy chains getPreferredApnCursor and isMacAddress to build a java.net.Proxy
 * for mobile data. Several methods swallow exceptions and fall back to a default result.
 */
package com.jallaren.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NetworkHelper {

	public static String getDefaultCountryCode() {

		return "86";
	}

	/**
	 * determines if current WIFI is secure
	 * 
	 * @param context
	 * @param ssid
	 *            - the SSID of WIFI
	 * @return boolean - true if secure or not found, false insecure
	 */
	public static boolean isWifiSecured(Context context, String ssid) {

		// Starts true, so an empty ssid, an SSID missing from the scan results, or any exception
		// all report secure.
		boolean secure = true;

		try {

			if (!TextUtils.isEmpty(ssid)) {

				WifiManager wf = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				List<ScanResult> result = wf.getScanResults();

				for (ScanResult n : result) {

					// Accepts the bare scan SSID or its quoted form, so a quoted value such as
					// "Home" matches scan entry Home.
					if (n.SSID != null && (n.SSID.equalsIgnoreCase(ssid) || ('"' + n.SSID + '"').equalsIgnoreCase(ssid))) {

						// Counts as secured only when the capabilities string lists an
						// encryption or authentication flag.
						String caps = n.capabilities;
						secure = caps != null && (caps.contains("WEP") || caps.contains("WPA")
								|| caps.contains("PSK") || caps.contains("EAP")
								|| caps.contains("SAE") || caps.contains("OWE"));
						break;
					}
				}
			}
		} catch (Exception ex) {

		}

		return secure;
	}

	public static boolean isApiLevelAtLeast8() {

		// Parses Build.VERSION.SDK once and keeps it in sdkVersionCache for later calls.
		if (sdkVersionCache == null) {

			sdkVersionCache = Integer.parseInt(Build.VERSION.SDK);
		}

		return sdkVersionCache >= 8;
	}

	public static boolean isDensityAboveHdpi() {

		// 240 is DisplayMetrics.DENSITY_HIGH, so this is true only above hdpi; isHdpiDevice tests
		// for exactly 240.
		return DisplayMetrics.DENSITY_DEVICE > 240;
	}

	public static int getSdkIntValue() {

		return Build.VERSION.SDK_INT;
	}

	private static Integer sdkVersionCache = null;

	public static boolean isHdpiDevice() {

		return DisplayMetrics.DENSITY_DEVICE == 240;
	}

	public static Cursor getPreferredApnCursor(Context ctx) {

		ContentResolver resolver = ctx.getContentResolver();

		return resolver.query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
	}

	public static String getPreferredApn(Context ctx) {

		ContentResolver resolver = ctx.getContentResolver();

		Cursor c = resolver.query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);

		// Empty string when there is no preferred APN row.
		String apn = "";

		if (c != null && c.getCount() > 0) {

			c.moveToFirst();

			apn = c.getString(c.getColumnIndex("apn"));
		}

		if (c != null) {

			c.close();
		}

		return apn;
	}

	public static boolean isMacAddress(String sMac) {

		boolean valid = true;
		int colonCount = 0;
		int dotCount = 0;

		for (int i = 0; i < sMac.length(); ++i) {

			char c = sMac.charAt(i);

			if (c == ':')
				++colonCount;
			else if (c == '.')
				++dotCount;
			else {

				char c2 = Character.toUpperCase(c);

				boolean isHexDigit = ((c2 >= '0' && c2 <= '9') || (c2 >= 'A' && c2 <= 'F'));

				if (!isHexDigit) {

					valid = false;
					break;
				}
			}
		}

		boolean result = false;

		if (valid) {

			if (dotCount == 3) {
				// not a mac address
				// an IP address, probably
				result = true;
			} else {

				if (colonCount < 2)
					result = false;
				else
					result = true;
			}
		}

		return result;
	}

	public static Proxy getProxy(Context context) {

		Proxy px = null;

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// On Wi-Fi no APN is read and null is returned; otherwise the preferred APN's proxy and
		// port are used.
		if (mWifi.isConnected()) {

		} else {

			// mobile.

			Cursor c = getPreferredApnCursor(context);

			if (c != null && c.getCount() > 0) {

				c.moveToFirst();

				String proxy = c.getString(c.getColumnIndex("proxy"));
				String proxyPort = c.getString(c.getColumnIndex("port"));

				c.close();

				if (proxy != null && !proxy.equals("")) {

					{

						// Host and port must both be non-empty or px stays null; a non-numeric
						// port makes Integer.valueOf throw NumberFormatException out of this
						// method.
						if (proxyPort != null && !proxyPort.equals("")) {

							// Hosts that pass isMacAddress, such as a dotted IP, become unresolved
							// addresses with no lookup; other hosts are resolved when the
							// InetSocketAddress is constructed.
							if (isMacAddress(proxy)) {

								px = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(
										proxy, Integer.valueOf(proxyPort).intValue()));
							} else {

								px = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy,
										Integer.valueOf(proxyPort).intValue()));
							}
						}
					}
				}
			} else {

				if (c != null) {

					c.close();
				}
			}
		}

		return px;
	}

	public static int getSdkVersion() {
		// 获得sdk的版本信息
		return Integer.valueOf(Integer.parseInt(Build.VERSION.SDK)).intValue();
	}

	public static boolean isSimulator() {

		return false;
	}

	public static String getDialingCode() {

		// Language is checked before country, so en_GB and en_US both give 1, and zh with any
		// country other than CN falls through to the default 1.
		Locale aLocale = Locale.getDefault();
		String country = aLocale.getCountry();
		String language = aLocale.getLanguage();

		if (language.equalsIgnoreCase("en"))// english
			return "1";
		else if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("CN")) {
			// CN,中文
			return "31";

		} else if (language.equalsIgnoreCase("ko")) {
			return "65";
		}
		// other
		return "1";

	}

	public static String getNetworkOperator(Context context) {

		/*
		 * 功能：获取用用户的网络运营商 输入：context 返回：运营商
		 */
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = mTelephonyMgr.getNetworkOperator();

		// Null or empty operator strings become 00000, so callers never receive null.
		if (TextUtils.isEmpty(operator))

		{
			operator = "00000";
		}

		return operator;
	}

	public static boolean isGpsEnabled(Context ctx) {

		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			return true;
		}

		return false;
	}

	// **获取时区信息（格林威治时间）

	public static String getTimeZoneOffsetHours() {

		TimeZone tz = Calendar.getInstance().getTimeZone();

		int rawOffset = tz.getRawOffset();

		// Integer division truncates toward zero and the raw offset leaves out daylight saving:
		// +5:30 is 19800000 ms and gives "5", and -3:30 gives "-3".
		String offSet = String.valueOf(rawOffset / 3600000);

		if (TextUtils.isEmpty(offSet)) {
			offSet = "";
		}

		return offSet;
	}

	/**
	 * 获取WIFI的SSID
	 * 
	 * @param context
	 */
	public static String getWifiSsid(Context context) {

		String ssid = "";

		try {

			WifiManager ww = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			// Stays empty when the lookup throws, e.g. on a null connection info.
			ssid = ww.getConnectionInfo().getSSID();

		} catch (Exception e) {

		}

		return ssid;
	}

	/**
	 * 获取本地IP地址 如果未连接则返回空
	 */
	public static String getLocalIpAddress() {
		try {
			// Walks every interface and address in enumeration order and returns the first
			// non-loopback address whose text has no colon, which skips IPv6; null if there is
			// none or on error.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ipaddress = inetAddress.getHostAddress().toString();
						if (ipaddress != null && ipaddress.contains(":")) {
							continue;
						}
						return ipaddress;
					}
				}
			}
		} catch (Exception ex) {

		}
		return null;
	}

	public static boolean isWifiConnected(Context context) {

		boolean isWifi = false;

		try {

			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, info is null; the resulting exception is caught and false is
			// returned.
			NetworkInfo info = cm.getActiveNetworkInfo();

			isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;

		} catch (Exception ex) {

		}

		return isWifi;

	}

	public static boolean isAirplaneModeOn(Context context) {

		// A missing setting defaults to 0, read as off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isSimReady(Context context) {

		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		int state = mTelephonyMgr.getSimState();

		// Only SIM_STATE_READY itself counts.
		if (state == TelephonyManager.SIM_STATE_READY) {

			return true;
		}

		return false;
	}
}
