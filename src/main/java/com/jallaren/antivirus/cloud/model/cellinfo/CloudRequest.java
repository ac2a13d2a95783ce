package com.jallaren.antivirus.cloud.model.cellinfo;

import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Xml;

import com.jallaren.antivirus.cloud.data.bean.ApkReportRequest;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.PostDataPacker;
import com.jallaren.antivirus.cloud.model.CloudScanResult;

import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the body of one cloud request. The body is the UTF-8 XML
 * {@code <Request type="..."><Param name value/>...</Request>} packed by PostDataPacker (gzip);
 * the Param elements carry the device values CloudManager collects. Types: "scan" (send: one
 * {@code <Apk id pkgName path versionCode versionName label cert/>} per app, id = its position in
 * the list, which the reply's Apk id refers back to), "report" (check), "rate" (retrieve),
 * "log" (requestQuery: the log files as Base64 {@code <Log name>} text) and "comments"
 * (requestUpdate); these carry the request's fields as attributes of one {@code <ApkReport/>}.
 */
public class CloudRequest {

	private ContentValues params;
	private ArrayList items;
	private Context context;
	private ByteArrayOutputStream buffer;

	public CloudRequest(ContentValues params, Context context) {
		this(params, null, context);
	}

	public CloudRequest(ContentValues params, ArrayList items, Context context) {
		this.params = params;
		this.items = items;
		this.context = context;
	}

	/**
	 * Without a list, every installed app that is not part of the system image is sent.
	 * Throws OperationCanceledException once CloudManager.running is cleared.
	 */
	public byte[] send() throws IOException, OperationCanceledException {
		List apps = (items != null) ? items : loadInstalledApps();
		XmlSerializer xml = begin("scan");
		for (int i = 0; i < apps.size(); i++) {
			if (!CloudManager.running) {
				throw new OperationCanceledException();
			}
			CloudScanResult app = (CloudScanResult) apps.get(i);
			xml.startTag("", "Apk");
			xml.attribute("", "id", String.valueOf(i));
			attribute(xml, "pkgName", app.getChecksum());
			attribute(xml, "path", app.getKey());
			attribute(xml, "versionCode", app.getFilePath());
			attribute(xml, "versionName", app.getDigest());
			attribute(xml, "label", app.getSampleId());
			if (app.getRawData() != null) {
				xml.attribute("", "cert", Base64.encodeToString(app.getRawData(), Base64.NO_WRAP));
			}
			xml.endTag("", "Apk");
		}
		return end(xml);
	}

	public byte[] check(ApkReportRequest request) throws IOException {
		return single("report", request);
	}

	public byte[] retrieve(ApkReportRequest request) throws IOException {
		return single("rate", request);
	}

	public byte[] requestUpdate(ApkReportRequest request) throws IOException {
		return single("comments", request);
	}

	/**
	 * Adds the contents of the request's primary and secondary files (paths under the files
	 * directory) that exist.
	 */
	public byte[] requestQuery(ApkReportRequest request) throws IOException {
		XmlSerializer xml = begin("log");
		writeReport(xml, request);
		if (request != null) {
			writeLog(xml, request.getPrimaryPath());
			writeLog(xml, request.getSecondaryPath());
		}
		return end(xml);
	}

	private byte[] single(String type, ApkReportRequest request) throws IOException {
		XmlSerializer xml = begin(type);
		writeReport(xml, request);
		return end(xml);
	}

	private XmlSerializer begin(String type) throws IOException {
		buffer = new ByteArrayOutputStream();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(buffer, "UTF-8");
		xml.startDocument("UTF-8", true);
		xml.startTag("", "Request");
		xml.attribute("", "type", type);
		if (params != null) {
			for (String name : params.keySet()) {
				Object value = params.get(name);
				xml.startTag("", "Param");
				xml.attribute("", "name", name);
				xml.attribute("", "value", value == null ? "" : value.toString());
				xml.endTag("", "Param");
			}
		}
		return xml;
	}

	private byte[] end(XmlSerializer xml) throws IOException {
		xml.endTag("", "Request");
		xml.endDocument();
		xml.flush();
		return PostDataPacker.pack(buffer.toByteArray());
	}

	private void writeReport(XmlSerializer xml, ApkReportRequest r) throws IOException {
		if (r == null) {
			return;
		}
		xml.startTag("", "ApkReport");
		attribute(xml, "packageName", r.getPackageName());
		attribute(xml, "serverId", r.getServerId());
		attribute(xml, "apkName", r.getApkName());
		attribute(xml, "versionCode", r.getVersionCode());
		attribute(xml, "versionName", r.getVersionName());
		attribute(xml, "requestType", r.getRequestType());
		attribute(xml, "reportType", r.getReportType());
		attribute(xml, "reason", r.getReason());
		attribute(xml, "certFile", r.getCertFile());
		attribute(xml, "uploadFlag", r.getUploadFlag());
		attribute(xml, "scanFlag", r.getScanFlag());
		attribute(xml, "reportFlag", r.getReportFlag());
		attribute(xml, "pauseTime", r.getPauseTime());
		attribute(xml, "extraData", r.getExtraData());
		attribute(xml, "rating", r.getRating());
		attribute(xml, "comment", r.getComment());
		attribute(xml, "newRating", r.getNewRating());
		attribute(xml, "pageIndex", r.getPageIndex());
		attribute(xml, "pageSize", r.getPageSize());
		xml.endTag("", "ApkReport");
	}

	private void writeLog(XmlSerializer xml, String path) throws IOException {
		if (path == null || path.length() == 0) {
			return;
		}
		byte[] content = CloudManager.readFileBytes(context.getFilesDir() + path);
		if (content == null) {
			return;
		}
		xml.startTag("", "Log");
		xml.attribute("", "name", path);
		xml.text(Base64.encodeToString(content, Base64.NO_WRAP));
		xml.endTag("", "Log");
	}

	private static void attribute(XmlSerializer xml, String name, String value) throws IOException {
		if (value != null) {
			xml.attribute("", name, value);
		}
	}

	/**
	 * The installed apps outside the system image, each with its certificate, read once from the
	 * APK and then from the copy cached under the package name in the files directory.
	 */
	private List loadInstalledApps() throws OperationCanceledException {
		List apps = new ArrayList();
		PackageManager pm = context.getPackageManager();
		List packages = pm.getInstalledPackages(0);
		String filesDir = context.getFilesDir().getAbsolutePath();
		for (int i = 0; i < packages.size(); i++) {
			if (!CloudManager.running) {
				throw new OperationCanceledException();
			}
			PackageInfo info = (PackageInfo) packages.get(i);
			ApplicationInfo appInfo = info.applicationInfo;
			if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			CloudScanResult app = new CloudScanResult();
			app.setChecksum(info.packageName);
			app.setKey(appInfo.sourceDir);
			app.setFilePath(String.valueOf(info.versionCode));
			app.setDigest(info.versionName);
			app.setSampleId(String.valueOf(appInfo.loadLabel(pm)));
			byte[] cert = CloudManager.readFileBytes(filesDir + "/" + info.packageName);
			if (cert == null || cert.length == 0) {
				cert = CloudManager.readCertBytes(appInfo.publicSourceDir, ".RSA",
						filesDir + "/xml/META-INF/CERT.RSA");
				CloudManager.writeFile(filesDir + "/" + info.packageName, cert);
			}
			app.setRawData(cert);
			apps.add(app);
		}
		return apps;
	}
}
