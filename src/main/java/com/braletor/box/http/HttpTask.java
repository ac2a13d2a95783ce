/*
 * Performs one HTTP GET or POST on a thread launched by start() and reports the outcome through an
 * HttpCallback. Each pass of execute() rebuilds the URL and connection, then follows a redirect,
 * retries, or reads the body. 503s, other unexpected statuses and I/O errors share one retry
 * count, and redirects have their own. Reaching three on either count ends the task with
 * onStatus(-1) and onComplete(-1).
 */
package com.braletor.box.http;

import android.content.Context;
import android.util.Log;

import com.braletor.box.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * HTTP工作实例
 * 创建一个新的HTTP请求，通过回调接下返回数据
 *
 */
public class HttpTask implements Runnable {
	
    /**
     * Runs execute() on a thread started by start(), so every callback is invoked on that thread.
     */
    Context context;
    
    /**
     * Read on every pass, so the same body is sent again after a retry or redirect.
     */
    byte[] postData;
    
    HttpCallback callback;
    
    private boolean running = false;
    
    String url;
    
    /**
     * When true, the whole body is buffered and delivered in one onData call. When false, each
     * chunk of up to 1024 bytes is delivered as it is read.
     */
    boolean accumulate = true;
	HttpURLConnection connection;
	/**
	 * Checked at the top of each pass, so a server that answers 503 every time gets three
	 * requests: after the third, number_retry is 3 and the next pass stops with -1.
	 */
	final int maxRetries = 3, maxRedirects = 3;

	public HttpTask(Context context, String url, HttpCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }
    
	/**
	 * HTTP处理流程
	 */
    private void execute() {
        int code = 0, number_retry = 0, number_redirect = 0;
        String request_url = null;
        byte[] buff = new byte[1024];
        URL u = null;
        while (running) {
            
            // 检查重试次数
            if ((number_redirect >= maxRedirects) || (number_retry >= maxRetries)) {
                callback.onStatus(-1);
                callback.onComplete(-1);
                break;
            }
            // 设置URL
            try {
                // After a redirect, request_url holds the Location header. It is resolved against
                // the current URL, so a relative Location such as "/a" is also followed.
                if (request_url == null) {
                    u = new URL(url);
                } else {
                    u = new URL(u, request_url);
                }
            } catch (MalformedURLException e1) {
                callback.onException(e1);
                callback.onComplete(-1);
                break;
            }
            // 检测网络是否可用:代理，连接超时时间为60秒，数据超时为30秒
            Proxy p = ProxyHelper.getProxy(context);
            boolean nullProxy = (p == null);
            boolean isWifi = NetworkUtil.isWifi(context);

            try {
                // Connects directly on Wi-Fi or when no proxy is reported; otherwise the request
                // goes through the returned proxy.
                if (isWifi || nullProxy) {
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(30000);
                } else {
                    connection = (HttpURLConnection) u.openConnection(p);
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(30000);
                }

                // 添加发送数据参数 ：有postData，说明是POST方式
                if (postData != null) {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Length", "" + Integer.toString(postData.length));
                    Log.v("HTTP_TOOL", "request bytes length :: " + postData.length);
                    connection.setDoOutput(true);
                } else {
                    connection.setRequestMethod("GET");
                }
                connection.setDoInput(true);

                // 输出Post的值
                if (postData != null) {
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    // Opening the output stream implicitly connects, so every request property
                    // must be set before this point.
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                    wr.close();
                }
                connection.connect();
                code = connection.getResponseCode();

                // 判断http返回状态
                if (code == 503) {
                    if (number_retry < maxRetries) {
                        number_retry++;
                        connection.disconnect();
                        continue;
                    }
                } else if ((code == 301) || (code == 302) || (code == 303)
                        || (code == 307)) {
                    // The next pass resolves this header into the new URL, and the redirect counts
                    // toward maxRedirects.
                    request_url = connection.getHeaderField("Location");
                    number_redirect++;
                    connection.disconnect();
                    continue;
                } else if ((code == 206) || (code == 200)) {
                    String contentType = connection.getContentType();

                    // 返回wml内容时结束请求
                    if ((contentType != null) && (contentType.contains("wml")) && (code == 200)
                            && (number_redirect <= 3)) {
                        number_redirect++;
                        connection.disconnect();
                        callback.onStatus(-1);
                        callback.onComplete(-1);
                        break;
                    }

                    int b = 0;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    
                    //循环从网络中读取数据
                    while (-1 != b) {
                        b = connection.getInputStream().read(buff);
                        // If a later read throws IOException, the retried request starts with a
                        // fresh redirect allowance.
                        number_redirect = 0;

                        // At end of stream, onData (in accumulating mode) comes before
                        // onComplete(code), and returning skips the onComplete(-1) after the loop.
                        if (b == -1) {
                            if (accumulate) {
                                byte[] data = baos.toByteArray();
                                Log.v("HTTP_TOOL", "response bytes length :: " + data.length);
                                callback.onData(code, data);
                            }

                            baos.close();
                            callback.onComplete(code);
                            connection.disconnect();
                            return;
                        }

                        baos.write(buff, 0, b);

                        // Delivers only the bytes just read, then starts a fresh buffer.
                        if (!accumulate) {
                            byte[] data = baos.toByteArray();
                            callback.onData(code, data);
                            baos.close();
                            baos = new ByteArrayOutputStream();
                        }
                    }

                    continue;
                } else {
                    // Any other status, such as 404, is reported and retried; after three such
                    // answers the task ends with onStatus(-1).
                    callback.onStatus(code);
                    number_retry++;
                    connection.disconnect();
                    continue;
                }
            } catch (IOException e) {
                // Failures in connecting, writing or reading are retried after a 200 ms pause, and
                // an interrupt during the pause is ignored.
                callback.onException(e);
                number_retry++;
                if (connection != null) {
                    connection.disconnect();
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }

                continue;
            }
        }

        // The breaks above have already sent onComplete(-1), so this call is made only when
        // the loop ended because running became false.
        if (!running) {
            callback.onComplete(-1);
        }
    }
    
    /**
     * Call after setPostData; running is set before the thread starts so that execute() enters its
     * loop.
     */
    public synchronized void start() {
        running = true;
        new Thread(this).start();
    }
    
    /**
     * 设置发送数据
     * @param data
     */
    public void setPostData(byte[] data){
    	// Must be set before start(). Null means GET; non-null means POST with this body.
    	postData = data;
    }
        
	@Override
	public void run() {
        execute();		
	}
}
