package com.jallaren.antivirus.widget;

import android.content.DialogInterface;

/**
 * Listener to handle cancel mode selection
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final CurrentNetAppWidget activity;
	
	CancelClickListener(CurrentNetAppWidget activity) {
		this.activity = activity;
	}

	/**
	 * Nothing to undo: modeIndex and filterConfig change only in ModeChoiceListener.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing but dismiss the dialog
	}

}
