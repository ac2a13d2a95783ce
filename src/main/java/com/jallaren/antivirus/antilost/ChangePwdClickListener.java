/*
 * Click handler that closes the password-change screen by calling its exit method when the bound
 * view is tapped.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class ChangePwdClickListener implements android.view.View.OnClickListener
{
    final AntiLostChangePwd pwd;


   ChangePwdClickListener(AntiLostChangePwd passwordScreen)
   {  this.pwd = passwordScreen;
   }

   public void onClick(View v)
   {  pwd.exit();
   }
}
