package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music volume at maximum while the demo alarm plays, for at most a minute, and then
 * stops the demo alarm.
 */
class VolumeKeeper implements Runnable
{
    final Context context;

    VolumeKeeper(Context context)
    {  this.context = context;
    }

    public void run()
    {
        int count = 0;
        while (AntiLostDemo.mIsPlayAlarm && count <= 60000)
        {
            try
            {
                Thread.sleep(1000);
                count = count + 1000;
                AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            }
            catch (InterruptedException e)
            {  e.printStackTrace();
            }
        }
        if (AntiLostDemo.mIsPlayAlarm)
        {
            AntiLostDemo.stopAlarm();
        }
    }
}
