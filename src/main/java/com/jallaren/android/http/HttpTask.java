/*
 * Runs one HTTP transfer at a time on a worker thread and reports progress and completion through
 * a Handler on the thread that built the task. Each public start method checks that no transfer is
 * active, resets state and picks a sink (an in-memory buffer or a file stream). It then starts a
 * GetThread, PostBytesThread or PostFileThread, each driving an HttpTransfer with this object as
 * its TransferCallback. Chunks and counts arrive through onBytesReceived and onBytesSent, which
 * post progress runnables. When the worker ends, workerEnded posts finishRunnable, and finish
 * hands the status and buffered bytes to the listener. The worker field names the one thread whose
 * callbacks count; cancel clears it under the same lock, so a superseded thread is ignored and
 * isCancelled tells it to stop.
 */
package com.jallaren.android.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// 网络访问类
public class HttpTask implements TransferCallback {
	/**
	 * Sink for response bytes in the memory modes, and its contents become the data given to
	 * onComplete. It is null in the file modes, where outputFile takes the bytes.
	 */
	private ByteArrayOutputStream buffer;
	private FileOutputStream outputFile;
	private String contentType;
	/**
	 * Range and referer apply to the next request only, because applyParams hands them over and
	 * then clears them.
	 */
	private String range;
	private String referer;
	/**
	 * Zero keeps the transfer's defaults, since HttpTransfer.setTimeouts ignores values that are
	 * not positive.
	 */
	private int connectTimeout;
	private int readTimeout;
    
	// 异步任务公用变量
    Context context;
    ResultCallback listener;
    Handler handler;
    /**
     * Volatile because isCancelled reads running and worker from the worker thread without taking
     * the lock.
     */
    volatile boolean running;
    volatile Thread worker;
    String url;
    byte[] uploadBytes;
    String filePath;
    int offset;
    int length;
    /**
     * The progress runnables read these totals when they run, not when they are posted: if two
     * 2048-byte chunks arrive before the handler runs, both queued posts report 4096.
     */
    int bytesReceived;
    int bytesSent;
    /**
     * 0 for success and 1 for any failure, written by the worker thread and read by finish.
     */
    int result;
    
    public HttpTask(Context context, ResultCallback listener) {
        this.buffer = null;
        this.outputFile = null;
        this.contentType = null;
        this.range = null;
        this.referer = null;
        this.connectTimeout = 0;
        this.readTimeout = 0;
        this.context = context;
        this.listener = listener;
        this.url = null;
        this.uploadBytes = null;
        this.filePath = null;
        this.offset = 0;
        this.length = 0;
        this.bytesReceived = 0;
        this.bytesSent = 0;
        // The no-argument Handler binds to the Looper of the constructing thread, so the task must
        // be built on a thread with a Looper, and every listener call happens there.
        this.handler = new Handler();
        this.running = false;
        this.worker = null;
    }
    
    /**
     * Runs on the worker thread before the request. Content type and timeouts persist for later
     * transfers, while range and referer are consumed.
     */
    void applyParams(HttpTransfer transfer) {
    	if (transfer != null) {
    		transfer.setContentType(this.contentType);
    		transfer.setRange(this.range);
    		this.range = null;
    		transfer.setReferer(this.referer);
    		this.referer = null;
    		transfer.setTimeouts(this.connectTimeout, this.readTimeout);
    	}
    }
    
    /**
     * Closes and drops whichever sink is open and zeroes every per-transfer field, result
     * included. It is used before each start, after finish and on cancel, and close failures are
     * ignored.
     */
    private void reset() {
    	if (buffer != null) {
    		try {
    			buffer.close();
    		} catch (Exception e) {
    			// do nothing
    		}
    		buffer = null;
    	}
    	if (outputFile != null) {
    		try {
    			outputFile.close();
    		} catch (Exception e1) {
    			// do nothing
    		}
    		outputFile = null;
    	}
    	url = null;
    	uploadBytes = null;
    	filePath = null;
    	offset = 0;
    	length = 0;
    	bytesReceived = 0;
    	bytesSent = 0;
    	result = 0;
    }
    
