/*
 * Key listener of the warning dialog that returns true for every key. The dialog's own key
 * handling, including cancelling on back, therefore never runs.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	
	final ShowWarningTask owner;
	
	DialogKeyListener(ShowWarningTask owner)
	{
		this.owner = owner;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		return true;
	}
	
}
