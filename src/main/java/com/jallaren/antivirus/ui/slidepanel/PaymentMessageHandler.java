/*
 * Payment message handler tied to the slide panel. Its dispatchMessage is empty, so dispatched
 * messages cause no action.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.os.Message;

import com.jallaren.antivirus.payment.MessageDispatchHandler;

class PaymentMessageHandler extends MessageDispatchHandler {
	
	final SlidePanel panel;
	
	PaymentMessageHandler(SlidePanel panel)
	{
		this.panel = panel;
	}

	protected void dispatchMessage(int what, Message msg) 
	{

	}
	
}
