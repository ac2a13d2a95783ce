/*
 * Click handler that calls savePassword on the set-password screen when its view is tapped.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class SetPwdResetListener implements android.view.View.OnClickListener
{
    final AntiLostSetPwd pwd;


   SetPwdResetListener(AntiLostSetPwd passwordScreen)
   {  this.pwd = passwordScreen;
   }

   public void onClick(View v)
   {  pwd.savePassword();
   }
}
