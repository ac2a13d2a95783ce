/*
 * Click handler that calls finishWithLog on the set-password screen when its view is tapped.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class SetPwdSubmitListener implements android.view.View.OnClickListener
{
    final AntiLostSetPwd pwd;


    SetPwdSubmitListener(AntiLostSetPwd passwordScreen)
    {  this.pwd = passwordScreen;
    }

    public void onClick(View v)
    {  pwd.finishWithLog();
    }
}
