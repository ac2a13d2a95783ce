/*
 * Confirms the first-run dialog: it stores the agreed flag taken from the checkbox, posts a
 * notification that opens the slide panel, starts that panel if it is not already running, then
 * closes the dialog activity with a slide-up animation.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

class FirstDialogConfirmListener implements DialogInterface.OnClickListener {

	private final FirstDialogActivity activity;

	FirstDialogConfirmListener(FirstDialogActivity activity) {
	    this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPrefs.setShowFirstDialog(activity, activity.agreed);
        CommonUtils.notifyWithIntent(activity, new Intent(activity, SlidePanel.class), AppPrefs.getNotificationTitle(activity),
                AppPrefs.isNotificationIconState(activity));
        // The static running flag keeps a second panel from being stacked on one already open.
        if (!SlidePanel.running) {
            Intent intent = new Intent(activity, SlidePanel.class);
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
        activity.finish();
    }
}
