package com.jallaren.antivirus.net.update;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.android.http.HttpTask;
import com.jallaren.android.http.ResultCallback;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.request2.ProtocolClient;

import java.io.File;
import java.util.Locale;

/**
 * Asks the update server (AppConfig.contentServerUrl) whether a newer build of the app exists and
 * downloads it into the files directory. Requests and replies are XML framed like the protocol
 * commands (ProtocolClient.encodeRequest / decodeResponse) and sent with HttpTask, so the checker
 * must be created on a Looper thread; every callback arrives on that thread.
 * <p>
 * Request: Request{MobileInfo{Model,Language,IMEI,IMSI}, ClientInfo{PlatformID,EditionID,
 * PackageName,VersionCode,VersionName}, ServiceInfo{UID,ClientVersion,IsBackground}}.
 * Reply: see UpdateReplyHandler. An update is offered when UpdateInfo@necessary is 11 (forced),
 * 12 or 13 (optional) and File@length is given; File@src is the download address.
 */
public class UpdateChecker implements ResultCallback {

	private static final String[] REPLY_KEYS = { "AppUpdateNecessary", "AppUpdateFileName",
			"AppUpdateFileLength", "AppUpdateSrc", "display", "NextConnectTime", "Prompt" };

	private final Context context;

	private final UpdateCallback callback;

	private final HttpTask httpTask;

	private ContentValues params;

	private boolean background;

	private boolean downloading = false;

	private String downloadPath;

	public UpdateChecker(Context context, UpdateCallback callback) {
		this.context = context;
		this.callback = callback;
		httpTask = new HttpTask(context, this);
	}

	/**
	 * Sends the check request. The reply's values are written into params, which the caller
	 * keeps reading after the callbacks.
	 */
	public void check(boolean background, ContentValues params) {
		cancel();
		this.background = background;
		this.params = params;
		downloading = false;
		for (String key : REPLY_KEYS) {
			params.remove(key);
		}
		httpTask.uploadBytes(AppConfig.contentServerUrl, ProtocolClient.encodeRequest(buildRequest()));
	}

	/**
	 * Downloads the file the last reply offered to files/AppUpdateFileName.
	 */
	public void download() {
		cancel();
		downloadPath = context.getFileStreamPath(params.getAsString("AppUpdateFileName")).getPath();
		downloading = true;
		httpTask.downloadToFile(params.getAsString("AppUpdateSrc"), downloadPath);
		Integer total = params.getAsInteger("AppUpdateFileLength");
		callback.onDownloadStart(total == null ? 0 : total.intValue());
	}

	public void cancel() {
		httpTask.cancel();
	}

	private void appendElement(StringBuffer xml, String name, String value) {
		xml.append("\t\t<").append(name).append('>');
		if (value != null) {
			xml.append(TextUtils.htmlEncode(value));
		}
		xml.append("</").append(name).append(">\n");
	}

	private String buildRequest() {
		String versionCode = "";
		String versionName = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(info.versionCode);
			versionName = info.versionName;
		} catch (Exception e) {
			// sent empty.
		}

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Request>\n");
		xml.append("\t<MobileInfo>\n");
		appendElement(xml, "Model", AppConfig.deviceModel);
		appendElement(xml, "Language", Locale.getDefault().toString());
		appendElement(xml, "IMEI", params.getAsString("IMEI"));
		appendElement(xml, "IMSI", params.getAsString("IMSI"));
		xml.append("\t</MobileInfo>\n\t<ClientInfo>\n");
		appendElement(xml, "PlatformID", AppConfig.clientId);
		appendElement(xml, "EditionID", AppConfig.buildNumber);
		appendElement(xml, "PackageName", context.getPackageName());
		appendElement(xml, "VersionCode", versionCode);
		appendElement(xml, "VersionName", versionName);
		xml.append("\t</ClientInfo>\n\t<ServiceInfo>\n");
		appendElement(xml, "UID", params.getAsString("UID"));
		appendElement(xml, "ClientVersion", params.getAsString("ClientVersion"));
		appendElement(xml, "IsBackground", background ? "Y" : "N");
		xml.append("\t</ServiceInfo>\n</Request>");
		return xml.toString();
	}

	private boolean isUpdateOffered() {
		Integer necessary = params.getAsInteger("AppUpdateNecessary");
		if (necessary == null || params.getAsInteger("AppUpdateFileLength") == null) {
			return false;
		}
		return necessary.intValue() == 11 || necessary.intValue() == 12 || necessary.intValue() == 13;
	}

	@Override
	public void onComplete(int result, byte[] data) {
		if (downloading) {
			downloading = false;
			if (result == 0) {
				callback.onUpdateResult(18);
			} else {
				new File(downloadPath).delete();
				callback.onUpdateResult(8);
			}
			return;
		}

		if (result != 0) {
			callback.onUpdateResult(8);
			return;
		}

		UpdateReplyHandler handler = new UpdateReplyHandler(params);
		try {
			String body = ProtocolClient.decodeResponse(data);
			if (body == null) {
				callback.onUpdateResult(14);
				return;
			}
			Xml.parse(body, handler);
		} catch (Exception e) {
			callback.onUpdateResult(14);
			return;
		}

		if (isUpdateOffered()) {
			String prompt = params.getAsString("Prompt");
			callback.onUpdateInfo(prompt == null ? "" : prompt);
		} else {
			callback.onUpdateError(handler.messages);
		}
		callback.onUpdateResult(background ? 7890 : 10);
	}

	@Override
	public void onDownloadProgress(int bytesReceived) {
		if (downloading) {
			callback.onDownloadProgress(bytesReceived);
		}
	}

	@Override
	public void onUploadProgress(int bytesSent) {
	}
}
