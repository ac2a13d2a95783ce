/*
 * Confirm action of a result dialog. It processes the given danger items, marks the risk at the
 * stored position and the virus check, then closes the activity.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

import java.util.ArrayList;

class ScanResultDeleteClickListener implements android.content.DialogInterface.OnClickListener {
	final ScanResult activity;
	final ArrayList items;
	final int position;
	
	ScanResultDeleteClickListener(ScanResult activity, ArrayList items, int position) {
		this.activity = activity;
		this.items = items;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface di, int arg1) {
		// An empty list skips processing, but the marks and finish still happen.
		if (items.size() > 0) {
			activity.processDangerList(items);
		}
		activity.markCheckRisk(position);
		activity.markCheckVirus();
		activity.finish();
	}
}
