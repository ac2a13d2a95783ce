package com.jallaren.antivirus.freestrategy;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.SmsInterceptor;

import java.util.ArrayList;

public class SendSmsTask extends Thread {

	private ArrayList selectedNumbers;
	private Context context;
	private String smsContent;
	private boolean hasSmsData;

	public SendSmsTask(Context context, Intent intent) {
		selectedNumbers = new ArrayList();
		smsContent = null;
		hasSmsData = false;
		this.context = context;
		if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT") 
				&& intent.hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER")) {
			
			selectedNumbers = intent
					.getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER");
			
			smsContent = intent
					.getStringExtra("com.jallaren.antivirus.SMS_CONTENT");
			hasSmsData = true;
		}
	}

	@Override
	public void run() {
		if(hasSmsData) {
			String[] numbers = (String[]) selectedNumbers.toArray(new String[0]);
			SmsInterceptor.sendMultipartSms(context, smsContent, true, numbers);
		}
	}

}
