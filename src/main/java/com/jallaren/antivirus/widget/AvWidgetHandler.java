/*
 * Handler bound to an AvWidget whose message switch has no cases, so every message goes straight
 * to the base Handler.
 */
package com.jallaren.antivirus.widget;

import android.os.Handler;
import android.os.Message;

class AvWidgetHandler extends Handler {
	final AvWidget widget;

	AvWidgetHandler(AvWidget widget) {
		this.widget = widget;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		}
		super.handleMessage(msg);
	}

}
