/*
 * Classifies URLs that a BookmarkObserver reports as malicious (1), clean (0) or unknown (-1). For
 * malicious URLs it opens a warning page and a WarningActivity. checkUrl skips the page that
 * showWarning itself opens, then checks the local black and white tables in UrlStore. If the URL
 * is in neither, queryCloud posts the encrypted URL and stores the verdict. start must run before
 * any lookup, because it opens the store and registers the observer; stop closes both. enabled
 * also drives isCancelled for HttpTransfer.
 */
package com.jallaren.antivirus.antimallink;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;

import com.jallaren.android.DateUtils;
import com.jallaren.android.NetworkHelper;
import com.jallaren.android.http.HttpTransfer;
import com.jallaren.android.http.TransferCallback;
import com.jallaren.antivirus.cloud.model.PasswordCipher;
import com.jallaren.antivirus.common.WebsiteLogPrefs;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class UrlFilter implements TransferCallback {

	/**
	 * Set in start and used by BookmarkObserver for its query; it is null until then.
	 */
	ContentResolver resolver = null;
	private BookmarkObserver bookmarkObserver = null;
	Context context = null;
	private UrlStore urlDatabase = null;
	private HttpTransfer cloudRequester = null;
	/**
	 * Holds the last URL that BookmarkObserver handled. It starts empty, so the first non-empty
	 * URL always passes the repeat check.
	 */
	String lastUrl = "";

	/**
	 * Filled through onBytesReceived during an upload; queryCloud replaces it before each request,
	 * and closeResponse releases it.
	 */
	private ByteArrayOutputStream responseBuffer = null;
	/**
	 * Static, so once it is resolved every instance in the process shares the cached value.
	 */
	private static String browserPackage = null;

	/**
	 * Set by start and cleared by stop; isCancelled reports its inverse.
	 */
	private volatile boolean enabled;

	public UrlFilter(Context context) {
		this.context = context;
		enabled = false;
	}

	/**
	 * Returns 1 for a URL that is found in, or added to, the black table, 0 for the white table,
	 * and -1 when the URL is skipped or the cloud gives no answer. urlDatabase must be open.
	 */
	int checkUrl(String url) {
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
		} else if (url.endsWith("/")){
			url = url.substring(0, url.lastIndexOf("/"));
		}

		// While lastHost is set, URLs containing it return -1 with no lookup. The first URL that
		// does not contain it clears lastHost, so the skip lasts only until a different site is
		// visited.
		if (WarningActivity.lastHost != null) {
			if (url.contains(WarningActivity.lastHost)) {
				return lookupResult;
			}
			WarningActivity.lastHost = null;
		}

		DebugLog.logDebug("UrlFilter", "请求的URl:" + url);
		String decodedUrl = URLDecoder.decode(url);
		if (decodedUrl.endsWith("/")) {
			decodedUrl = decodedUrl.substring(0, decodedUrl.length() - 1);
		}

		// Lookups use the decoded form. Black is checked before white, so a URL in both tables
		// counts as malicious.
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
			DebugLog.logDebug("UrlFilter", "是恶意网址，并已存在数据库黑名单");
			return 1;
		}
		if (urlDatabase.containsUrl(decodedUrl, "whiteurl")) {
			LogDatabase.writeCount(3,
					1, "",
					context.getFilesDir().getPath());
			DebugLog.logDebug("UrlFilter", "非恶意网址，并已存在数据库白名单");
			DebugLog.logDebug("UrlFilter", "WHITE_URL_FOUND");
			return 0;
		}

		// Unknown locally: the cloud gets the url before decoding
		lookupResult = queryCloud(url);

		return lookupResult;
	}

	/**
	 * Stores a cloud verdict. A null category means clean and goes to whiteurl, capped at 500
	 * rows; anything else goes to blackurl with the category as its description, capped at 200. At
	 * the cap, one row is removed through deleteFirstRow before the insert. The return value
	 * matches checkUrl's codes.
	 */
	private int saveUrlEntry(String url, String category) {
		int lookupResult = 1;
		if (category == null) {
			if (urlDatabase.countRows("whiteurl") >= 500) {
				urlDatabase.deleteFirstRow("whiteurl");
			}
			urlDatabase.insertUrl(url, "whiteurl");
			DebugLog.logDebug("UrlFilter", "新增白名单网址，已插入数据库白名单");
			LogDatabase.writeCount(3, 1,
					"", context.getFilesDir()
							.getPath());
			lookupResult = 0;
		} else {
			if (urlDatabase.countRows("blackurl") >= 200) {
				urlDatabase.deleteFirstRow("blackurl");
			}
			urlDatabase.insertUrlWithDescribe(url, category,
					"blackurl");
			DebugLog.logDebug("UrlFilter", "新增恶意网址，已插入数据库黑名单");
			LogDatabase.writeCount(6, 1,
					"", context.getFilesDir()
							.getPath());
			LogDatabase.writeCount(3, 1,
					"", context.getFilesDir()
							.getPath());
			LogDatabase.writeVirusLog(30,
					url, "", "",
					context.getFilesDir().getPath());
		}
		return lookupResult;
	}

	/**
	 * When getPackageInfo throws because the package is absent, the stock browser name is used.
	 * The result is cached, so the lookup runs at most once per process.
	 */
	public static String getBrowserPackage(Context context) {
		if (browserPackage == null)
			try {
				browserPackage = context.getApplicationContext()
						.getPackageManager().getPackageInfo(
								"com.google.android.browser", 0).packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (browserPackage == null) {
			browserPackage = "com.android.browser";
		}
		return browserPackage;
	}

	/**
	 * Returns -1 without a request when offline, and -1 on a nonzero upload result or an empty
	 * body; otherwise it returns saveUrlEntry's verdict. The visit time and the undecoded URL are
	 * written to WebsiteLogPrefs before the request.
	 */
	private int queryCloud(String queryUrl) {
		int lookupResult = -1;
		String postData, category;
		if (SystemUtil.isNetworkConnected(context)) {
			String url = URLDecoder.decode(queryUrl);
			if (url.startsWith(" ")) {
				url = url.substring(1);
			}
			
			// The body is "url=" followed by the encrypted bytes, turned into a String with the
			// default charset.
			postData = "url=" + new String(PasswordCipher.encrypt(url.getBytes()));
			byte[] data = postData.getBytes();
			WebsiteLogPrefs prefsUtil = new WebsiteLogPrefs(context);
			prefsUtil
					.setMaliciousWebsiteStartTime(DateUtils
							.getCurrentDateTime());
			prefsUtil.setVisitUrl(queryUrl);
			String requestUrl = "http://cloud.vendor.example/url/checkReascon?lang="
					+ NetworkHelper.getDialingCode();
			DebugLog.logDebug("UrlFilter", "请求云端发送的网址：" + requestUrl);
			if (cloudRequester == null) {
				cloudRequester = new HttpTransfer(context, this);
			}
			// onBytesReceived writes into this field during uploadBytes and toByteArray reads it
			// afterward, so a fresh buffer must exist before the upload.
			closeResponse();
			responseBuffer = new ByteArrayOutputStream();

			int uploadBytesResult = cloudRequester.uploadBytes(requestUrl, data);
			if (uploadBytesResult != 0) {
				lookupResult = -1;
			} else {
				byte[] returnData = responseBuffer.toByteArray();
				if (returnData != null && returnData.length > 0) {
					String response = new String(returnData);
					DebugLog.logDebug("UrlFilter", "云端返回的结果字符串:"
							+ response);
					// Stored in lower case, as the lookups compare it.
					url = url.toLowerCase();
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

			DebugLog.logDebug("UrlFilter", "请求返回:"
					+ uploadBytesResult + "  本地处理结果码:" + lookupResult);
			DebugLog.logInfo("UrlFilter",
					"==============华丽的分割线=================");
		}
		return lookupResult;
	}

	// A malicious verdict carries the category as the quoted cats value.
	private String parseCategory(String response) {
		String temp = response.toLowerCase();
		String tmp = "result=1";
		String category = null;
		if (temp.contains(tmp)) {
			// For a response such as result=1;cats="x", the second field is cats="x" and the
			// substring keeps x. Any response without result=1 yields null, which saveUrlEntry
			// treats as clean.
			category = response.split(";")[1];
			category = category.substring("cats=\"".length(), category
					.lastIndexOf("\""));
		}
		return category;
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
	 * Returns without doing anything when the URL is the warning page itself. Otherwise it opens
	 * that page in the browser, then opens WarningActivity with the URL and its stored
	 * description.
	 */
	final void showWarning(String url) {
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
		intent.setClassName(getBrowserPackage(context),
				"com.android.browser.BrowserActivity");
		context.startActivity(intent);

		Intent warnIntent = new Intent(context, WarningActivity.class);
		warnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		warnIntent.putExtra("url", url);
		warnIntent.putExtra("describe", urlDatabase.getDescribe(url));
		// setFlags replaces the flags added above, which is why NEW_TASK appears again here.
		warnIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(warnIntent);
	}

	@Override
	public void onBytesSent(int nUploaded) {
		
	}
	
	@Override
	public void onBytesReceived(byte[] bytes, int nDownloaded)
			throws IOException {
		// Runs during uploadBytes; it relies on queryCloud having created responseBuffer first.
		responseBuffer.write(bytes, 0, nDownloaded);
		responseBuffer.flush();
	}

	@Override
	public boolean isCancelled() {
		return !enabled;
	}

	/**
	 * The store is opened and the resolver set before the observer is registered, because onChange
	 * uses both.
	 */
	public void start() {
		DebugLog.logDebug("UrlFilter", "start");
		urlDatabase = new UrlStore(context);
		urlDatabase.openDatabase();
		bookmarkObserver = new BookmarkObserver(this, new Handler(Looper
				.getMainLooper()));

		resolver = context.getContentResolver();
		resolver.registerContentObserver(Browser.BOOKMARKS_URI, true,
				bookmarkObserver);

		enabled= true;
	}

	/**
	 * Unregisters the observer first so that no later onChange reaches the closed store. stop
	 * needs a prior start, since resolver is null until then.
	 */
	public void stop() {
		DebugLog.logDebug("UrlFilter", "destroy");
		resolver.unregisterContentObserver(bookmarkObserver);
		closeResponse();
		if (urlDatabase != null) {
			urlDatabase.close();
			urlDatabase = null;
		}
		enabled= false;
	}     
}
