/*
 * Click handler that sends a tap on its view to the password screen's openForgotPassword method.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class PasswordCancelListener implements android.view.View.OnClickListener
{
    final AntiLostPassword password;

    PasswordCancelListener(AntiLostPassword passwordScreen)
    {  this.password = passwordScreen;
    }

    public void onClick(View v)
    {  password.openForgotPassword();
    }
}
