/*
 * Checks the uninstall password field as it is typed. It hides a shown error once any text is
 * present and enables the submit area only for 6 to 10 characters.
 */
package com.jallaren.antivirus.uninstall;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    
    final UninstallProtectActivity activity;
    
    PasswordTextWatcher(UninstallProtectActivity activity)
    {
        this.activity = activity;
    }
    
    public void afterTextChanged(Editable s) {
        
    }
    
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.errorView.getVisibility() == View.VISIBLE && s.length() != 0) {
            activity.errorView.setVisibility(View.GONE);
        }
        // Bounds are inclusive: 5 characters disable, 6 and 10 enable, 11 disables again. Clearing
        // the field after a wrong password gives length 0, so submit turns off.
        if (s.length() >= 6 && s.length() <= 10) {
            activity.submitLayout.setEnabled(true);
        } else {
            activity.submitLayout.setEnabled(false);
        }
    }
    
}
