/*
 * Negative-button handler for the forced-update prompt, branching on the activity's updateType. A
 * value of 1 finishes the screen and stores 0 as the software update type, 2 kills the app, and
 * any other value does nothing.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;

class UpdateChoiceClickListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdate activity;

    UpdateChoiceClickListener(SoftwareUpdate softwareUpdate)
    {
        activity = softwareUpdate;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // updateType is an Integer unboxed here; onCreate and onUpdateInfo set it before the
        // dialog appears.
        switch (activity.updateType) {
        case 1:
            activity.finish();
            AppPrefs2.getInstance2(activity).mainPrefs.setInt(PreferenceKey.softwareupdatetype, 0);

            break;

        case 2:
            CommonUtils.killApp(activity);
            break;
        default:
            break;

        }
    }
}
