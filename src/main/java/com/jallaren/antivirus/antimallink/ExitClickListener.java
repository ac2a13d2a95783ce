/*
 * Close-button action for the warning screen: it stops the browser's background process, opens the
 * help page and finishes the activity.
 */
package com.jallaren.antivirus.antimallink;

import android.view.View;

import com.jallaren.antivirus.settings.AppUtil;

class ExitClickListener implements View.OnClickListener {

    final WarningActivity activity;

    ExitClickListener(WarningActivity warningActivity) {
        activity = warningActivity;
    }

    @Override
    public void onClick(View v) {
        // killBackgroundProcesses needs API 8, so older releases restart the stock browser package
        // instead.
        if (AppUtil.isFroyoOrLater()) {
            activity.activityManager.killBackgroundProcesses(UrlFilter.getBrowserPackage(activity));
        } else {
            activity.activityManager.restartPackage("com.android.browser");
        }

        activity.openHelpPage();
        activity.finish();
    }

}
