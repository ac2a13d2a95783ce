/*
 * Receives the auto-slide tick, code 10, and advances the guide's slide, except on the first tick,
 * which only clears autoSlideStarted.
 */
package com.jallaren.antivirus.ui.guide;

import android.os.Handler;
import android.os.Message;

class SlideTickHandler extends Handler {
	final Guide guide;

	SlideTickHandler(Guide g) {
		guide = g;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10: {
			if (!guide.autoSlideStarted) {
				guide.advanceSlide();
			}
			guide.autoSlideStarted = false;
			break;
		}

		}
		super.handleMessage(msg);
	}

}
