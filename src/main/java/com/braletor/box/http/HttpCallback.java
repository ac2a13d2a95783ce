package com.braletor.box.http;

/**
 * 网络处理回调接口
 *
 */
public interface HttpCallback {

	/**
	 * 下载的数据
	 * @param status http 状态码
	 * @param data 下载得到的数据
	 */
	public abstract void onData(int status, byte[] data);
	
	/**
	 * 该次http请求完成
	 * @param status http 状态码
	 */
	public abstract void onComplete(int status);
	
	/**
	 * 异常
	 * @param e
	 */
	public abstract void onException(Exception e);
	
	/**
	 * 异常
	 * @param status http 响应 状态码
	 */
	public abstract void onStatus(int status);
	
	
}
