package com.jallaren.antivirus.appprotocol;

import android.content.Context;

import com.jallaren.antivirus.settings.SmsRegisterKey;

class RetryRegisterThread extends Thread {
	final SmsRegisterManager manager;
	final Context context;
	
	 RetryRegisterThread(SmsRegisterManager manager, Context context){
		 this.manager = manager;
		 this.context = context;
	 }

	@Override
	public void run() {
		// The counter drops before the sleep, so checkRegisterResult sees the reduced count.
		this.manager.settings.setInt(SmsRegisterKey.sms_register_times,
				this.manager.settings.getInt(SmsRegisterKey.sms_register_times) - 1);

		try {
			sleep(30000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// After 30 s, the stored next command runs in the background only if it is positive and
		// the SMS is marked as sent.
		int cmd = this.manager.settings.getInt(SmsRegisterKey.sms_register_next_cmd_yes);
		if ( cmd > 0 && this.manager.settings.getBoolean(SmsRegisterKey.sms_register_is_send, false)) {
			AppLauncher.startCommandWithScene(cmd, this.context, true, this.manager.clientScene);
		}
	}
}
