/*
 * Starts a clean on a worker thread, chosen by an int task code in the launching intent: 1 kills
 * tasks, then closes the activity after a delayed toast; 2 kills tasks and only toasts. A missing
 * intent or code 0 closes the activity at once. Unless the "updateWidget" extra is false, a widget
 * refresh gets its own thread first. lastCleanTime is a shared static stamp that only the code-1
 * path writes.
 */
package com.jallaren.antivirus.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.R;

/**
 * Headless dialog that runs a clean in the background. The task code comes from the
 * "com.jallaren.mobileguard.dialog_task" int extra.
 */
public class DialogActivity extends Activity {
    private Runnable cleanRunnable = new CleanResultRunnable(this);
    private Runnable summaryRunnable = new CleanSummaryRunnable(this);
    public static long lastCleanTime;

    /**
     * Create start intent param
     * 
     * @param context
     *            The parent context
     * @return Intent of start
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DialogActivity.class);
        return intent;
    }

    protected void runTask(Intent intent) {
        // Codes other than 1 and 2 start nothing and leave the activity open.
        switch (intent.getIntExtra("com.jallaren.mobileguard.dialog_task", 0)) {
        case 1:
            new Thread(cleanRunnable).start();
            break;
        case 2:
            new Thread(summaryRunnable).start();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view);
        Intent intent = getIntent();
        if (intent == null || intent.getIntExtra("com.jallaren.mobileguard.dialog_task", 0) == 0) {
            finish();
            return;
        }

        boolean needRefreshWidget = intent.getBooleanExtra("updateWidget", true);
        if (needRefreshWidget) {
            Thread thread = new Thread(new WidgetRefreshRunnable(this));
            // NORM_PRIORITY + 3 is 8, within Thread's 1 to 10 range.
            thread.setPriority(Thread.NORM_PRIORITY + 3);
            thread.start();
        }
        runTask(intent);
    }

}
