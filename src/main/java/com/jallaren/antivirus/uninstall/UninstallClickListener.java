/*
 * Handles the submit tap on the uninstall screen. With strengthened protection on, the typed
 * password must equal the stored anti-lost password; otherwise an error shows and nothing else
 * happens. On success it marks uninstalling, shows progress and lifts network restrictions on a
 * background thread. It then either finishes at once, or sends a command and waits for a broadcast
 * with a 15-second fallback.
 */
package com.jallaren.antivirus.uninstall;

import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;

class UninstallClickListener implements View.OnClickListener {
    
    final UninstallProtectActivity activity;
    
    UninstallClickListener(UninstallProtectActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View v) {
                    
        // The && short-circuits, so passwordInput, which onResume assigns only in strengthened
        // mode, is read only then.
        if (activity.strengthenEnabled && !activity.passwordInput.getText().toString().equals(
                    AppPrefs2.getInstance2(activity).antiLostPrefs.getSecureString(AntiTheftKey.password))) {
            activity.errorView.setText(R.string.lock_psw_err);
            activity.errorView.setTextColor(Color.RED);
            activity.errorView.setVisibility(View.VISIBLE);
            // Clearing the field makes PasswordTextWatcher see length 0, which disables submit
            // while the error stays visible.
            activity.passwordInput.setText(""); 
            return;
        }
        
        UninstallProtectActivity.uninstalling = true;
        activity.showProgress(activity.getString(R.string.message_removing_2),
                activity.getString(R.string.please_wait_2));

        DisallowedCheckThread disallowedThread = new DisallowedCheckThread(this);
        disallowedThread.start();

        try {
            if (CommonUtils.isConnectWhenUninstall(activity)
                    && !AppPrefs.isFirstRun(activity)) {
                AppLauncher.sendCommand18(activity,true);
                // Removing first keeps a single queued run of finishTask. 15 * 1000 gives a 15,000
                // ms fallback if no broadcast arrives.
                activity.handler.removeCallbacks(activity.finishTask);

                activity.handler.postDelayed(activity.finishTask, 15 * 1000);
                // Any earlier receiver is unregistered before a new one replaces it, so at most
                // one is registered.
                if (activity.connReceiver != null) {
                    activity.unregisterReceiver(activity.connReceiver);
                }
                activity.connFilter = new IntentFilter();
                activity.connFilter
                        .addAction("NqAvUninstConnCompleted");
                activity.connReceiver = new ConnectionReceiver(this);
                activity.registerReceiver(activity.connReceiver, activity.connFilter);

            } else {
                // Without the network step, the finish task runs as soon as the main thread takes
                // it.
                activity.handler.removeCallbacks(activity.finishTask);
                activity.handler.post(activity.finishTask);
            }

        } catch (Exception e) {
        }
    }
}
