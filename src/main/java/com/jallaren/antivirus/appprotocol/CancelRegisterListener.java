package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;
import android.os.Message;

import com.jallaren.antivirus.settings.SmsRegisterKey;

class CancelRegisterListener implements DialogInterface.OnClickListener  {
	final SmsRegisterManager manager;
    CancelRegisterListener(SmsRegisterManager outer){
		this.manager = outer;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.manager.settings.setBoolean(SmsRegisterKey.sms_register_is_write_to_system_db, false);
		this.manager.settings.setBoolean(SmsRegisterKey.sms_register_is_send, false);
		this.manager.sendToHandler(Message.obtain(this.manager.handler, 207));
		manager.reset();
	}

}
