package com.braletor.box.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 网络代理辅助类
 *
 */
public class ProxyHelper {
	
	/**
	 * 如果不是WIFI模式，则需要设置代理，该方法会检查当前网络代理地址，并返回
	 * @param context
	 * @return
	 */
	public static Proxy getProxy(Context context) { 

		// 如果是wifi，不使用代理
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Connected Wi-Fi returns null, so the caller connects directly. A null NetworkInfo would
		// throw here.
		if (wifi.isConnected()) {
			return null;
		}

		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();

		// A null host or port -1 means no system proxy is configured.
		if ((host != null) && (port != -1)) {
            // IP literals are wrapped unresolved. The other constructor resolves the host name
            // immediately, which can block on DNS.
            if (isIpLiteral(host)) {
            	return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
            } else {
            	return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            }
		}

		return null;
	}
	
	public static boolean isIpLiteral(String ip) {
        boolean only_hex_numarals = true;
        int colon = 0;
        int point = 0;

        for (int i = 0; i < ip.length(); i++) {
            final char c = ip.charAt(i);
            if (c == ':') {
                colon++;
            } else if (c == '.') {
                point++;
            } else {
                char currentChar = Character.toUpperCase(c);
                if (!((currentChar >= '0') && (currentChar <= '9'))
                        && !((currentChar >= 'A') && (currentChar <= 'F'))) {
                    only_hex_numarals = false;
                    break;
                }
            }
        }

        if (only_hex_numarals) {
            if (point == 3) {
                return true;
            } else if (colon >= 2) {
                return true;
            }
        }

        return false;
    }

}
