package com.jallaren.antivirus.request2;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.android.NetworkHelper;
import com.jallaren.android.http.HttpTask;
import com.jallaren.android.http.ResultCallback;
import com.jallaren.antivirus.appprotocol.ProtocolResponse;
import com.jallaren.antivirus.appprotocol.SmsRegisterManager;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.scan.VirusDbFiles;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PaymentKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.SmsRegisterKey;
import com.jallaren.antivirus.util.ByteCodec;
import com.jallaren.antivirus.util.CipherHelper;
import com.jallaren.antivirus.util.FileCopier;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Runs one request at a time through HttpTask and reports through ProtocolCallback. The operation
 * field decides how completion is handled: 13 writes the reply to a file, 100 is the itp download,
 * and any other value parses the reply.
 */
public class ProtocolClient implements ResultCallback {

	private Context context;

	private ContentValues responseValues;

	private ProtocolResponse protocolInfo;

	private HttpTask downloader;

	private ProtocolCallback callback;

	private int operation;

	public ProtocolClient(Context context, ProtocolCallback callback) {
		this.context = context;
		this.callback = callback;
		downloader = new HttpTask(this.context, this);
	}

	private String getString(ContentValues params, String key) {
		if (params.containsKey(key)) {
			return params.getAsString(key);
		} else {
			return "";
		}
	}

	private boolean getBoolean(ContentValues params, String key) {
		String value = getString(params, key);

		// Only "1", "Y" or "y" count as true, so a missing key gives false.
		return (value.equals("1") || value.equalsIgnoreCase("Y"));
	}

	/**
	 * A missing key gives 0 rather than null.
	 */
	private int getInt(ContentValues params, String key) {
		if (params.containsKey(key)) {
			return params.getAsInteger(key);
		} else {
			return 0;
		}
	}

