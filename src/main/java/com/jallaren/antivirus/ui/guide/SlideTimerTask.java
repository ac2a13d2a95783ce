/*
 * Sends a tick to the guide's slide handler and reschedules itself every 5 seconds; a run that
 * finds the layout snapping sends nothing and ends the loop.
 */
package com.jallaren.antivirus.ui.guide;

import android.os.Message;

class SlideTimerTask implements Runnable {
	final Guide guide;

	SlideTimerTask(Guide g) {
		guide = g;
	}

	public void run() {

		if (!guide.slideLayout.isSnapping()) {

			Message msg = new Message();
			msg.what = 10;
			guide.slviewHandler.sendMessage(msg);
			guide.slviewHandler.postDelayed(guide.slviewTimer, 5000);
		}

	}

}
