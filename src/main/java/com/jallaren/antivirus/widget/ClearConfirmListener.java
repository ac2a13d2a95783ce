/*
 * Handles the confirm button of the clear dialog. It passes the adapter's selected apps to the
 * activity's loadAppStatsAsync. An empty selection shows a "nothing selected" toast instead, and a
 * null selection does nothing at all.
 */
package com.jallaren.antivirus.widget;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.R;

import java.util.ArrayList;

class ClearConfirmListener implements DialogInterface.OnClickListener {
	final CurrentNetApp activity;

	ClearConfirmListener(CurrentNetApp activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
        ArrayList selectedItems = this.activity.adapter.getSelectedItems();
        if (selectedItems != null) {
        	if (selectedItems.size() > 0) {
        		this.activity.loadAppStatsAsync(selectedItems);
        	} else {
        		Toast.makeText(this.activity.getApplicationContext(), 
        				R.string.widget_info_sel_nwork, 
        				Toast.LENGTH_SHORT).show();
        	}
        }
	}
	
}
