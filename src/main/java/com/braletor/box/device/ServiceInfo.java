package com.braletor.box.device;

/**
 * The ServiceInfo block of the box server's reply.
 */
public class ServiceInfo {

	private String uid;
	private String resourceUpdateTime;
	private String sessionId;
	private String lastUpdate;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setResourceUpdateTime(String resourceUpdateTime) {
		this.resourceUpdateTime = resourceUpdateTime;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
