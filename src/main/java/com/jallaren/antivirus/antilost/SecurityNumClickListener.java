/*
 * Click handler that tells the security number screen to save its number when the bound view is
 * tapped.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class SecurityNumClickListener implements android.view.View.OnClickListener
{
    final AntiLostSetSecurityNum securityNum;

    SecurityNumClickListener(AntiLostSetSecurityNum setSecurityNumScreen)
    {
        securityNum = setSecurityNumScreen;
    }

    public void onClick(View v)
    {
        securityNum.saveSecurityNum();
    }
}
