/*
 * Dialog button handler on the remote intro screen whose click runs no code.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

class RemoteIntroNoOpListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostRemoteIntro intro;

    RemoteIntroNoOpListener(AntiLostRemoteIntro introScreen)
    {  this.intro = introScreen;
    }

    public void onClick(DialogInterface dialog, int which)
    {}
}
