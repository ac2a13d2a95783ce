/*
 * Runs as a thread that reads a log stream for browser visit and search entries and classifies
 * them the way UrlFilter does: local black and white tables first, then an encrypted cloud query.
 * run prepares a looper, opens the store, creates a LogMessageHandler and sets ready. startReading
 * launches LogReaderTask on a separate thread; it posts text to that handler, so extraction,
 * lookup and warnings all run on this thread. destroy clears reading, which ends the reader and
 * cancels transfers, and posts LooperQuitTask so that run can close the store. reportUrl sends a
 * user report through the same HTTP path.
 */
package com.jallaren.antivirus.antimallink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.android.DateUtils;
import com.jallaren.android.NetworkHelper;
import com.jallaren.android.http.HttpTransfer;
import com.jallaren.android.http.TransferCallback;
import com.jallaren.antivirus.cloud.model.PasswordCipher;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.common.WebsiteLogPrefs;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class WebLogParser extends Thread implements TransferCallback {

	/**
	 * ready is true only between the handler's creation and the looper's exit. reading gates the
	 * reader loop and, through isCancelled, the HTTP transfers. Other threads read both flags.
	 */
	volatile boolean ready, reading;

	private Context context;
	private Thread readerThread;

	/**
	 * Opened from the descriptor passed to startReading and read by LogReaderTask on its own
	 * thread.
	 */
	FileInputStream logStream;
	private FileDescriptor fileDescriptor;

	private HttpTransfer cloudRequester = null;
	private ByteArrayOutputStream responseBuffer = null;

	private UrlStore urlDatabase = null;

	/**
	 * Created in run on this thread. The reader posts nothing while it is null or ready is false,
	 * so chunks read before then are lost.
	 */
	Handler handler = null;


	public WebLogParser(Context context) {
		this.context = context;
		ready = false;
		reading = false;
	}

	/**
	 * Uses the same caps as UrlFilter: whiteurl holds 500 rows and blackurl 200, with one row
	 * dropped through deleteFirstRow when a table is full. Returns 0 for clean and 1 for
	 * malicious.
	 */
	private int saveUrlEntry(String url, String category) {
		int lookupResult = 1;
		if (category == null) {
			if (urlDatabase.countRows("whiteurl") >= 500) {
				urlDatabase.deleteFirstRow("whiteurl");
			}
			urlDatabase.insertUrl(url, "whiteurl");
			DebugLog.logDebug("LogParser", "新增白名单网址，已插入数据库白名单");
			LogDatabase.writeCount(3,
					1, "", context
							.getFilesDir().getPath());
			lookupResult = 0;
		} else {
			if (urlDatabase.countRows("blackurl") >= 200) {
				urlDatabase.deleteFirstRow("blackurl");
			}
			urlDatabase.insertUrlWithDescribe(url, category,
					"blackurl");
			DebugLog.logDebug("LogParser", "新增恶意网址，已插入数据库黑名单");
			LogDatabase.writeCount(6,
					1, "", context
							.getFilesDir().getPath());
			LogDatabase.writeCount(3,
					1, "", context
							.getFilesDir().getPath());
			LogDatabase.writeVirusLog(30,
					url, "", "",
					context.getFilesDir().getPath());
		}
		return lookupResult;
	}

	// Pulls the visited url or search query out of a browser log line.
	public static String extractUrl(String logString) {
		// Matching runs on a lower-cased copy, so any text returned is lower case. Three formats
		// are tried in turn, and each returns null when its markers are missing.
		String tempString = logString.toLowerCase();
		String tempTag = "action=android.intent.action.SEARCH".toLowerCase();
		int tempStartIndex, tempEndIndex;
		// Search entries need the SEARCH action, "browser" and ";end" all past index 0. The query
		// between user_query= and the last ;end is returned, so "... s.user_query=cats;end" gives
		// "cats".
		if (tempString.indexOf(tempTag) > 0
				&& tempString.indexOf("browser".toLowerCase()) > 0
				&& tempString.indexOf(";end".toLowerCase()) > 0) {
			tempTag = "S.user_query=".toLowerCase();
			tempStartIndex = tempString.indexOf(tempTag);
			tempEndIndex = tempString.lastIndexOf(";end");
			if (tempStartIndex > 0 && tempEndIndex > tempStartIndex) {
				return tempString.substring(tempStartIndex
						+ tempTag.length(), tempEndIndex);
			}
		} else if (tempString.indexOf("cmp=com.android.browser".toLowerCase()) > 0
				&& (tempString.indexOf("action=android.intent.action.VIEW".toLowerCase()) > 0
				|| tempString.indexOf("act=android.intent.action.VIEW".toLowerCase()) > 0)) {
			tempTag = "dat=http";
			tempStartIndex = tempString.indexOf(tempTag);
			tempTag = " cmp=com.android.browser";
			tempEndIndex = tempString.lastIndexOf(tempTag);
			if (tempStartIndex > 0 && tempEndIndex > tempStartIndex) {
				tempString = tempString.substring(tempStartIndex
						+ "dat=".length(), tempEndIndex);
				tempStartIndex = tempString.indexOf(" ");
				if (tempStartIndex > 0) {
					return tempString.substring(0, tempStartIndex);
				}
				return tempString;
			}
		} else {
			// Otherwise the text after this marker is taken up to the first newline, minus one
			// leading space. It is returned only if it has a dot past its first character, so
			// "...queuerequest: a.com\n" gives "a.com".
			tempTag = "guessURL before queueRequest:".toLowerCase();
			tempStartIndex = tempString.indexOf(tempTag);
			if (tempStartIndex >= 0) {
				tempString = logString.toLowerCase().substring(
						tempStartIndex + tempTag.length());
				tempTag = " ";
				if (tempString.startsWith(tempTag)) {
					tempString = tempString.substring(tempTag.length());
				}
				tempStartIndex = tempString.indexOf("\n");
				if (tempStartIndex > 0 ) {
					tempString = tempString.substring(0, tempStartIndex).trim();
				}
				tempStartIndex = tempString.indexOf(".");
				if (tempStartIndex > 0) {
					return tempString;
				}
			}
		}

		return null;
	}

	/**
	 * Called from run, so the store is opened on this thread.
	 */
	private void initDatabase() {
		urlDatabase = new UrlStore(context);
		urlDatabase.openDatabase();
	}

	private void closeResponse() {
		if (responseBuffer != null) {
			try {
				responseBuffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			responseBuffer = null;
		}
	}

	/**
	 * Called on this thread by LogMessageHandler. A chunk yields at most one URL. Only a verdict
	 * of 1 opens the warning; a lookup that throws leaves -1.
	 */
	final void checkUrl(String log) {
		int lookupResult = -1;
		String url = extractUrl(log);

		if (url != null) {
			try {
				lookupResult = lookupLocal(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (lookupResult == 1) {
				showWarning(url);
			}
		}
	}

	/**
	 * Works like UrlFilter.showWarning, but always names the stock browser package.
	 */
	private void showWarning(String url) {
		Intent intent;
		if(NetworkHelper.isSimulator()){
			if(url.startsWith("http://m.vendor.example/") || url.endsWith("http://m.vendor.example/")){
				return;
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example/"));
		}else{
			if(url.startsWith("http://m.vendor.example/en/") || url.endsWith("http://m.vendor.example/en/")){
				return;
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example/en/"));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		context.startActivity(intent);

		Intent warnIntent = new Intent(context, WarningActivity.class);
		warnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		warnIntent.putExtra("url", url);
		warnIntent.putExtra("describe", urlDatabase.getDescribe(url));
		warnIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(warnIntent);
	}

	/**
	 * Follows the same steps and result codes as UrlFilter.checkUrl: skip the warning page, add a
	 * scheme or trim a slash, honour WarningActivity.lastHost, check the decoded URL against black
	 * then white, and otherwise ask the cloud.
	 */
	private int lookupLocal(String url) {
		int lookupResult = -1;

		if(NetworkHelper.isSimulator()){
			if (url.matches("http://m.vendor.example/")) {
				return lookupResult;
			}
		}else{
			if (url.matches("http://m.vendor.example/en/")) {
				return lookupResult;
			}
		}
		
		if (!url.startsWith("http://") && !url.startsWith("http%3a%2f%2f")) {
			url = "http://" + url;
		} else if (url.endsWith("/")) {
			url = url.substring(0, url.lastIndexOf("/"));
		}

		if (WarningActivity.lastHost != null) {
			if (url.contains(WarningActivity.lastHost)) {
				return lookupResult;
			}
			WarningActivity.lastHost = null;
		}

		DebugLog.logDebug("LogParser", "请求的URl:" + url);
		String decodedUrl = URLDecoder.decode(url);
		if (decodedUrl.endsWith("/")) {
			decodedUrl = decodedUrl.substring(0, decodedUrl.length() - 1);
		}

		if (urlDatabase.containsUrl(decodedUrl, "blackurl")) {
			LogDatabase.writeCount(6, 1,
					"", context.getFilesDir()
							.getPath());
			LogDatabase.writeCount(3, 1,
					"", context.getFilesDir()
							.getPath());
			LogDatabase.writeVirusLog(30,
					decodedUrl, "", "",
					context.getFilesDir().getPath());
			DebugLog.logDebug("LogParser", "是恶意网址，并已存在数据库黑名单");
			return 1;
		}
		if (urlDatabase.containsUrl(decodedUrl, "whiteurl")) {
			LogDatabase.writeCount(3,
					1, "", context
							.getFilesDir().getPath());
			DebugLog.logDebug("LogParser", "非恶意网址，并已存在数据库白名单");
			return 0;
		}
		// Unknown locally: the cloud gets the url before decoding
		lookupResult = queryCloud(url);
		return lookupResult;
	}

	/**
	 * Takes its endpoint from AppConfig. It does not lower-case before storing, but URLs from
	 * extractUrl are already lower case. Returns -1 when offline, when the upload fails or when
	 * the body is empty.
	 */
	private int queryCloud(String queryUrl) {
		int lookupResult = -1;

		String message, category;
		if (SystemUtil.isNetworkConnected(context)) {
			String url = URLDecoder.decode(queryUrl);
			if (url.startsWith(" ")) {
				url = url.substring(1);
			}
			message = "url=" + new String(PasswordCipher.encrypt(url.getBytes()));
			byte[] data = message.getBytes();
			WebsiteLogPrefs prefsUtil = new WebsiteLogPrefs(context);
			prefsUtil
					.setMaliciousWebsiteStartTime(DateUtils
							.getCurrentDateTime());
			prefsUtil.setVisitUrl(queryUrl);
			String requestUrl = AppConfig.checkReasonUrl + NetworkHelper.getDialingCode();
			DebugLog.logDebug("LogParser", "请求云端发送的网址：" + requestUrl);
			if (cloudRequester == null) {
				cloudRequester = new HttpTransfer(context, this);
			}
			// Made fresh before the upload because onBytesReceived fills this field during
			// uploadBytes.
			closeResponse();
			responseBuffer = new ByteArrayOutputStream();

			int uploadBytesResult = cloudRequester.uploadBytes(requestUrl, data);
			if (uploadBytesResult != 0) {
				lookupResult = -1;
			} else {
				byte[] returnData = responseBuffer.toByteArray();
				if (returnData != null && returnData.length > 0) {
					String response = new String(returnData);
					DebugLog.logDebug("LogParser", "云端返回的结果字符串:"
							+ response);
					if (url.startsWith("http://")) {
						url = url.substring("http://".length());
					}
					if(url.endsWith("/")){
						url = url.substring(0, url.length() - 1);
					}
					category = parseCategory(response);
					lookupResult = saveUrlEntry(url, category);
				}else{
					lookupResult = -1;
				}
			}

			DebugLog.logDebug("LogParser", "请求返回:"
					+ uploadBytesResult + "  本地处理结果码:" + lookupResult);
			DebugLog.logInfo("LogParser",
					"==============华丽的分割线===============");
		}
		return lookupResult;
	}

	// A malicious verdict carries the category as the quoted cats value.
	private String parseCategory(String response) {
		String temp = response.toLowerCase();
		String tmp = "result=1";
		String category = null;
		if(temp.contains(tmp)){
			// The split uses the original response, so the category keeps its case. A result=1
			// response with no second field or closing quote throws here; checkUrl catches it, and
			// nothing is stored.
			category = response.split(";")[1];
			category = category.substring("cats=\"".length(), category
					.lastIndexOf("\""));
		}
		return category;
	}

	@Override
	public void onBytesSent(int nUploaded) {

	}

	/**
	 * Only a call made while reading is false takes effect. It wraps the descriptor in a stream
	 * and starts LogReaderTask on a new named thread.
	 */
	public void startReading(FileDescriptor fileDescriptor,
			FileOutputStream fileOutputStream) {
		if (!reading) {
			reading = true;
			this.fileDescriptor = fileDescriptor;
			logStream = new FileInputStream(this.fileDescriptor);

			readerThread = new Thread(new LogReaderTask(this));
			readerThread.setName("NqAvWebLogReader");
			readerThread.start();
		}

	}

	@Override
	public void onBytesReceived(byte[] bytes, int nDownloaded)
			throws IOException {
		responseBuffer.write(bytes, 0, nDownloaded);
		responseBuffer.flush();
	}

	@Override
	public boolean isCancelled() {
		// Reports cancellation to HttpTransfer once reading is false.
		return !reading;
	}

	/**
	 * Posts the encrypted URL to the report endpoint with the dialing code and uid, and returns
	 * the first quoted value of the response: a body of error="duplicate" gives "duplicate".
	 * Returns null when offline or when the upload fails.
	 */
	public String reportUrl(String reportUrl) {
		String reportResult = null;

		// Set so that isCancelled returns false during this upload; it is not reset afterward.
		reading = true;

		String category, message;

		if (SystemUtil.isNetworkConnected(context)) {
			DebugLog.logInfo("LogParser", "要举报的URL:" + reportUrl);

			String url = URLDecoder.decode(reportUrl);
			if (url.startsWith(" ")) {
				url = url.substring(1);
			}

			message = "url=" + new String(PasswordCipher.encrypt(url.getBytes()));
			byte[] data = message.getBytes();
			WebsiteLogPrefs prefsUtil = new WebsiteLogPrefs(context);
			prefsUtil
					.setMaliciousWebsiteStartTime(DateUtils
							.getCurrentDateTime());
			prefsUtil.setVisitUrl(reportUrl);

			if (cloudRequester == null) {
				cloudRequester = new HttpTransfer(context, this);
			}
			closeResponse();
			responseBuffer = new ByteArrayOutputStream();
			url = AppConfig.reportUrl
			+ NetworkHelper.getDialingCode()
			+ "&uid="
			+ UserInfoHelper.getUid(context);
			DebugLog.logInfo("LogParser", "举报请求云端发送的网址:" + url);

			int uploadBytesResult = cloudRequester.uploadBytes(url, data);
			if (uploadBytesResult != 0) {
				reportResult = null;
			} else {
				byte[] returnData = responseBuffer.toByteArray();
				if (returnData != null) {
					String response = new String(returnData);
					category = response.split("\"")[1];
					reportResult = category;
				}
			}
			DebugLog.logDebug("LogParser", "请求返回:"
					+ uploadBytesResult + "  云端返回的错误:" + reportResult);
		}

		return reportResult;
	}

	/**
	 * Clearing reading ends the reader loop once its current read returns. The quit goes through
	 * the handler, so it runs on this thread after the messages already queued.
	 */
	public void destroy() {
		reading = false;

		if (handler != null && ready) {
			handler.post(new LooperQuitTask(this));	
		}
	}

	/**
	 * Must execute on this thread through start, because Looper.prepare binds the looper to the
	 * calling thread. loop blocks until LooperQuitTask quits it; then the store is closed and
	 * ready is cleared. An exception before loop reaches the same cleanup.
	 */
	@Override
	public void run() {

		try {
			Looper.prepare();
			initDatabase();

			handler = new LogMessageHandler(this);
			ready = true;
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (urlDatabase != null) {
			urlDatabase.close();
			urlDatabase = null;
		}
		ready = false;
	}
}
