package com.jallaren.android.http;

import java.io.IOException;

// 异步网络任务状态反馈接口
public interface TransferCallback {
    // 此方法用于数据通报，如果抛出错误异常将立即终止传送的动作
	public abstract void onBytesReceived(byte[] data, int bytes) throws IOException;
	
	// 此方法用于数据通报
	public abstract void onBytesSent(int bytes);

	// 此方法用于查询需要中止的状态
	public abstract boolean isCancelled();
}
