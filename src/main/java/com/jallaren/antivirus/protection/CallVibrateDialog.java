/*
 * Activity with no title bar whose only work on creation is to show an alert with the
 * blocked_contact message and a warning title, passing a CallVibrateDialogFinishListener as the
 * alert's callback.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

public class CallVibrateDialog extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        showVibrateDialog();
    }

    private void showVibrateDialog() {
        String message = getString(R.string.blocked_contact);
        DialogHelper.showAlertString(CallVibrateDialog.this, message, R.string.title_warning, new CallVibrateDialogFinishListener(this));
    }
}
