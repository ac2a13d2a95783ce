/*
 * Timer task that removes the protection window's web block view from the window manager, but only
 * while that view is shown.
 */
package com.jallaren.antivirus.protection;

import java.util.TimerTask;

class HideViewTask extends TimerTask {
	final ProtectionFloatWindow this$0;

	HideViewTask(ProtectionFloatWindow protectionfloatwindow) {
		super();
		this$0 = protectionfloatwindow;
	}

	public void run() {
		if (this$0.webBlockView.isShown())
			this$0.windowManager.removeView(this$0.webBlockView);

	}
}
