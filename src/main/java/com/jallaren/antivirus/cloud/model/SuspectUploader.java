package com.jallaren.antivirus.cloud.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads the APKs the cloud asked for. CloudManager lists them in files/upload_info.txt, one
 * "apkPath#packageName" line each, and stores the address from the reply's Report element in
 * upload_suspect_2_server_url. Each APK is POSTed as the raw body to that address with pkgName
 * and uid in the query. Uploads run on Wi-Fi only; when one cannot run or fails, the
 * cloud_report_apk_need_retry flag is set and the periodic check calls upload again on Wi-Fi.
 */
public class SuspectUploader {

	private static boolean uploading = false;
	private Context context;

	/**
	 * The handler of the caller is not needed: the outcome is kept in preferences.
	 */
	public SuspectUploader(Context context, Handler handler) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Uploads now when Wi-Fi is connected, otherwise leaves it for the next Wi-Fi retry.
	 */
	public void start() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			upload();
		} else if (new File(getUploadInfoPath()).exists()) {
			setRetry(true);
		}
	}

	/**
	 * Runs the upload on its own thread; a second call while one runs does nothing.
	 */
	public void upload() {
		synchronized (SuspectUploader.class) {
			if (uploading) {
				return;
			}
			uploading = true;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					boolean done = uploadAll();
					setRetry(!done);
				} finally {
					synchronized (SuspectUploader.class) {
						uploading = false;
					}
				}
			}
		}).start();
	}

	/**
	 * True when nothing is left to send. The list file is deleted once every APK was accepted;
	 * APKs no longer on the phone are skipped.
	 */
	private boolean uploadAll() {
		File list = new File(getUploadInfoPath());
		if (!list.exists()) {
			return true;
		}
		String url = AppPrefs.getStringPref(context, PreferenceKey.upload_suspect_2_server_url);
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		boolean allSent = true;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(list));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int sep = line.lastIndexOf('#');
					if (sep <= 0) {
						continue;
					}
					File apk = new File(line.substring(0, sep));
					if (apk.exists() && !post(url, apk, line.substring(sep + 1))) {
						allSent = false;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (allSent) {
			list.delete();
		}
		return allSent;
	}

	private boolean post(String url, File apk, String packageName) {
		HttpURLConnection conn = null;
		try {
			String target = url + (url.indexOf('?') >= 0 ? "&" : "?") + "pkgName="
					+ URLEncoder.encode(packageName, "UTF-8") + "&uid="
					+ URLEncoder.encode(UserInfoHelper.getUid(context), "UTF-8");
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode((int) apk.length());
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void setRetry(boolean retry) {
		AppPrefs2.getInstance2(context).mainPrefs.setBoolean(
				PreferenceKey.cloud_report_apk_need_retry, retry);
	}

	private String getUploadInfoPath() {
		return context.getFilesDir() + "/upload_info.txt";
	}
}
