/*
 * Button action that hands the flagged URL to the warning activity's openUrl, which removes it
 * from the black list and opens it in a browser.
 */
package com.jallaren.antivirus.antimallink;

import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {

    final WarningActivity activity;

    OpenUrlClickListener(WarningActivity warningActivity) {
        activity = warningActivity;
    }

    @Override
    public void onClick(View v) {
        activity.openUrl();
    }

}
