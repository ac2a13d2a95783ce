/*
 * Thread that logs an item's file name and then opens a market page for its url, away from the
 * thread that started it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.util.LogUploader;

/**
 * 跳转市场广告线程类
 */
class MarketLaunchThread extends Thread {

	/**
	 * 外部对象引用
	 */
	final ItemDownloadClickListener listener;

	/**
	 * 应用上下文
	 */
	private final Context context;

	/**
	 * 广告对象
	 */
	private final MessageInfo item;

	/**
	 * 广告跳转内部类的构造方法
	 * @param listener
	 * @param context
	 * @param messageInfo
	 */
	MarketLaunchThread(ItemDownloadClickListener listener, Context context, MessageInfo messageInfo) {
		this.listener = listener;
		this.context = context;
		this.item = messageInfo;
	}

	@Override
	public void run() {
		try {
			// If the upload throws, the outer catch prints the trace and no page is opened.
			LogUploader.uploadLog(context, item.getFileName());
			Intent intent = null;
			try {
				intent = LogUploader.createMarketIntent(item.getUrl());
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				// Fallback when the market intent cannot be built or started: the url is used as a
				// package id in a plain web link, and a failure here also reaches the outer catch.
				Uri uri = Uri.parse("http://market.android.com/details?id="
						+ item.getUrl());
				intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
