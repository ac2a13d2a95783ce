/*
 * Singleton that runs one cloud request at a time: startRequest records the callbacks and request
 * type, and dispatchRequest starts a worker thread that fills responseData and posts 1100 to
 * workHandler. On that handler prepareUpload sends the bytes through HttpTask; as its callback,
 * onComplete stores the reply and starts a parse thread, and message 1101 later leads to
 * handleResult. Any failure goes through notifyState, which resets and informs the listener and
 * the caller's handler. The static running flag, responseData and requestData are shared by worker
 * threads and the handler.
 */
package com.jallaren.antivirus.cloud.model;

import android.accounts.NetworkErrorException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.jallaren.android.http.HttpTask;
import com.jallaren.android.http.ResultCallback;
import com.jallaren.antivirus.cloud.data.bean.ApkReportRequest;
import com.jallaren.antivirus.cloud.model.cellinfo.CloudPathConstants;
import com.jallaren.antivirus.cloud.model.cellinfo.ReplyParser;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CloudStatsLogger;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.scan.CloudScanCallback;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 与云端的接口
 *
 */
public class CloudManager implements ResultCallback {

	/**
	 * Created on the first getInstance and cleared by release, so the next getInstance after a
	 * finished or failed request builds a fresh manager.
	 */
	private static CloudManager instance = null;

	// upload timing stage: 1 started, 2 connection established, 3 data sent
	private int stage;
	private int expectedLength;
	private Long startTime;
	private CloudScanCallback listener = null;
	private Handler callbackHandler;
	public int requestType;
	/**
	 * Cleared by reset, handleResult and a failed startRequest. The worker tasks check it after their
	 * network call and drop the response when it is false.
	 */
	public static volatile boolean running = false;

	Context context = null;
	Handler workHandler = null;
	private HttpTask netClient = null;
	private CloudStatsLogger statsReporter = null;
	ArrayList pendingItems = null;
	public static ApkReportRequest cloudRequest;
	private SuspectUploader suspectUploader = null;
	private String reportUrl = "";
	private String apkNeeded = "";
	byte[] responseData = null;
	ReplyParser requestData;

	private CloudManager(Context context) {
		this.context = context.getApplicationContext();
		netClient = new HttpTask(this.context, this);
		statsReporter = new CloudStatsLogger(this.context);
		workHandler = new CloudMessageHandler(this);
	}

	/**
	 * Later calls ignore the context argument and return the existing instance until release nulls
	 * it.
	 */
	public static CloudManager getInstance(Context context) {
		if (instance == null) {
			instance = new CloudManager(context);
		}
		return instance;
	}

	/**
	 * Formats the last-modified time as yyyy-MM-dd; a missing file has lastModified 0 and so
	 * yields the epoch day. If parsing the produced string fails, today's date is used instead.
	 */
	public static String getFileDate(String filePath) {
		File file = new File(filePath);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String lastModified = dateFormat.format(new Date(file.lastModified()));
		try {
			dateFormat.parse(lastModified);
		} catch (ParseException e) {
			lastModified = dateFormat.format(new Date());
			e.printStackTrace();
		}
		return lastModified;
	}

	private void startTaskThread(ApkReportRequest request) {
		new Thread(new UpdateTask(this)).start();
	}

