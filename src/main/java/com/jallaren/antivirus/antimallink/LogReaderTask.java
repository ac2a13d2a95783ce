/*
 * Loops on its own thread, reading chunks of up to 4096 bytes from the parser's logStream and
 * posting each one as a what=1 message while reading stays true.
 */
package com.jallaren.antivirus.antimallink;

class LogReaderTask implements Runnable {

	private byte buf[];
	final WebLogParser owner;

	LogReaderTask(WebLogParser appLogWebParser) {
		owner = appLogWebParser;
		buf = new byte[4096];
	}

	@Override
	public void run() {

		try {

			do {
				if (!owner.reading)
					break;

				int read = owner.logStream.read(buf);
				// Reads of two bytes or fewer are skipped; the loop stops only when reading turns
				// false or read throws.
				if (read <= 2)
					continue;
				String tempString = new String(buf, 0, read);

				if (owner.handler != null && owner.ready) {
					owner.handler.sendMessage(owner.handler.obtainMessage(1,
							tempString));
				}
			} while (true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
