/*
 * Posted to the parser's handler, so the looper quits on its own thread and WebLogParser.run can
 * finish.
 */
package com.jallaren.antivirus.antimallink;

class LooperQuitTask implements Runnable {

	final WebLogParser owner;

	LooperQuitTask(WebLogParser appLogWebParser) {
		owner = appLogWebParser;
	}

	@Override
	public void run() {
		owner.handler.getLooper().quit();
	}
}
