/*
 * Click handler that forwards a tap on its view to the security number screen's cancel method.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class SecurityNumResetListener implements android.view.View.OnClickListener
{
    final AntiLostSetSecurityNum securityNum;

    SecurityNumResetListener(AntiLostSetSecurityNum setSecurityNumScreen)
    {  this.securityNum = setSecurityNumScreen;
    }

    public void onClick(View v)
    {  securityNum.cancel();
    }
}
