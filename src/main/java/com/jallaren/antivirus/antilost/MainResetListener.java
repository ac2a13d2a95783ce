/*
 * Click handler that hands a tap straight to the main screen's toggleProtection method.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class MainResetListener implements android.view.View.OnClickListener
{
    final AntiLostMain main;

    MainResetListener(AntiLostMain mainScreen)
    {  this.main = mainScreen;
    }

    public void onClick(View v)
    {  main.toggleProtection();
    }
}
