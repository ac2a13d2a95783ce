/*
 * Report-button action: it sends the flagged URL through a fresh WebLogParser's reportUrl and
 * toasts any non-empty reply. Then it opens the URL anyway.
 */
package com.jallaren.antivirus.antimallink;

import android.view.View;
import android.widget.Toast;

class ReportClickListener implements View.OnClickListener {

    final WarningActivity activity;

    ReportClickListener(WarningActivity warningActivity) {
        activity = warningActivity;
    }

    @Override
    public void onClick(View v) {
        WebLogParser parser = new WebLogParser(activity);
        try {
            String result = parser.reportUrl(activity.url);
            if (null != result && result.length() > 0) {
                Toast.makeText(activity.getApplicationContext(),
                        result, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the report succeeded, because any exception above is only logged, so
        // the page opens in every case.
        activity.openUrl();
    }

}
