package com.jallaren.antivirus.cloud.data.bean;

/**
 * One user comment on an app, as sent in a cloud reply and kept by CloudDbHelper. The list screen
 * reads the same values under its own names: name is the user, size the date, rating the remark
 * (the user's star value) and summary the text.
 */
public class CloudComment {

	private String serverId;
	private String packageName;
	private String user;
	private String date;
	private String remark;
	private String content;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return user;
	}

	public String getSize() {
		return date;
	}

	public String getRating() {
		return remark;
	}

	public String getSummary() {
		return content;
	}
}
