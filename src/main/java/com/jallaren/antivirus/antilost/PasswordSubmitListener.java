/*
 * Click handler that asks the password screen to check the entered password when its view is
 * tapped.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class PasswordSubmitListener implements android.view.View.OnClickListener
{
    final AntiLostPassword password;

    PasswordSubmitListener(AntiLostPassword passwordScreen)
    {  this.password = passwordScreen;
    }

    public void onClick(View v)
    {  password.checkPassword();
    }
}
