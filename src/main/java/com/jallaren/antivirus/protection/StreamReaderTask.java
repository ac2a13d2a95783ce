/*
 * Runnable that reads the watch thread's log stream in chunks of up to 4096 bytes while running is
 * set, and forwards each chunk as message 2000 to the worker handler.
 */
package com.jallaren.antivirus.protection;

import android.os.Message;

class StreamReaderTask implements Runnable {
	private byte data[];
	final ProtectionWatchThread this$0;

	StreamReaderTask(ProtectionWatchThread loadbackupedtask) {
		super();
		this$0 = loadbackupedtask;
		data = new byte[4096];
	}

	public void run() {
		try {
			while (this$0.running) {
				int bytesRead = this$0.logInputStream.read(data);
				// Reads of two bytes or fewer are dropped, and chunks are also dropped until the
				// handler exists and ready is set.
				if (bytesRead > 2) {
					String log = new String(data, 0, bytesRead);
					if (this$0.workerHandler != null && this$0.ready) {
						Message msg = this$0.workerHandler
								.obtainMessage(2000, log);
						this$0.workerHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception ignored) {
		}
	}
}
