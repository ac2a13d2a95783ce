/*
 * Click handler that calls unlock on the lock example screen when its view is tapped.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class LockExampleClickListener implements android.view.View.OnClickListener
{
    final AntiLostLockExample example;

    LockExampleClickListener(AntiLostLockExample lockExample)
    {  this.example = lockExample;
    }

    public void onClick(View v)
    {
        example.unlock();
    }
}
