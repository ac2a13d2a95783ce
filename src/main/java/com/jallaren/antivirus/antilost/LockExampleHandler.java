/*
 * Main-thread message handler that drives the lock example screen's overlay window. Message 1 is a
 * countdown tick: it shows the overlay unless the emergency dialer or in-call screen is on top,
 * then advances the countdown. The other codes remove or re-add the overlay. The screen's
 * overlayShown flag is updated with each addView and removeView, and every add path checks it is
 * false and every remove path checks it is true, so the view is never added twice or removed when
 * absent.
 */
package com.jallaren.antivirus.antilost;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Message;
import android.view.WindowManager;

class LockExampleHandler extends android.os.Handler
{
	final AntiLostLockExample example;

	LockExampleHandler(AntiLostLockExample lockActivity)
	{  this.example = lockActivity;
	}

	public void handleMessage(Message msg)
	{
		// Messages arriving after the screen is destroyed are dropped, so no window calls reach a
		// finished activity.
		if(example.isDestroyed == false)
		{
			example.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			switch(msg.what)
			{
				case 1:
					ActivityManager manager = (ActivityManager)example.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
					// Reads the class name of the activity at the top of the foremost running
					// task.
					ComponentName componentInfo = manager.getRunningTasks(1).get(0).topActivity;
					String taskName = componentInfo.getClassName();

					// do not cover the emergency dialer or an ongoing call
					if(taskName.equalsIgnoreCase("com.android.phone.EmergencyDialer") == false && taskName.equalsIgnoreCase("com.android.phone.InCallScreen") == false)
					{
						// The overlay is only added while the countdown still has seconds left.
						if(example.overlayShown == false && AntiLostLockExample.remainingSeconds > 0)
						{
							example.windowManager.addView(example.overlayView, example.overlayParams);
							example.overlayShown = true;
						}
					}

					example.tickCountdown();
					break;

				// Codes 100 and 103 hide the overlay and codes 101 and 102 show it, each only when
				// both the window manager and the view exist.
				case 100:
					if(example.windowManager != null && example.overlayView != null && example.overlayShown == true)
					{
						example.windowManager.removeView(example.overlayView);
						example.overlayShown = false;
					}
					break;

				case 101:
					if(example.windowManager != null && example.overlayView != null && example.overlayShown == false)
					{
						example.windowManager.addView(example.overlayView, example.overlayParams);
						example.overlayShown = true;
					}
					break;

				case 102:
					if(example.windowManager != null && example.overlayView != null && example.overlayShown == false)
					{
						example.windowManager.addView(example.overlayView, example.overlayParams);
						example.overlayShown = true;
					}
					break;

				case 103:
					if(example.windowManager != null && example.overlayView != null && example.overlayShown == true)
					{
						example.windowManager.removeView(example.overlayView);
						example.overlayShown = false;
					}
					break;

				default:  // ignore
					break;
			}  // end switch
		}  // endif
	}
}
