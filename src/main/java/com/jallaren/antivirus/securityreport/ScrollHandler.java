/*
 * Handler that, on any message, smoothly scrolls the panel's scroll view down by the anti-lost
 * layout's current height and ignores the message contents.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	final SecurityReportPanel	activity;

	ScrollHandler(SecurityReportPanel activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int y = activity.antiLostLayout.getHeight();
		activity.scrollView.smoothScrollBy(0, y);
	}
}
