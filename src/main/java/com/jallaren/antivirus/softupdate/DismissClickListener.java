package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdate activity;

    DismissClickListener(SoftwareUpdate softwareUpdate)
    {
        activity = softwareUpdate;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.finish();
    }
}
