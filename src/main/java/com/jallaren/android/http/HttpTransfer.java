/*
 * Performs one blocking HTTP request on the calling thread and streams data through a
 * TransferCallback. Each public transfer method opens a connection (through a proxy when the
 * helper returns one) and sets method and headers in prepareRequest. It writes any request body in
 * 2048-byte chunks, then reads the response in 2048-byte chunks, handing each one to the callback.
 * isCancelled is checked between steps and chunks. Any exception, whether a cancel, an error
 * status or a callback failure, becomes a result of 1, while 0 means the whole response was read.
 * Range and referer are consumed by the next request, while content type and timeouts persist.
 */
package com.jallaren.android.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

import com.jallaren.android.NetworkHelper;

// 网络数据传输器
public class HttpTransfer {
    private Context context;
    private TransferCallback listener;
	
    // HTTP传输配置参数
    private String contentType = "application/octet-stream";
    private String range = null;
    private String referer = null;
    /**
     * Milliseconds. These defaults stay unless setTimeouts receives a positive value.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 45000;
    
    public HttpTransfer(Context context, TransferCallback listener) {
    	this.context = context;
        this.listener = listener;
    }
    
    /**
     * A failure while looking up the proxy is ignored, and the connection then goes direct.
     */
    private HttpURLConnection createConnection(URL url) throws IOException {
    	Proxy proxy = null;
    	try {
    		proxy = NetworkHelper.getProxy(context);
    	} catch(Exception e) {
    		// do nothing
    	}
    	
    	if (proxy != null) {
    		return (HttpURLConnection)url.openConnection(proxy);
    	} else {
    		return (HttpURLConnection) url.openConnection();
    	}
    }
    
    /**
     * getResponseCode sends the request if needed and waits for the reply, so for POST it must
     * come after the body has been written and closed.
     */
    private void readResponse(HttpURLConnection conn) throws Exception {
      try {
        // 等待接收服务器的反馈并检查Http状态
        int status = conn.getResponseCode();
        if (listener.isCancelled()) {
        	throw new Exception("NqHttpCanceled");
        }
        // Only 200 through 206 pass; a 404, for example, throws with the status appended to the
        // message.
        if (status < HttpURLConnection.HTTP_OK || status > HttpURLConnection.HTTP_PARTIAL) {
        	throw new Exception("NqHttpErrorResponseStatus" + status);
        }
        
        // 将来自服务器的数据交给回调处理
        InputStream in = new BufferedInputStream(conn.getInputStream());
        if (listener.isCancelled()) {
        	throw new Exception("NqHttpCanceled");
        }
        byte[] buffer = new byte[2048];
        // Cancellation is checked after each read and before the chunk is delivered, so a
        // cancelled task receives no further data.
        while (true) {
        	int len = in.read(buffer, 0, 2048);
        	if (len == -1) {
        		break;
        	}
        	if (listener.isCancelled()) {
        		in.close();
        		throw new Exception("NqHttpCanceled");
        	}
        	// An exception from the callback, such as a failed write to the sink, aborts the read.
        	try {
        		// 通报获得的数据
        		listener.onBytesReceived(buffer, len);
        	} catch(Exception e) {
        		// 回调函数要求中止
        		in.close();
        		throw e;
        	}
        }
		in.close();
      } finally {
        // Disconnects on every path, success or exception.
        conn.disconnect();
      }
    }
    
