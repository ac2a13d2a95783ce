/*
 * Shows a backup-all confirmation with backup_all and cancel buttons, handing an
 * ActionDialogListener and a ForcedActionDialogListener, both built with this listener, to
 * DialogHelper.showConfirmString.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/**
 * ConfirmClickListener - Asks for confirmation before the backup-all action.
 */
class ConfirmClickListener implements View.OnClickListener {
    final PackageBackupedActivity activity;

    ConfirmClickListener(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the progress dialog is showing, so no confirmation opens during
        // a running operation.
        if (!activity.progressDialog.isShowing()) {
            DialogHelper.showConfirmString(activity,
                    activity.getString(R.string.backup_all_ask),
                    R.string.warning_title, R.string.backup_all, R.string.cancel,
                    new ActionDialogListener(this), new ForcedActionDialogListener(this));
        }
    }
}
