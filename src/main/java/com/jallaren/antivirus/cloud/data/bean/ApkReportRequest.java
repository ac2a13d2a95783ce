package com.jallaren.antivirus.cloud.data.bean;

/**
 * One cloud request about a single app (rating, comment page, report) or about the local logs
 * (query). Callers hand it over through CloudManager.cloudRequest; CloudRequest writes every
 * field that is set into the request it builds. Unset fields stay null and are left out.
 */
public class ApkReportRequest {

	private String packageName;
	private String serverId;
	private String apkName;
	private String versionCode;
	private String versionName;
	private String requestType;
	private String reportType;
	private String reason;
	private String certFile;
	private String uploadFlag;
	private String scanFlag;
	private String reportFlag;
	private String pauseTime;
	private String primaryPath;
	private String secondaryPath;
	private String extraData;
	private String rating;
	private String comment;
	private String newRating;
	private String pageIndex;
	private String pageSize;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCertFile() {
		return certFile;
	}

	public void setCertFile(String certFile) {
		this.certFile = certFile;
	}

	public String getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(String uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	public String getScanFlag() {
		return scanFlag;
	}

	public void setScanFlag(String scanFlag) {
		this.scanFlag = scanFlag;
	}

	public String getReportFlag() {
		return reportFlag;
	}

	public void setReportFlag(String reportFlag) {
		this.reportFlag = reportFlag;
	}

	public String getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(String pauseTime) {
		this.pauseTime = pauseTime;
	}

	public String getPrimaryPath() {
		return primaryPath;
	}

	public void setPrimaryPath(String primaryPath) {
		this.primaryPath = primaryPath;
	}

	public String getSecondaryPath() {
		return secondaryPath;
	}

	public void setSecondaryPath(String secondaryPath) {
		this.secondaryPath = secondaryPath;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getNewRating() {
		return newRating;
	}

	public void setNewRating(String newRating) {
		this.newRating = newRating;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
