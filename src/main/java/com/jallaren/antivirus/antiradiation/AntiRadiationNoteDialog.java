package com.jallaren.antivirus.antiradiation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.common.DialogHelper;

/**
 * Untitled activity that shows a note dialog whose message and title come
 * from the "dialogMessage" and "dialogTitle" extras; it finishes when the
 * dialog is confirmed.
 * @see com.jallaren.antivirus.antiradiation.CallStateListener
 */
public class AntiRadiationNoteDialog extends Activity {

    /**
     * Shows nothing when there is no intent, and the activity then stays open with no dialog.
     */
    private void showNoteDialog() {
        Intent intent = getIntent();

        if (intent != null) {
            DialogHelper.showConfirmTitle(
                    this, intent.getStringExtra("dialogMessage"),
                    intent.getStringExtra("dialogTitle"),
                    new FinishOnClickListener(this));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content exists, so this stays ahead of
        // showing the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showNoteDialog();
    }

}
