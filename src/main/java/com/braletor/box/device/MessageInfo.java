package com.braletor.box.device;

/**
 * One recommended application of the box server's list (an Item of its reply). The setters take
 * the Item's attributes; the names follow the reply mapping in reply.ResultItem, where "uid" is
 * the package name (getUrl) and "url" the download address (getFileName).
 */
public class MessageInfo {

	/**
	 * The user id the server assigned, sent with every request.
	 */
	public static String uid = "";

	private String timestamp;
	private String state;
	private String sourceName;
	private String content;
	private String title;
	private int messageType;
	private int priority;
	private int width;
	private String hint;
	private String imagePath;
	private String url;
	private String fileName;
	private String targetPage;
	private String buttonText;
	private String summary;
	private String tag;
	private String text;
	private String endTime;
	private int count;
	/**
	 * Display state of the row: 0 not installed, 3 installed (see AppListAdapter).
	 */
	private int rank;

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * The icon address.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setRawTitle(String title) {
		this.title = title;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * The size text shown under the name.
	 */
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * The package name.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The download address.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTargetPage(String targetPage) {
		this.targetPage = targetPage;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
