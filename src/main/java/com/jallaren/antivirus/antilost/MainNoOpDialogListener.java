/*
 * Dialog button handler with an empty body; pressing it runs no code of its own and leaves
 * dismissal to the dialog.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

class MainNoOpDialogListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostMain main;

    MainNoOpDialogListener(AntiLostMain mainScreen)
    {
        this.main = mainScreen;
    }

    public void onClick(DialogInterface arg0, int arg1)
    {}
}
