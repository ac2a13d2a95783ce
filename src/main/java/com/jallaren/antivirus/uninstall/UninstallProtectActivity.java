/*
 * Confirmation screen shown before the app is removed. onResume decides whether a password field
 * is needed. The submit, body-root and forgot-password listeners act on the views and
 * package-visible fields here. The submit path shows the progress dialog, runs checkDisallowedUids
 * on another thread and posts finishTask through handler, and handler, connReceiver and
 * progressDialog are shared with those helpers.
 */
package com.jallaren.antivirus.uninstall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.Disclaimer;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;

/**
 * Shown when the user uninstalls the app; asks for the confirm password
 * when that is switched on.
 */
public class UninstallProtectActivity extends Activity {
    /** Save uninstalling state. */
    public static boolean uninstalling = false;


    
    /**
     * Package-visible so the listener classes can read and toggle these views; passwordInput is
     * assigned only in onResume when strengthened mode is on.
     */
    LinearLayout submitLayout;
    TextView passwordInput;
    TextView errorView;
    /**
     * Kept after creation so repeated onResume calls do not add a second watcher.
     */
    private TextWatcher passwordWatcher = null;
    
    /**
     * Reloaded on each onResume; when true, the password is required before uninstalling.
     */
    boolean strengthenEnabled;
    

    /**
     * Filter and receiver for the broadcast awaited by the submit path; FinishRunnable unregisters
     * the receiver when non-null.
     */
    IntentFilter connFilter = null;
    BroadcastReceiver connReceiver = null;

    /**
     * Created in onCreate on the main thread, so posted runs of finishTask execute there.
     */
    Handler handler = null;
    /**
     * Non-null only while a progress dialog exists; showProgress creates it and dismissProgress
     * clears it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Whether network restrictions are set; the hint is shown only then.
     */
    private boolean hasDisallowedUids = true;

