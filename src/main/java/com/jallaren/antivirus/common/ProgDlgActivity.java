/*
 * Base activity for screens that show a progress dialog. Subclasses override the empty hooks, and
 * uiHandler is a ProgDlgHandler bound to this instance. The resumed and destroyed flags track the
 * lifecycle, and resumed is cleared only in onDestroy.
 */
package com.jallaren.antivirus.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

public class ProgDlgActivity extends Activity {

    protected boolean destroyed = false;

    protected CancelableProgressDialog dialog = null;

    public boolean resumed = true;

    protected String title = "";

    public ScanProgressDialog pendingData = null;

    protected String message = "";

    protected String text = "";

    protected int progress = 0;

    private int savedOrientation = -1;

    public final Handler uiHandler = new ProgDlgHandler(this);

    protected void onPrepare() {
    }

    protected void onMessage(Message msg) {
    }

    protected void onResult(Message msg) {
    }

    protected void onProgressChanged(int progress) {
    }

    protected void onProgressTextChanged(String text) {
    }

    protected void onFinish() {

    }

    /**
     * Locks the screen to its current shape only when no orientation was requested. A width not
     * exceeding the height gives portrait, so 480x800 and square screens lock to portrait and
     * 800x480 locks to landscape.
     */
    protected void lockOrientation() {
        savedOrientation = getRequestedOrientation();
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels <= dm.heightPixels) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Restores only in the case lockOrientation changes, when the saved request was UNSPECIFIED.
     * savedOrientation starts at -1, which equals UNSPECIFIED.
     */
    protected void restoreOrientation() {
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            setRequestedOrientation(savedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        resumed = true;
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }
}
