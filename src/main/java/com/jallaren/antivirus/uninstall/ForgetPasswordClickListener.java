/*
 * Click handler for the forgot-password link of the uninstall screen. It opens
 * AntiLostForgetPassword, leaving this activity beneath it on the back stack.
 */
package com.jallaren.antivirus.uninstall;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.AntiLostForgetPassword;

class ForgetPasswordClickListener implements View.OnClickListener {
    
    final UninstallProtectActivity activity;
    
    ForgetPasswordClickListener(UninstallProtectActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.startActivity(new Intent(activity,AntiLostForgetPassword.class));
    }
    
}