	final void finish() {
		// Bytes and status are captured first because reset below drops the buffer and zeroes
		// result. In the file modes buffer is null, so onComplete receives null data.
		byte[] data = null;
		if (buffer != null) {
			data = buffer.toByteArray();
		}
		int status = result;

		// 结束当前任务
		running = false;
		// Running and worker are cleared before the listener runs, so onComplete can start the
		// next transfer without the already-running check throwing.
		worker = null;
		// 回收资源
		reset();
		
		// 通报传送的结果
		listener.onComplete(status, data);
	}

	// 上传进度与任务结束的通报
	final Runnable uploadProgressRunnable = new UploadProgressNotifier(this);
	/**
	 * Each runnable is a single shared instance, so one removeCallbacks call drops every queued
	 * post of it.
	 */
	final Runnable finishRunnable = new FinishRunnable(this);

	/**
	 * Called by a worker thread when its transfer ends. Only the task's current worker, while still
	 * running, posts finishRunnable; a cancelled or replaced thread just drops pending progress
	 * posts. Checked and posted under this lock, which cancel holds, so a cancel cannot fall
	 * between the two.
	 */
	final synchronized void workerEnded() {
		if (Thread.currentThread() == worker && running) {
			handler.post(finishRunnable);
		} else {
			handler.removeCallbacks(progressRunnable);
			handler.removeCallbacks(uploadProgressRunnable);
		}
	}
	
	/**
	 * Worker and running are set before start, so the new thread's first isCancelled check sees it
	 * as current. If start throws, the idle state is restored and the exception is passed on.
	 */
	private void startPostFileThread() {
		// 启动新的"uploadFile"线程
		worker = new PostFileThread(this);
		try {
			running = true;
			worker.start();
		} catch(Exception e) {
			worker = null;
			running = false;
			throw e;
		}
	}
	
	// 上传字节数组
	private void startPostBytesThread() {
   		// 启动新的"uploadBytes"线程
   		worker = new PostBytesThread(this);
   		// Same start sequence as startPostFileThread.
   		try {
   			running = true;
   			worker.start();
   		} catch(Exception e) {
   			worker = null;
   			running = false;
   			throw e;
   		}
	}
	
	@Override
	public synchronized void onBytesSent(int bytes) {
		// Synchronized with cancel, so a thread superseded by cancel cannot add to bytesSent or
		// post progress after the state was reset.
		if (Thread.currentThread() == worker) {
			bytesSent += bytes;
           	handler.post(uploadProgressRunnable);
		}
	}
    
    // 设置Range HTTP头
    public void setRange(String range) {
    	this.range = range;
    }
    
    // 上传文件
    public void uploadFile(String url, String path, int offset, int length) {
   		// 检查当前的任务状态
   		if (running || worker != null) {
   			// Rejects a new start while a worker is active or its finish has not yet run.
   			// sneakyThrow lets a checked Exception escape without a throws clause.
   			throw sneakyThrow(new Exception("NqHttpAlreadyRunning"));
   		}
   		
   		// 配置"uploadFile"任务参数
   		reset();
   		// The server's reply to the upload is collected in memory.
   		this.buffer = new ByteArrayOutputStream();
   		this.url = url;
   		this.filePath = path;
   		this.offset = offset;
   		this.length = length;
   		this.bytesReceived = 0;
   		this.bytesSent = 0;
   		
   		// 启动任务
   		startPostFileThread();
	}
    
    // 上传字节数组
    public void uploadBytes(String url, byte[] data) {
   		// 检查当前的任务状态
   		if (running || worker != null) {
   			throw sneakyThrow(new Exception("NqHttpAlreadyRunning"));
   		}
   		
   		// 配置"uploadBytes"任务参数
   		reset();
   		this.buffer = new ByteArrayOutputStream();
   		this.url = url;
   		this.uploadBytes = data;
   		this.bytesReceived = 0;
   		this.bytesSent = 0;
   		
   		// 启动任务
   		startPostBytesThread();
    }
    
