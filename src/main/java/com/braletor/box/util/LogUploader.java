package com.braletor.box.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.http.HttpCallback;
import com.braletor.box.http.HttpTask;

/**
 * 点击日志上传和市场跳转
 */
public class LogUploader {

	/**
	 * Posts one packed click record for the resource to the box server on its own thread. The
	 * reply carries nothing the client needs, so it is not read.
	 */
	public static void uploadLog(Context context, String resource) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<Request>\n");
		xml.append("\t<Command>ClickLog</Command>\n");
		xml.append("\t<Uid>").append(escape(MessageInfo.uid)).append("</Uid>\n");
		xml.append("\t<Resource>").append(escape(resource)).append("</Resource>\n");
		xml.append("\t<Time>").append(System.currentTimeMillis()).append("</Time>\n");
		xml.append("</Request>");

		HttpTask task = new HttpTask(context, ServerConfig.getLogUrl(), new LogCallback());
		try {
			task.setPostData(ByteCodec.pack(xml.toString().getBytes("UTF-8")));
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		task.start();
	}

	/**
	 * The Market page of a package.
	 */
	public static Intent createMarketIntent(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The upload is fire-and-forget: every outcome is only logged.
	 */
	private static class LogCallback implements HttpCallback {
		@Override
		public void onData(int status, byte[] data) {
		}

		@Override
		public void onComplete(int status) {
			android.util.Log.v("PLIX_LOG", "click log upload finished: " + status);
		}

		@Override
		public void onException(Exception e) {
			android.util.Log.v("PLIX_LOG", "click log upload failed", e);
		}

		@Override
		public void onStatus(int status) {
		}
	}
}
