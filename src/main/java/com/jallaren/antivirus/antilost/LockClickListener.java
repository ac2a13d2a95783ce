package com.jallaren.antivirus.antilost;

import android.view.View;

/**
 * Unlock button of the lock screen.
 */
class LockClickListener implements android.view.View.OnClickListener
{
    final AntiLostLock lock;

    LockClickListener(AntiLostLock lockActivity)
    {  this.lock = lockActivity;
    }

    public void onClick(View v)
    {
        lock.verifyPassword();
    }
}
