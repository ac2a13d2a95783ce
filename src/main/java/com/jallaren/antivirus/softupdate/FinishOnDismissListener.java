/*
 * Cancel listener for the optional-update prompt: cancelling that dialog finishes the update
 * activity without starting a download.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnCancelListener
{
    final SoftwareUpdate activity;

    FinishOnDismissListener(SoftwareUpdate softwareUpdate)
    {
        activity = softwareUpdate;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.finish();
    }
}
