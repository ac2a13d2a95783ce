/*
 * Click handler that forwards a tap to dispatchAction on the remote intro screen.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class RemoteIntroClickListener implements android.view.View.OnClickListener
{
    final AntiLostRemoteIntro intro;

    RemoteIntroClickListener(AntiLostRemoteIntro introScreen)
    {  this.intro = introScreen;
    }

    public void onClick(View v)
    {  intro.dispatchAction();
    }
}
