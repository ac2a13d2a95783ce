/*
 * Cancel listener that closes the update activity when its dialog is cancelled, for example by the
 * Back key.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
    final SoftwareUpdate activity;

    FinishOnCancelListener(SoftwareUpdate softwareUpdate)
    {
        activity = softwareUpdate;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.finish();
    }
}
