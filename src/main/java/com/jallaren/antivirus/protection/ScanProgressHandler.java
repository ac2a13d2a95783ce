/*
 * Handler that drives the protection float window's progress bar from message 110, where arg1 is
 * the current step and arg2 the total.
 */
package com.jallaren.antivirus.protection;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.common.ShellUtils;

import java.util.List;

class ScanProgressHandler extends Handler {
	final ProtectionFloatWindow this$0;

	ScanProgressHandler(ProtectionFloatWindow protectionfloatwindow) {
		super();
		this$0 = protectionfloatwindow;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == 110) {
			// The max is arg2 - 1, so the last step fills the bar; for example, arg2 5 gives max
			// 4, reached when arg1 is 4.
			this$0.progressBar.setMax(message.arg2 - 1);
			this$0.progressBar.setProgress(message.arg1);
			// On the last step the pending hide is cancelled, status shows whether a result list
			// arrived, and the window hides two seconds later.
			if (message.arg1 == message.arg2 - 1) {
				this$0.handler.removeCallbacks(this$0.hideTask);
				if (message.obj != null) {
					this$0.refreshStatus(true);
					List res = (List) message.obj;
					if (res != null)
						ShellUtils.notifyVirusList(this$0.context, res);
				} else
					this$0.refreshStatus(false);
				this$0.handler.postDelayed(new HideFloatWindowTask(this), 2000L);
			}
		}
	}
}
