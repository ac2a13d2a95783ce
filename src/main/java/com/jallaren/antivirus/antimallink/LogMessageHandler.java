/*
 * Runs on the WebLogParser thread's looper and passes the log text of each what=1 message to the
 * parser's checkUrl; it ignores other messages.
 */
package com.jallaren.antivirus.antimallink;

import android.os.Handler;
import android.os.Message;

class LogMessageHandler extends Handler {

	final WebLogParser owner;

	LogMessageHandler(WebLogParser appLogWebParser) {
		owner = appLogWebParser;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			String log = (String) msg.obj;
			owner.checkUrl(log);
		}
	}
}
