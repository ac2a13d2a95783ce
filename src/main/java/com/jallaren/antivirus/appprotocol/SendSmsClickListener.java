package com.jallaren.antivirus.appprotocol;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.SmsRegisterKey;

/**
 * Confirm button of the registration dialog.
 */
class SendSmsClickListener implements DialogInterface.OnClickListener {
	final SmsRegisterManager manager;
	private Context context;

	public SendSmsClickListener(SmsRegisterManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Send time and the sent flag (ISmsSent of the next requests) are stored before any message is
		// dispatched.
		manager.settings.setLong(SmsRegisterKey.sms_register_sms_send_time, System.currentTimeMillis());
		manager.settings.setBoolean(SmsRegisterKey.sms_register_is_send, true);
		if (manager.settings.getBoolean(SmsRegisterKey.sms_register_is_sim_changed, false)) {
			manager.sendToHandler(Message.obtain(manager.handler, 8));
		}

		// The same condition is checked again below to choose between waiting for a result and
		// resetting. Keep the two checks in step.
		if ((manager.needSend) || (manager.retryPending)) {
			DebugLog.logDebug("sssss", "开始发送短信！");
			manager.sendToHandler(Message.obtain(manager.handler, 0));
		}

		manager.settings.setBoolean(SmsRegisterKey.sms_register_is_write_to_system_db, true);
		new PaymentLauncher(this.context, this.manager.handler, null).startSmsRegister();
		if ((manager.needSend) || (manager.retryPending)) {
			manager.retryAfterDelay(context);
			DebugLog.logDebug("sssss", "检查注册是否成功！");
			// The watcher caps the wait at two minutes, while the retry thread rechecks every 30
			// s.
			new TimeoutWatcher(this).start();
		} else {
			manager.reset();
		}
	}
}
