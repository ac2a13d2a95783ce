/*
 * Listener that HttpTask calls on its handler thread with progress totals during a transfer and
 * with the final status and data.
 */
package com.jallaren.android.http;

public interface ResultCallback {
	// 下载进度回调
	public abstract void onDownloadProgress(int bytesReceived);
	
	// 完成回调
	public abstract void onComplete(int result, byte[] data);
	
	// 上传进度回调
	public abstract void onUploadProgress(int bytesSent);
}