	/**
	 * Decrypts the reply, parses its XML into responseValues and protocolInfo, then reports 10
	 * through the callback. If the itp download starts instead, the report waits for that to
	 * finish. Exceptions reach onComplete, which reports 14.
	 */
	private void parseResponse(byte[] data) throws IOException, SAXException {

		String body = decodeResponse(data);

		Xml.parse(body, new ServerResponseHandler(responseValues, protocolInfo));

		protocolInfo.keyword = getString(responseValues, "SessionInfo");
		protocolInfo.pageSize = getInt(responseValues, "Command");

		// The silent flag is consumed once: it is cleared here and the stored free-strategy times
		// are reset with it.
		if (protocolInfo.silent) {
			protocolInfo.silent = false;
			AppPrefs2.getInstance2(context).freeStrategyPrefs.setString(
					FreeStrategyKey.serviceTime, null);
			AppPrefs2.getInstance2(context).freeStrategyPrefs.setString(
					FreeStrategyKey.timeType, null);
			AppPrefs2.getInstance2(context).freeStrategyPrefs.setBoolean(
					FreeStrategyKey.is_free_task_finish, false);
		}
		if (protocolInfo.resultCode == 36) {
			SmsRegisterManager smsManager = SmsRegisterManager
					.getInstance(context);
			smsManager.setSmsRegistered(getBoolean(responseValues,
					"IsRegistSuccess"));
			smsManager.setResults(protocolInfo.virusList);
		}

		if ((protocolInfo.resultCode == 22)
				|| (protocolInfo.resultCode == 9)
				|| (protocolInfo.resultCode == 33)) {
			if ((protocolInfo.serviceList != null)
					&& (protocolInfo.serviceList.size() > 0)) {
				CommonUtils.setHasFreeStrategy(context, true);
				AppPrefs2.getInstance2(context).freeStrategyPrefs.setBoolean(
						FreeStrategyKey.is_free_task_finish, false);
			} else if (!CommonUtils.hasFreeStrategy(context)) {
				CommonUtils.setHasFreeStrategy(context, false);
			}
		}

		// hasMore and pageNo are only refreshed when pageSize is 1. Otherwise hasMore keeps
		// whatever value protocolInfo already held.
		if (protocolInfo.pageSize == 1) {
			protocolInfo.hasMore = getBoolean(responseValues, "IsDataIgnore");
			protocolInfo.pageNo = getInt(responseValues, "ErrorCode");
		}

		protocolInfo.notify = getBoolean(responseValues,
				"IsNeedSecurityDownload");

		// With hasMore set, the callback fires at once and none of the fields below are read.
		if (protocolInfo.hasMore) {
			callback.notifyResult(protocolInfo.resultCode, 10);
		} else {

			String transactionRef = getString(responseValues, "TransactionRef");
			if (!TextUtils.isEmpty(transactionRef)) {
				PrefsWrapper prefs = AppPrefs2.getInstance2(context).payPrefs;
				prefs.setString(PaymentKey.transactionRef, transactionRef);
			}

			if (protocolInfo.pageSize == 16) {
				protocolInfo.channel = getString(responseValues,
						"Notification");
				protocolInfo.priority = getInt(responseValues, "event");
			} else if (protocolInfo.pageSize == 21) {
				protocolInfo.createTime = getString(responseValues,
						"Description");
			} else if (protocolInfo.pageSize == 17) {
				AppPrefs.setStringPref(context,
						PreferenceKey.next_freeuserinfocheck_time, "");
			}

			protocolInfo.cloudId = getString(responseValues, "PurchasedVirusVersion");

			protocolInfo.cloudName = getString(responseValues,
					"LatestVirusVersion");

			protocolInfo.cloudDesc = getString(responseValues, "lvfName");
			protocolInfo.sceneCode = getInt(responseValues, "size");
			protocolInfo.cloudUrl = getString(responseValues, "version");
			protocolInfo.imei = getString(responseValues, "md5");
			protocolInfo.forceUpdate = getBoolean(responseValues,
					"IsBalanceAdequate");

			// status is only overwritten when the key is present, so otherwise the earlier value
			// drives the branches below.
			if (responseValues.containsKey("OperationType")) {
				protocolInfo.status = responseValues
						.getAsInteger("OperationType");
			}

			protocolInfo.category = getString(responseValues, "Prompt");
			// Falls back to the lower-case key when the capitalised one is missing or empty.
			if (TextUtils.isEmpty(protocolInfo.category)) {
				protocolInfo.category = getString(responseValues, "prompt");
			}

			protocolInfo.source = getString(responseValues, "ReConfirmPrompt");
			// These two keep their earlier values unless the keys are present.
			if (responseValues.containsKey("NextStepCmd-YES"))
				protocolInfo.threatCount = getInt(responseValues,
						"NextStepCmd-YES");
			if (responseValues.containsKey("NextStepCmd-NO"))
				protocolInfo.safeCount = getInt(responseValues, "NextStepCmd-NO");
			protocolInfo.ignoredCount = getInt(responseValues, "times");
			protocolInfo.suffix = getString(responseValues, "chargeId");
			if (protocolInfo.status == 81) {
				protocolInfo.version = getString(responseValues, "PaymentUrl");
				protocolInfo.md5 = getString(responseValues, "AppName");
				protocolInfo.path = getString(responseValues, "CustomerKey");
				protocolInfo.language = getString(responseValues, "Country");
				protocolInfo.currency = getString(responseValues, "Currency");
				protocolInfo.token = getString(responseValues,
						"TransactionRef");
			} else if (protocolInfo.status == 11
					|| protocolInfo.status == 21
					|| protocolInfo.status == 31
					|| protocolInfo.status == 41) {
				if (protocolInfo.status == 11) {
					DebugLog.logDebug("sssss", "后台保存短信注册相关参数");
					PrefsWrapper prefs = AppPrefs2.getInstance2(context).guidePrefs;

					prefs.setBoolean(
							SmsRegisterKey.sms_register_is_need_to_register,
							true);
					prefs.setString(SmsRegisterKey.sms_register_prompt,
							getString(responseValues, "Prompt"));
					prefs.setString(
							SmsRegisterKey.sms_register_reconfirm_prompt,
							getString(responseValues, "ReConfirmPrompt"));
					prefs.setBoolean(
							SmsRegisterKey.sms_register_is_send_visible,
							getBoolean(responseValues, "IsSendVisible"));
					prefs.setString(SmsRegisterKey.sms_register_number,
							getString(responseValues, "Number"));
					prefs.setString(SmsRegisterKey.sms_register_content,
							getString(responseValues, "Content"));
					prefs.setInt(SmsRegisterKey.sms_register_count,
							getInt(responseValues, "Count"));
					prefs.setBoolean(
							SmsRegisterKey.sms_register_is_need_reconfirm,
							getBoolean(responseValues, "IsNeedReConfirm"));
					prefs.setBoolean(
							SmsRegisterKey.sms_register_is_receive_reconfirm_visible,
							getBoolean(responseValues,
									"IsReceiveReconfirmVisible"));
					prefs.setBoolean(
							SmsRegisterKey.sms_register_is_send_reconfirm_visible,
							getBoolean(responseValues,
									"IsSendReconfirmVisible"));
					prefs.setInt(
							SmsRegisterKey.sms_register_reconfirm_wait_time,
							getInt(responseValues, "ReconfirmWaitTime"));
					// Each entry is followed by "*", so [a, b] is stored as "a*b*".
					StringBuilder sb = new StringBuilder();
					for (int index = 0; index < protocolInfo.appList.size(); ++index) {
						sb.append(protocolInfo.appList.get(index) + "*");
					}
					prefs.setString(
							SmsRegisterKey.sms_register_reconfirm_content,
							sb.toString());
					prefs.setString(
							SmsRegisterKey.sms_register_reconfirm_match,
							getString(responseValues, "ReconfirmMatch"));
					prefs.setInt(SmsRegisterKey.sms_register_next_cmd_yes,
							getInt(responseValues, "NextStepCmd-YES"));
					prefs.setInt(SmsRegisterKey.sms_register_next_cmd_no,
							getInt(responseValues, "NextStepCmd-NO"));
					int times = getInt(responseValues, "times");
					// A missing or non-positive count is stored as 3.
					if (times <= 0) {
						times = 3;
					}
					prefs.setInt(SmsRegisterKey.sms_register_times, times);
				}

				protocolInfo.isFinished = getBoolean(responseValues,
						"IsSendVisible");
				protocolInfo.number = getString(responseValues, "Number");
				protocolInfo.content = getString(responseValues, "Content");
				protocolInfo.count = getInt(responseValues, "Count");

				protocolInfo.isChanged = getBoolean(responseValues,
						"IsNeedReConfirm");
				protocolInfo.isLocal = getBoolean(responseValues,
						"IsReceiveReconfirmVisible");
				protocolInfo.isRemote = getBoolean(responseValues,
						"IsSendReconfirmVisible");
				protocolInfo.duration = getInt(responseValues,
						"ReconfirmWaitTime");
				protocolInfo.description = getString(responseValues,
						"ReconfirmNumber");
				protocolInfo.name = getString(responseValues, "ReconfirmMatch");
			} else if (protocolInfo.status == 90) {

			} else if (protocolInfo.status == 82
					|| protocolInfo.status == 51) {

				protocolInfo.rawData = getString(responseValues,
						"PaymentCentreUrl");
				protocolInfo.level = getInt(responseValues, "openType");
			} else if (protocolInfo.status == 12
					|| protocolInfo.status == 22
					|| protocolInfo.status == 32
					|| protocolInfo.status == 42
					|| protocolInfo.status == 61
					|| protocolInfo.status == 62
					|| protocolInfo.status == 63) {

				protocolInfo.isOk = getBoolean(responseValues, "IsClickVisible");
				protocolInfo.url = getString(responseValues, "URL");
				protocolInfo.errorMessage = getInt(responseValues, "Internal");
				protocolInfo.errorCode = getInt(responseValues, "Count");
				protocolInfo.title = getString(responseValues, "Rule");
				protocolInfo.detail = getString(responseValues, "PostData");
				protocolInfo.success = getBoolean(responseValues, "IsMsgVisible");
				protocolInfo.total = getInt(responseValues, "PageIndex");
				protocolInfo.packageName = getString(responseValues,
						"ConfirmMatch");
				protocolInfo.successSign = getString(responseValues, "SuccessSign");
				protocolInfo.pageIndex = getInt(responseValues, "CheckTime");
			}

			// operation becomes 100 before the download starts, so onComplete unzips instead of
			// parsing, and reportResult reports 10 whatever the outcome.
			if (!CommonUtils.isSupported(context)
					&& NetworkHelper.isSimulator()
					&& responseValues.containsKey("itpUrl")) {
				protocolInfo.extra = getString(responseValues, "itpUrl");
				operation = 100;
				downloadItpFile();
			} else {
				callback.notifyResult(protocolInfo.resultCode, 10);
			}

		}
	}

