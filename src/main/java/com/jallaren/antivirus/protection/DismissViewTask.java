/*
 * Timer task that, while the region window is marked showing, removes its layout, ignores removal
 * failures and clears the showing flag.
 */
package com.jallaren.antivirus.protection;

import java.util.TimerTask;

class DismissViewTask extends TimerTask {
	final RegionFloatWindow this$0;

	DismissViewTask(RegionFloatWindow regionfloatwindow) {
		super();
		this$0 = regionfloatwindow;
	}

	public void run() {
		if (this$0.showing) {
			try {
				this$0.windowManager.removeView(this$0.layout);
			} catch (Exception ignored) {
			}
			this$0.showing = false;
		}
	}
}
