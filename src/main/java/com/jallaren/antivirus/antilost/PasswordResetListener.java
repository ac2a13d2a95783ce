/*
 * Click handler that forwards a tap to the password screen's cancel method, leaving what
 * cancelling does to that screen.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class PasswordResetListener implements android.view.View.OnClickListener
{
    final AntiLostPassword password;

    PasswordResetListener(AntiLostPassword passwordScreen)
    {  this.password = passwordScreen;
    }

    public void onClick(View v)
    {  password.cancel();
    }  // end onClick
}