	/**
	 * The first 16 bytes decode to the key and the rest is the ciphertext. The body offset uses
	 * the decoded key's length, so that key must be 16 bytes to line up with the header. Input
	 * shorter than 16 bytes throws from arraycopy. Returns null when decryption fails.
	 */
	public static String decodeResponse(byte[] data) {
		String decodedString = null;
		// The first 16 bytes carry the encoded key
		byte[] newVersionByte = new byte[16];
		System.arraycopy(data, 0, newVersionByte, 0, newVersionByte.length);

		byte[] encryptkey = ByteCodec.decode(newVersionByte);
		byte[] encodedReturn = new byte[data.length - encryptkey.length];

		System.arraycopy(data, encryptkey.length, encodedReturn, 0,
				encodedReturn.length);
		try {
			decodedString = new String(CipherHelper.decrypt(encodedReturn, encryptkey), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodedString;
	}

	/**
	 * On failure, both the downloaded and the unzipped file are deleted and the exception is
	 * rethrown, so onComplete reports 14.
	 */
	private void unzipItpFile() throws IOException {
		File file = new File(context.getFilesDir().getPath()
				+ "/itpFile.dat");
		try {
			FileCopier.unzip(
					file.getPath(),
					context.getFilesDir().getPath()
							+ "/itpFileUnzip.dat");
		} catch (Exception e) {
			VirusDbFiles.deleteFile(file.getPath());
			VirusDbFiles.deleteFile(context.getFilesDir().getPath()
					+ "/itpFileUnzip.dat");
			throw e;
		}
	}

	/**
	 * Resolves to the same itpFile.dat in the files directory that unzipItpFile reads.
	 */
	private void downloadItpFile() throws IOException {
		String path = context.getFileStreamPath(
				"itpFile.dat").getCanonicalPath();
		downloader.downloadToFile(protocolInfo.extra, path);
	}

	/**
	 * The version header is the 10 UTF-8 bytes of "newversion". Only as many bytes as the
	 * unencoded version and key are copied from the encoded forms, so encode must return at least
	 * that many. For example, 10 + key length + ciphertext length gives the buffer size.
	 */
	public static byte[] encodeRequest(String initialBuf) {
		byte[] returnBuf = null;
		String original = new String("newversion");
		byte[] newversion = null;
		byte[] encryptKey = null;
		try {

			newversion = original.getBytes("utf-8");
			encryptKey = CipherHelper.generateKey();
			returnBuf = CipherHelper.encrypt(initialBuf.getBytes("utf-8"), encryptKey);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Layout: encoded version, encoded key, encrypted body
		byte[] sendBuf = new byte[newversion.length + encryptKey.length
				+ returnBuf.length];

		byte[] encodedVersion = ByteCodec.encode(newversion);

		System.arraycopy(encodedVersion, 0, sendBuf, 0, newversion.length);

		byte[] encodedKey = ByteCodec.encode(encryptKey);

		System.arraycopy(encodedKey, 0, sendBuf, newversion.length, encryptKey.length);

		System.arraycopy(returnBuf, 0, sendBuf, newversion.length
				+ encryptKey.length, returnBuf.length);
		return sendBuf;
	}

	/**
	 * The transfer is cancelled before reporting. Under operation 100, 10 is always reported, so a
	 * failed itp step reaches the caller as success.
	 */
	private void reportResult(int result) {

		downloader.cancel();

		if (operation == 100) {
			callback.notifyResult(protocolInfo.resultCode, 10);
		} else {
			callback.notifyResult(protocolInfo.resultCode, result);
		}
	}

	/**
	 * Cancels any transfer in flight and drops the previous request's state. Calling
	 * onDownloadProgress or reportResult afterwards needs protocolInfo set again first.
	 */
	public void reset() {
		if (downloader != null) {
			downloader.cancel();
		}
		responseValues = null;
		protocolInfo = null;
	}

	@Override
	public void onUploadProgress(int percent) {

	}

	@Override
	public void onDownloadProgress(int percent) {
		// Progress is only forwarded for operation 13, with sceneCode passed as the size.
		if (operation == 13) {
			callback.notifyResultWithSize(protocolInfo.resultCode, percent,
					protocolInfo.sceneCode);
		}
	}

	/**
	 * params and response are kept and written back into during parsing, so the caller sees the
	 * results in the same objects. operation and resultCode are set before the request is built
	 * because later callbacks read them.
	 */
	public void sendRequest(int command, ContentValues params,
			ProtocolResponse response) throws IOException {
		reset();

		responseValues = params;
		protocolInfo = response;
		String appUrl = CommonUtils.getAppUrl();
		operation = command;
		protocolInfo.resultCode = command;
		XmlRequestBuilder xmlbuilder = new XmlRequestBuilder(responseValues,
				context, protocolInfo);
		byte[] data = encodeRequest(xmlbuilder.build(command));

		// Under operation 13, the reply is written to the file named by cloudDesc, and a 0
		// progress report is sent straight away.
		if (operation == 13) {
			String canonicalPath = context.getFileStreamPath(protocolInfo.cloudDesc).getCanonicalPath();
			downloader.uploadBytesToFile(appUrl, data, canonicalPath);
			callback.notifyResultWithSize(command, 0, protocolInfo.sceneCode);
		} else {
			downloader.uploadBytes(appUrl, data);
		}
	}

	@Override
	public void onComplete(int result, byte[] data) {

		// Any non-zero transfer result is reported as 8 and logged. Operations 11 and 9 get an
		// extra log entry.
		if (result != 0) {
			reportResult(8);

			AvLogWriter.writeLog(EventCodes.EVENT_9900, String.valueOf(result));

			if (operation == 11) {
				AvLogWriter.writeLog(EventCodes.EVENT_9800,
						String.valueOf(result));
			} else if (operation == 9) {
				AvLogWriter.writeLog(EventCodes.EVENT_9801,
						String.valueOf(result));
			}
		} else {
			try {
				if (operation == 13) {
					// The body went to a file rather than being parsed, so success is marked in
					// the caller's params.
					responseValues.put("AVDBUpdateSuccess", "1");
					callback.notifyResult(protocolInfo.resultCode, 10);
				} else if (operation == 100) {
					unzipItpFile();
					callback.notifyResult(protocolInfo.resultCode, 10);
				} else {
					parseResponse(data);
				}
			} catch (Exception e) {
				// Any parse, decode or unzip failure is reported as 14.
				reportResult(14);
			}
		}
	}
}
