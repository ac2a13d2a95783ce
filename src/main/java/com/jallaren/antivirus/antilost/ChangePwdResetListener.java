/*
 * Click handler that forwards a tap on its view to the password-change screen's changePassword
 * method, which does the actual work.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class ChangePwdResetListener implements android.view.View.OnClickListener
{
    final AntiLostChangePwd pwd;


   ChangePwdResetListener(AntiLostChangePwd passwordScreen)
   {  this.pwd = passwordScreen;
   }

   public void onClick(View v)
   {  pwd.changePassword();
   }
}