	/**
	 * A null content returns before touching the file; otherwise FileOutputStream replaces any
	 * earlier content, and every IO error is only printed.
	 */
	public static void writeFile(String filePath, byte[] contend) {

		if (contend == null) {
			return;
		}
		File file = new File(filePath);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(file);
			fo.write(contend);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes one key#checksum line per item, e.g. keys a and c with checksums b and d give the
	 * lines a#b and c#d, and returns true; a null or empty list deletes the file and returns
	 * false, which makes handleResult skip the suspect upload.
	 */
	private boolean saveUploadInfo(ReplyParser cloudReply) {
		boolean empty = false;
		// This local list comes from the parsed reply and shadows the field of the same name,
		// which is left untouched.
		ArrayList pendingItems = cloudReply.takeAdList();

		if (pendingItems != null && pendingItems.size() > 0) {
			String uploadNodes = "";
			for (Iterator it2 = ((ArrayList) pendingItems).iterator(); it2.hasNext();) {
				CloudScanResult result = (CloudScanResult) it2.next();
				uploadNodes += result.getKey() + "#";
				uploadNodes += result.getChecksum() + "\n";
			}
			writeFile(getUploadInfoPath(), uploadNodes.getBytes());
			empty = true;
		} else {
			try {
				File file = new File(getUploadInfoPath());
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return empty;
	}

	/**
	 * Tries the given suffix first; only when nothing is found and the suffix is .RSA does it
	 * retry with .DSA, so any other suffix gets one attempt. CertReader takes the prefix before
	 * the suffix, the reverse of this method's order.
	 */
	public static byte[] readCertBytes(String apkPath, String suffix, String certPrefix) {

		byte[] certBytes = CertReader.readCertificate(apkPath, certPrefix, suffix);

		if (certBytes == null && ".RSA".equals(suffix)) {
			certBytes = CertReader.readCertificate(apkPath, certPrefix, ".DSA");
		}
		return certBytes;
	}

	private void startQueryThread(ApkReportRequest request) {
		new Thread(new QueryTask(this)).start();
	}

	// true when the install_non_market_apps setting is on (not 0)
	public static boolean isUnknownSourcesEnabled(Context context) {
		int isUnknownAPKAvailable = Settings.Secure.getInt(
				context.getContentResolver(), "install_non_market_apps", 0);
		return (isUnknownAPKAvailable != 0) ? true : false;
	}

	/**
	 * Returns null when the file does not exist; otherwise an array sized to the file length,
	 * filled by a single read call.
	 */
	public static byte[] readFileBytes(String filePath) {
		byte[] fileBytes = null;
		BufferedInputStream is = null;

		try {
			File temp = new File(filePath);
			if (temp.exists()) {
				is = new BufferedInputStream(new FileInputStream(temp), 4096);
				int len = (int) temp.length();
				fileBytes = new byte[len];
				is.read(fileBytes, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileBytes;
	}

	/**
	 * reset runs first, so running is false and any in-flight reply is dropped, while listener and
	 * callbackHandler survive it for the reports below. Callers pass 4 for failed uploads or HTTP
	 * errors and 6 for parse or result failures. Types 13 and 1000 post no UI message.
	 */
	final void notifyState(int state) {
		reset();

		if (listener != null) {
			listener.onCloudError(state);
		}
		if (callbackHandler != null) {
			switch (requestType) {
			case 11:
			case 16:
				Message uiMessage = new Message();
				uiMessage.what = 1006;
				callbackHandler.sendMessage(uiMessage);
				break;
			case 12:
				Message uiMessage2 = new Message();
				uiMessage2.what = 1003;
				callbackHandler.sendMessage(uiMessage2);
				break;
			case 14:
				Message uiMessage3 = new Message();
				uiMessage3.what = 1004;
				callbackHandler.sendMessage(uiMessage3);
				break;
			case 15:
				Message uiMessage4 = new Message();
				uiMessage4.what = 1001;
				callbackHandler.sendMessage(uiMessage4);
				break;
			}
		}
	}

	/**
	 * Looks for an su binary in bin, xbin or sbin under the system root directory; any one present
	 * is enough.
	 */
	public static boolean isDeviceRooted() {
		String suname1 = Environment.getRootDirectory().getPath().trim() + "/bin/su";
		String suname2 = Environment.getRootDirectory().getPath().trim() + "/xbin/su";
		String suname3 = Environment.getRootDirectory().getPath().trim() + "/sbin/su";

		File file1 = new File(suname1);
		File file2 = new File(suname2);
		File file3 = new File(suname3);

		return file1.exists() || file2.exists() || file3.exists();
	}

	private String getUploadInfoPath() {
		return (context.getFilesDir() + "/upload_info.txt");
	}

	/**
	 * Drops every reference, including context, workHandler and the static instance and
	 * cloudRequest, so this object cannot run another request; callers must fetch a new one from
	 * getInstance.
	 */
	final void release() {

		if (netClient != null) {
			netClient.cancel();
			netClient = null;
		}

		if (requestData != null) {
			requestData.reset();
			requestData = null;
		}

		this.pendingItems = null;
		this.suspectUploader = null;
		this.cloudRequest = null;
		this.responseData = null;
		this.statsReporter = null;
		this.context = null;
		this.workHandler = null;
		this.callbackHandler = null;
		this.listener = null;
		this.instance = null;
	}

	/**
	 * The network check comes first, so a disconnected device throws NetworkErrorException before
	 * any thread starts. Types 11 and 16 also mark the cloud scan state in preferences, and 1000
	 * switches the scan type to background first; an unknown type throws IllegalStateException,
	 * which startRequest turns into a release and rethrow.
	 */
	private void dispatchRequest() throws NetworkErrorException {

		if (!SystemUtil.isNetworkConnected(context)) {
			throw new NetworkErrorException();
		}

		switch (requestType) {
		case 11:
			startSubmitTask();
			AppPrefs.setCloudScanState(context, true);
			break;

		case 12:
			startCheckTask();
			break;

		case 15:
			startScanListTask();
			break;

		case 13:
			startQueryThread(cloudRequest);
			break;

		case 14:
			startTaskThread(cloudRequest);
			break;

		case 1000:
			AppConfig.currentScanType = AppConfig.backgroundScanType;
			startPullTask();
			break;

		case 16:
			startReportTask();
			AppPrefs.setCloudScanState(context, true);
			break;

		default:
			throw(new IllegalStateException());
		}
	}

	/**
	 * Runs on workHandler after a worker posts 1100. A null responseData means the worker produced
	 * nothing, and the exception thrown here is reported by the handler as state 4. For types 11
	 * and 16 this starts the upload timing with the body length as the target onUploadProgress
	 * compares against. netClient is rebuilt because reset and release null it, and responseData
	 * is cleared after hand-off so onComplete can store the reply there.
	 */
	final void prepareUpload() {
		if (responseData == null) {
			throw(new InvalidParameterException());
		}
		if (requestType == 11 || requestType == 16) {
			startTime = System.currentTimeMillis();
			stage = 1;
			expectedLength = responseData.length;
		}
		if (netClient == null) {
			netClient = new HttpTask(context, this);
		}
		netClient.uploadBytes(AppConfig.cloudScanUrl, responseData);
		responseData = null;
	}

	/**
	 * Header fields read by each worker's CloudRequest; ClientVersion falls back to a fixed
	 * default when the virus database version setting is absent.
	 */
	final ContentValues buildUploadValues() {
		ContentValues params = new ContentValues();
		params.put("IMEI", CommonUtils.getImei(context));
		params.put("IMSI", CommonUtils.getImsi(context));
		params.put("ClientVersion", StringBoolSettings.getStringSettingOr(context,
				AppStartupKey.virusDBVer, "2012031601"));
		params.put("UID", UserInfoHelper.getUid(context));
		params.put("isAllowInstallOther", isUnknownSourcesEnabled(context));
		params.put("isRootPower", isDeviceRooted());

		return params;
	}

	private void startSubmitTask() {
		new Thread(new ScanTaskRunnable(this)).start();
	}

	private void startReportTask() {
		new Thread(new UploadTaskRunnable(this)).start();
	}

	private void startPullTask() {
		new Thread(new LocalScanTaskRunnable(this)).start();
	}

	private void startScanListTask() {
		new Thread(new CheckTaskRunnable(this)).start();
	}

	private void startCheckTask() {
		new Thread(new RetrieveTaskRunnable(this)).start();
	}

	/**
	 * onComplete calls this right after storing the reply; the NullPointerException for a missing
	 * reply is caught there and reported as state 6.
	 */
	private void startBatchTask() {
		if (responseData == null) {
			throw(new NullPointerException());
		}
		new Thread(new ParseTask(this)).start();
	}

	/**
	 * Needs requestData filled from the parsed reply; a null one throws and the handler reports
	 * state 6.
	 */
	final void handleResult() {

		if (requestData == null) {
			throw(new NullPointerException());
		}
		// Cleared before anything else so that a late worker result is dropped.
		running = false;

		reportUrl = requestData.getReportUrl();
		apkNeeded = requestData.getCloudVersion();

		if (listener != null) {
			listener.onCloudDone(1000);
		}

		// The URL is saved once the reply listed suspect items and gave a non-empty report URL;
		// the uploader then starts only if Wi-Fi is connected.
		if (saveUploadInfo(requestData) && !TextUtils.isEmpty(reportUrl)) {
			AppPrefs.setStringPref(context, PreferenceKey.upload_suspect_2_server_url, reportUrl);
			ConnectivityManager netStateManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = netStateManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean networkConnected = (activeNetInfo != null) ? activeNetInfo.isConnected() : false;
			if (networkConnected) {

				if (suspectUploader == null) {
					suspectUploader = new SuspectUploader(context, workHandler);
				}
				suspectUploader.start();
			}
		}

		// Without a UI handler the manager is released at once; otherwise each known type gets its
		// handling and release follows the switch, while an unknown type releases and then throws.
		if (callbackHandler == null) {
			release();
		} else {
			switch (requestType) {
			case 11:
			case 16:
				Message message = new Message();
				message.what = 1201;
				callbackHandler.sendMessage(message);
				break;
			case 12:
				Message message2 = new Message();
				message2.what = 1202;
				callbackHandler.sendMessage(message2);
				break;
			case 13:
				// Type 13 posts no message: it deletes the query request and result files and
				// sends MainService command 3 with BlockCommand 6.
				CommonUtils.deleteFile(context.getFilesDir() + CloudPathConstants.QUERY_REQUEST_FILE);
				CommonUtils.deleteFile(context.getFilesDir() + CloudPathConstants.QUERY_RESULT_FILE);

				final Intent stopIntent = MainService.createCommandIntent(context, 3);
				stopIntent.putExtra("BlockCommand", 6);
				context.startService(stopIntent);

				break;
			case 14:
				Message message3 = new Message();
				message3.what = 1203;
				callbackHandler.sendMessage(message3);
				break;
			case 15:
				Message message4 = new Message();
				message4.what = 1200;
				Bundle bundle = new Bundle();
				// Only type 15 passes data: apkIsNeed carries the reply's cloud version and
				// reportUrl the report address.
				bundle.putString("apkIsNeed", apkNeeded);
				bundle.putString("reportUrl", reportUrl);
				message4.setData(bundle);
				callbackHandler.sendMessage(message4);
				break;
			case 1000:
				if (requestData.hasWhitelist()) {
					CommonUtils.showPaymentProtectionNotice(context);
				}
				break;
			default:
				release();
				throw(new IllegalStateException());
			}
			release();

		}
	}

	/**
	 * Cancels the current request but keeps listener, callbackHandler and context, so notifyState
	 * can still report and another startRequest can follow.
	 */
	public void reset() {
		running = false;
		if (netClient != null) {
			netClient.cancel();
			netClient = null;
		}
		responseData = null;
		if (pendingItems != null) {
			pendingItems = null;
		}
		if (requestData != null) {
			requestData.reset();
			requestData = null;
		}
	}

	/**
	 * Read by the worker that dispatchRequest starts for type 16.
	 */
	public void setPendingItems(ArrayList items) {
		pendingItems = items;
	}

	/**
	 * Full teardown: reset cancels the request and release drops the singleton.
	 */
	public void stop() {
		reset();
		release();
	}

	@Override
	public void onDownloadProgress(int receivedDataLength) {
		if ((requestType == 11 || requestType == 16)
				&& stage == 3) {

			stage = 0;
			Long runTime = System.currentTimeMillis() - startTime;
			statsReporter.setWaitReplyUsetime(runTime.toString());
		}
	}

	@Override
	public void onComplete(int state, byte[] result) {
		if (state != 0) {
			notifyState(4);
			AvLogWriter.writeLog(EventCodes.CLOUD_SCAN_ERROR, String.valueOf(state));
		} else {
			this.responseData = result;

			try {
				this.requestData = null;
				startBatchTask();
			} catch (Exception e) {
				notifyState(6);
			}
		}
	}

	/**
	 * A request still running is cancelled first. running is set before dispatch so the worker
	 * sees it; if dispatch throws, the manager is released, static instance included, and the
	 * exception reaches the caller, who must call getInstance again.
	 */
	public void startRequest(CloudScanCallback listener, int requestType, Handler callbackHandler)
			throws NetworkErrorException {

		if (running) {
			this.reset();
		}

		this.listener = listener;
		this.callbackHandler = callbackHandler;
		this.requestType = requestType;
		this.responseData = null;
		running = true;

		try {
			dispatchRequest();
		} catch (Exception e) {
			running = false;
			this.release();
			throw e;
		}
	}

	@Override
	public void onUploadProgress(int sentDataLength) {
		if (requestType == 11 || requestType == 16) {
			if (stage == 1) {
				stage = 2;
				Long runTime = System.currentTimeMillis() - startTime;
				statsReporter.setChainEstablishConnUsetime(runTime.toString());
				startTime = System.currentTimeMillis();
			}
			if (expectedLength == sentDataLength && stage == 2) {
				Long runTime = System.currentTimeMillis() - startTime;
				statsReporter.setConveyPostUsetime(runTime.toString());
				startTime = System.currentTimeMillis();
				stage = 3;
			}
		}
	}
}
