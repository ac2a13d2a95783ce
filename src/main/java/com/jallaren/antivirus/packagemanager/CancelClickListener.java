/*
 * Click handler for a dialog button that takes no action when pressed.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
	final ConfirmDeleteListener host;

	CancelClickListener(ConfirmDeleteListener confirmdeletelistener)
	{
		host = confirmdeletelistener;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
