/*
 * A serializable value record for one call or SMS entry. Each constructor fills a different subset
 * of the public fields. The others keep Java defaults, which are 0 for numbers and null for
 * strings.
 */
package com.jallaren.antivirus.privacyspace.contacts;

import java.io.Serializable;

public class MessageRecord implements Serializable {
	public long id;
	public long date = 0;
	public int callOrSms;
	public int type;
	public String phone;
	public String name;
	public int duration;
	public int read;
	public String body;
	public int flags;
	public String label;
	public long lastModified;
	public long extraLong;
	public int state;
	public int threadId;

	public MessageRecord() {

	}

	public MessageRecord(long id, String name, long date, String body,
			int type, int read, int callOrSms) {
		super();
		this.id = id;
		this.name = name;
		this.date = date;
		this.body = body;
		this.type = type;
		this.read = read;
		this.callOrSms = callOrSms;
	}

	/**
	 * This call-style form sets duration and state but leaves body and phone null.
	 */
	public MessageRecord(long id, String name, long date, int type,
			int duration, int read, int callOrSms, int state) {
		super();
		this.id = id;
		this.name = name;
		this.date = date;
		this.type = type;
		this.duration = duration;
		this.read = read;
		this.callOrSms = callOrSms;
		this.state = state;
	}

	/**
	 * This form sets phone, threadId and flags but leaves id at 0.
	 */
	public MessageRecord(String name, int type, String phone, int threadId,
			String body, long date, int flags) {
		super();
		this.name = name;
		this.type = type;
		this.phone = phone;
		this.threadId = threadId;
		this.body = body;
		this.date = date;
		this.flags = flags;
	}

	/**
	 * The last argument is stored in state, not flags, so flags stays 0 for records built here.
	 */
	public MessageRecord(long id, String name, String number, int threadId,
			int flags) {
		this.id = id;
		this.name = name;
		this.phone = number;
		this.threadId = threadId;
		this.state = flags;
	}

	/**
	 * Only name, phone, callOrSms and type are printed, so id, date and body are left out.
	 */
	@Override
	public String toString() {
		return "name:" + name + ",phone:" + phone + ", callOrSms:" + callOrSms
				+ ", type:" + type;
	}
}
