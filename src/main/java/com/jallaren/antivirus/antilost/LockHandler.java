package com.jallaren.antivirus.antilost;

import android.os.Message;

/**
 * Shows or hides the overlay of the lock screen according to the message code: 100 (phone
 * ringing) and 103 (emergency dialer in front) remove it, 101 (phone idle, or the lock monitor
 * finding it hidden) and 102 (call off-hook) add it again.
 */
class LockHandler extends android.os.Handler
{
    final AntiLostLock lock;

    LockHandler(AntiLostLock lockActivity)
    {  this.lock = lockActivity;
    }

    public void handleMessage(Message msg)
    {
        // A destroyed lock screen has already removed its overlay.
        if (lock.isDestroyed || lock.windowManager == null || lock.overlayView == null)
        {
            return;
        }
        switch (msg.what)
        {
            case 100:
            case 103:
                if (AntiLostLock.isOverlayShown)
                {
                    lock.windowManager.removeView(lock.overlayView);
                    AntiLostLock.isOverlayShown = false;
                }
                break;

            case 101:
            case 102:
                if (!AntiLostLock.isOverlayShown)
                {
                    lock.windowManager.addView(lock.overlayView, lock.overlayParams);
                    AntiLostLock.isOverlayShown = true;
                }
                break;

            default:  // ignore
                break;
        }
    }
}
