package com.braletor.box.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braletor.box.http.ProxyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 网络工具：网络类型判断和图片下载
 */
public class NetworkUtil {

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Downloads and decodes an image, through the system proxy when not on Wi-Fi. Throws when the
	 * server does not answer 200 or the data is not an image.
	 */
	public static Bitmap download(String uri, Context context) throws IOException {
		Proxy proxy = ProxyHelper.getProxy(context);
		URL url = new URL(uri);
		HttpURLConnection conn = (HttpURLConnection) ((proxy == null) ? url.openConnection() : url.openConnection(proxy));
		try {
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				throw new IOException("not an image: " + uri);
			}
			return bitmap;
		} finally {
			conn.disconnect();
		}
	}
}