    private void prepareRequest(HttpURLConnection conn, String method, int contentLength) throws ProtocolException {
        // Only POST opens an output stream; GET leaves doOutput false.
        conn.setDoOutput("POST".equals(method));
        conn.setDoInput(true);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Accept", "*/*");
        if (method == "POST") {
        	conn.setRequestProperty("Content-Type", this.contentType);
        	// Fixed-length streaming sends the body as it is written instead of buffering it, and
        	// the bytes written must match contentLength.
        	conn.setFixedLengthStreamingMode(contentLength);
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Range and Referer are sent once and then cleared, so a later request on this transfer
        // goes without them.
        if (!TextUtils.isEmpty(this.range)) {
        	conn.setRequestProperty("Range", this.range);
        	this.range = null;
        }
        if (!TextUtils.isEmpty(this.referer)) {
        	conn.setRequestProperty("Referer", this.referer);
        	this.referer = null;
        }
    }
    
    /**
     * Streams length bytes of the file starting at offset, reporting each chunk through
     * onBytesSent.
     */
    private void writeFile(HttpURLConnection conn, String path, int offset, int length) throws Exception {
        conn.connect();
        
    	if (listener.isCancelled()) {
    		throw new Exception("NqHttpCanceled");
    	}
    	
		OutputStream out = conn.getOutputStream();
    	if (listener.isCancelled()) {
    		throw new Exception("NqHttpCanceled");
    	}
    	
    	BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
    	try {
    	in.skip(offset);
        byte[] buffer = new byte[2048];
        int wrote = 0;
        while (length > wrote) {
        	if (listener.isCancelled()) {
        		in.close();
        		out.close();
        		throw new Exception("NqHttpCanceled");
        	}
        	// Each read takes at most 2048 bytes and never goes past length: for a length of 5000,
        	// the reads ask for 2048, 2048, then 904.
        	int toRead = length - wrote;
        	if (toRead >= 2048) {
        		toRead = 2048;
        	}
        	int len = in.read(buffer, 0, toRead);
        	if (len == -1) {
        		break;
        	}
        	wrote += len;
        	out.write(buffer, 0, len);
        	out.flush();
            try {
            	listener.onBytesSent(len);
            } catch(Exception e) {
            	// 回调函数要求中止
            	in.close();
            	out.close();
            	throw e;
            }
    	}
    	} finally {
    		in.close();
    	}
    	out.close();
    }
    
    /**
     * Sends the whole array in 2048-byte chunks, so a 5000-byte array goes out as 2048, 2048 and
     * 904, with onBytesSent after each chunk.
     */
    private void writeBytes(HttpURLConnection conn, byte[] data) throws Exception {
        conn.connect();
        
    	if (listener.isCancelled()) {
    		throw new Exception("NqHttpCanceled");
    	}
    	
		OutputStream out = conn.getOutputStream();
    	if (listener.isCancelled()) {
    		throw new Exception("NqHttpCanceled");
    	}
    	
    	ByteArrayInputStream in = new ByteArrayInputStream(data);
        byte[] buffer = new byte[2048];
        while (true) {
        	int len = in.read(buffer, 0, 2048);
        	if (len == -1) {
        		break;
        	}
        	if (listener.isCancelled()) {
        		in.close();
        		out.close();
        		throw new Exception("NqHttpCanceled");
        	}
        	out.write(buffer, 0, len);
        	out.flush();
            try {
            	listener.onBytesSent(len);
            } catch(Exception e) {
            	// 回调函数要求中止
            	in.close();
            	out.close();
            	throw e;
            }
    	}
    	in.close();
    	out.close();
    }
    
    /**
     * Requires offset ≥ 0, length > 0, an existing file, and offset + length within its size. For
     * a 1000-byte file, offset 200 with length 800 passes, while length 801 fails.
     */
    private boolean isFileRangeValid(String path, int offset, int length) {
    	if (offset >= 0 && length > 0) {
    		File src = new File(path);
    		if (src != null && src.exists()) {
    			int size = (int) src.length();
    			if (offset + length <= size) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    // 上传文件
    public int uploadFile(String url, String path, int offset, int length) {
    	// Returns 0 only when the body was sent and the whole response read. An invalid range, bad
    	// URL, I/O error, error status or cancel each give 1.
    	int result = 0;
		try {
			// 检查参数
			if (!isFileRangeValid(path, offset, length)) {
				throw new Exception("NqHttpWrongArgument");
			}
			
			// 配置连接
			URL destination = new URL(url);
            HttpURLConnection conn = createConnection(destination);
            prepareRequest(conn, "POST", length);

            // 传送文件内容
            writeFile(conn, path, offset, length);
            
            // 处理服务器返回的数据
            readResponse(conn);
		} catch (Exception e) {
			result = 1;
		}
		return result;
	}
    
    // 上传字节数组
    public int uploadBytes(String url, byte[] data) {
        // data.length is read before any request, so a null array ends as result 1 through the
        // catch.
        int result = 0;
		try {
			// 配置连接
			URL destination = new URL(url);
            HttpURLConnection conn = createConnection(destination);
            prepareRequest(conn, "POST", data.length);

            // 传送字节数组内容
            writeBytes(conn, data);
            
            // 处理服务器返回的数据
            readResponse(conn);
		} catch (Exception e) {
			result = 1;
		}
		return result;
    }

	// 设置传输超时参数，单位为毫秒
    public void setTimeouts(int connectTimeout, int readTimeout) {
    	// Non-positive values leave the current timeout unchanged, so HttpTask's default zeros
    	// keep 15000 and 45000.
    	if (connectTimeout > 0) {
    		this.connectTimeout = connectTimeout;
    	}
        if (readTimeout > 0) {
        	this.readTimeout = readTimeout;
        }
    }
    
    // 设置Content-Type HTTP头
    public void setContentType(String contentType) {
    	// Null or empty keeps the previous type, which is application/octet-stream by default.
    	if (!TextUtils.isEmpty(contentType)) {
    		this.contentType = contentType;
    	}
    }
    
    // 设置Range HTTP头
    public void setRange(String range) {
    	this.range = range;
    }
    
    // 设置Referer HTTP头
    public void setReferer(String referer) {
    	this.referer = referer;
    }
    
    // 下载文件
    public int download(String url) {
    	// GET with no body; the length passed to prepareRequest is used only for POST.
    	int result = 0;
		try {
			// 配置连接
			URL source = new URL(url);
            HttpURLConnection conn = createConnection(source);
            prepareRequest(conn, "GET", 0);
            
            // 处理服务器返回的数据
            readResponse(conn);
		} catch (Exception e) {
			result = 1;
		}
		return result;
	}
}
