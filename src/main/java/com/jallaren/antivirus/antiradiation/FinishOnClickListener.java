package com.jallaren.antivirus.antiradiation;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes the AntiRadiationNoteDialog activity it was built with,
 * whichever button is pressed.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final AntiRadiationNoteDialog dialog;

    FinishOnClickListener(final AntiRadiationNoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        this.dialog.finish();
    }
}