    /**
     * Override Activity.onCreate().
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uninstall_protect);
        
        errorView = (TextView) findViewById(R.id.uninstall_protect_password_error);
        errorView.setVisibility(View.GONE);

        handler = new Handler();

        // Starts false, so an exception in the check leaves the hint hidden. It becomes true only
        // on a rooted device with at least one non-empty stored restriction string.
        hasDisallowedUids = false;
        try {
            boolean bCanCleared = false;
            if (CloudManager.isDeviceRooted()) {
                SharedPreferences sharedPrefs = getSharedPreferences(
                        "NqAvWallPrefs", MODE_PRIVATE);
                String disallowedUids = sharedPrefs.getString(
                        "DisallowedUidsWifi", "");
                String disallowedUids3G = sharedPrefs.getString(
                        "DisallowedUids3G", "");
                if (!TextUtils.isEmpty(disallowedUids)
                        || !TextUtils.isEmpty(disallowedUids3G)) {
                    bCanCleared = true;
                }
            }

            if (bCanCleared) {
                hasDisallowedUids = true;
            }

        } catch (Exception e) {

        }

        // Views must be bound before listeners are set and before hideHintIfNeeded reads hintView.
        bindViews();
        // Field initializers ran at construction, so both listeners already exist here.
        wrapperLayout.setOnClickListener(cancelClick);
        submitLayout.setOnClickListener(submitClick);
        
        hideHintIfNeeded();
        
 
        findViewById(R.id.uninstall_protect_forgetpassword).setOnClickListener(new ForgetPasswordClickListener(this));
        
    }

    /**
     * Override Activity.onDestroy().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        wrapperLayout = null;
        submitLayout = null;
        hintView = null;
    }


    /**
     * The back key goes to the home screen.
     * 
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tests the event's own key code. Back is consumed and goes to the home screen instead of
        // finishing, so back never closes this screen.
        boolean result = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goHome();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Starts the home screen as a new task, leaving this activity in place beneath it.
     */
    private void goHome() {
        // goto home
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    private void removeShortcuts(String packageName) {

        Disclaimer.deleteLauncherShortCut(getApplicationContext());

        // then remove the optimize shortcut.
        Disclaimer.deleteOptimizeShortCut(getApplicationContext());
    }

    /**
     * Creates and shows a cancelable spinner only when none exists, so a second call keeps the
     * first title and message. Cancelling runs finishTask through ProgressCancelListener.
     */
    final void showProgress(String msg, String title) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog
                    .setOnCancelListener(new ProgressCancelListener(this));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    final void removeOwnShortcuts() {
        removeShortcuts(this.getPackageName());
    }

    /**
     * Bind the view in layout.
     */
    private void bindViews() {
        // The body root opens SlidePanel when tapped; the hint's visibility depends on
        // hasDisallowedUids.
        wrapperLayout = (LinearLayout) findViewById(R.id.uninstall_protect_boby_root);
        submitLayout = (LinearLayout) findViewById(R.id.uninstall_protect_submit);
        hintView = (TextView) findViewById(R.id.uninstall_protect_op_hint);
    }

    private LinearLayout wrapperLayout;
    private TextView hintView;

    private void hideHintIfNeeded() {
        if (!hasDisallowedUids) {
            hintView.setVisibility(View.GONE);
        }
    }


    /**
     * Lifts the network restrictions if any are set.
     */
    final void checkDisallowedUids() {
        // Same test as in onCreate, re-run on DisallowedCheckThread at submit time.
        boolean bCanCleared = false;
        if (CloudManager.isDeviceRooted()) {
            SharedPreferences sharedPrefs = getSharedPreferences(
                    "NqAvWallPrefs", MODE_PRIVATE);
            String disallowedUids = sharedPrefs.getString(
                    "DisallowedUidsWifi", "");
            String disallowedUids3G = sharedPrefs.getString(
                    "DisallowedUids3G", "");
            if (!TextUtils.isEmpty(disallowedUids)
                    || !TextUtils.isEmpty(disallowedUids3G)) {
                bCanCleared = true;
            }
        }

        if (bCanCleared) {
            TrafficMonitor monitor = new TrafficMonitor();
            // Restrictions are cleared only when the monitor reports itself available, but release
            // runs in both cases.
            if (monitor.isAvailable(this, false)) {
                monitor.clearRestrictions();
            }
            monitor.release();
        }

    }

    /**
     * Does nothing without a dialog; nulling the field lets a later showProgress create a fresh
     * one.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a changed setting applies when the screen returns.
        strengthenEnabled = AppPrefs2.getInstance2(this).settingPrefs.getBoolean(
                ProtectionKey.isuninstallprotectstrengthenon, false);
        if (strengthenEnabled) // 强化模式
        {
            final LinearLayout inputLayout = (LinearLayout) findViewById(R.id.uninstall_protect_password_wrapper);
            inputLayout.setVisibility(View.VISIBLE);
            // Submit starts disabled until PasswordTextWatcher sees 6 to 10 characters.
            submitLayout.setEnabled(false);
            
            passwordInput = (TextView) findViewById(R.id.uninstall_protect_password_edit);
            if (passwordWatcher == null) {
                passwordWatcher = new PasswordTextWatcher(this);
                passwordInput.addTextChangedListener(passwordWatcher);
            }
        } else {
            ((LinearLayout) findViewById(R.id.uninstall_protect_password_wrapper))
                    .setVisibility(View.GONE);
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    public static Intent createIntent(Context self) {
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setClass(self, UninstallProtectActivity.class);
        return intent;
    }

    private View.OnClickListener submitClick = new UninstallClickListener(this);

    private View.OnClickListener cancelClick = new SlidePanelClickListener(this);

    /**
     * One shared instance, so handler.removeCallbacks(finishTask) finds and drops earlier posts of
     * it.
     */
    Runnable finishTask = new FinishRunnable(this);
}
