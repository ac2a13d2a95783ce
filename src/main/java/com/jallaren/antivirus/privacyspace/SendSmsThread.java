/*
 * Thread that calls the conversation's sendSms with the given phone number, off the thread that
 * starts it.
 */
package com.jallaren.antivirus.privacyspace;

class SendSmsThread extends Thread
{
	final PrivacyConversation conversation;
	final String phone;

	SendSmsThread(PrivacyConversation conversation, String phone)
	{
		this.conversation = conversation;
		this.phone = phone;
	}

	@Override
	public void run()
	{
		super.run();
		this.conversation.sendSms(this.phone);
	}
}
