/*
 * Dialog click listener whose onClick does nothing; the stored activity is never read in this
 * class.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

/**
 * onClick - listener for dialog cancel button.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final PackageBackupedActivity activity;

    DismissClickListener(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
