/*
 * Click handler for a dialog button that takes no action; it only holds the
 * UninstallOrDeleteClickListener that created it.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class DismissClickListener2 implements android.content.DialogInterface.OnClickListener
{
	final UninstallOrDeleteClickListener host;

	DismissClickListener2(UninstallOrDeleteClickListener uninstallordeleteclicklistener)
	{
		host = uninstallordeleteclicklistener;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
