/*
 * Applies the user's filter mode. Positions 0, 1 and 2 set modeIndex to that position and the
 * filter value to 1, 3 or 7. Any other position changes neither. In every case the dialog closes
 * and the list is rebuilt.
 */
package com.jallaren.antivirus.widget;

import android.content.DialogInterface;

/**
 * Listener to capture mode selection from user
 */
class ModeChoiceListener implements DialogInterface.OnClickListener {
	final CurrentNetAppWidget activity;

	ModeChoiceListener(CurrentNetAppWidget activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.modeIndex = 0;
			activity.filterConfig.value = 1;
			break;
		case 1:
			activity.modeIndex = 1;
			activity.filterConfig.value = 3;
			break;
		case 2:
			activity.modeIndex = 2;
			activity.filterConfig.value = 7;
			break;
		}
		dialog.dismiss();
		activity.refreshList();
	}
}