    // 上传字节数组，并将返回的数据保存到文件
    public void uploadBytesToFile(String url, byte[] data, String path) {
   		// 检查当前的任务状态
   		if (running || worker != null) {
   			throw sneakyThrow(new Exception("NqHttpAlreadyRunning"));
   		}
   		
   		// 配置"uploadBytesToFile"任务参数
   		reset();
   		try {
   			// The file is opened on the calling thread, so a path that cannot be opened fails
   			// here, after reset and before any thread starts.
   			this.outputFile = new FileOutputStream(path);
   		} catch(Exception e) {
   			throw sneakyThrow(e);
   		}
   		this.url = url;
   		this.uploadBytes = data;
   		this.bytesReceived = 0;
   		this.bytesSent = 0;
   		
   		// 启动任务
   		startPostBytesThread();
    }
    
	final Runnable progressRunnable = new DownloadProgressNotifier(this);
    
    private void startGetThread() {
        // 启动新的"download"线程
        worker = new GetThread(this);
        // Same start sequence as startPostFileThread.
        try {
        	running = true;
        	worker.start();
        } catch(Exception e) {
        	worker = null;
        	running = false;
        	throw e;
        }
    }
    
	/**
	 * Writes the chunk to the buffer if set, otherwise to the file, then posts a progress update.
	 * Holding the lock cancel uses means that once cancel clears worker, the old thread can
	 * neither write into a closed sink nor post progress. A sink IOException propagates to
	 * HttpTransfer and ends the transfer.
	 */
	@Override
	public synchronized void onBytesReceived(byte[] data, int bytes) throws IOException {
		if (Thread.currentThread() == worker) {
   			if (buffer != null) {
				buffer.write(data, 0, bytes);
				buffer.flush();
   			} else if (outputFile != null) {
				outputFile.write(data, 0, bytes);
				outputFile.flush();
   			}
   			bytesReceived += bytes;
           	handler.post(progressRunnable);
		}
	}
	
	@Override
	public boolean isCancelled() {
		// True for any thread other than the current worker, so a thread left behind by cancel or
		// by a newer task stops at its next check.
		if (Thread.currentThread() != worker || !running) {
			return true;
		}
		return false;
	}

	/* =============== 这里是通用的公有接口 ===============*/
	
    // 取消网络操作
    public synchronized void cancel() {
		// For an active transfer, queued progress and finish posts are removed and the sink is
		// closed, so the cancelled transfer's onComplete is not delivered unless finish had
		// already started. The worker thread is not stopped; it sees isCancelled as true from then
		// on.
		if (this.running && worker != null) {
			// 取消后续的事件处理任务
			this.running = false;
			this.worker = null;
			if (this.handler != null) {
				handler.removeCallbacks(progressRunnable);
				handler.removeCallbacks(uploadProgressRunnable);
				handler.removeCallbacks(finishRunnable);
			}
			// 回收资源
			reset();
		} else {
			// With nothing active, only the fields are cleared; queued posts and the sink are left
			// as they are.
			this.running = false;
			this.worker = null;
		}
	}

    
    // 下载文件到内存空间中
    public void downloadToMemory(String url) {
   		// 检查当前的任务状态
   		if (running || worker != null) {
   			throw sneakyThrow(new Exception("NqHttpAlreadyRunning"));
   		}
   		
   		// 配置"downloadToMemory"任务参数
   		reset();
   		this.buffer = new ByteArrayOutputStream();
   		this.url = url;
   		this.bytesReceived = 0;
   		this.bytesSent = 0;
   		
   		// 启动下载任务
   		startGetThread();
    }
    
    // 下载文件到存储器中
    public void downloadToFile(String url, String path) {
   		// 检查当前的任务状态
   		if (running || worker != null) {
   			throw sneakyThrow(new Exception("NqHttpAlreadyRunning"));
   		}
   		
   		// 配置"downloadToFile"任务参数
   		reset();
   		try {
   			// As in uploadBytesToFile, an open failure reaches the caller before any thread
   			// starts.
   			this.outputFile = new FileOutputStream(path);
   		} catch(Exception e) {
   			throw sneakyThrow(e);
   		}
   		this.url = url;
   		this.bytesReceived = 0;
   		this.bytesSent = 0;
   		
   		// 启动下载任务
   		startGetThread();
    }

    // 抛出受检异常而不需要在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
