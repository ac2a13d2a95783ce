/*
 * While the alarm flag stays set, raises the music stream to its maximum volume once a second for
 * about a minute. It then stops the alarm and starts ResetDelayThread to text the ring success
 * message to the requester.
 */
package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.media.AudioManager;

import com.jallaren.antivirus.R;

class VolumeMaxRunnable implements Runnable
{
    final AntiLostManager monitor;


    VolumeMaxRunnable(AntiLostManager lockMonitor)
    {  this.monitor = lockMonitor;
    }

    public void run()
    {
        int count = 0;

        // keep the music stream at maximum volume for up to a minute while the alarm rings
        while(AntiLostManager.alarmActive == true && count <= 60000)
        {
            try
            {
                Thread.sleep(1000);
                // Each completed pass adds 1000, and the loop allows count up to 60000, so at most
                // 61 passes run: after 60 passes count is 60000, which still passes the check.
                count = count + 1000;

                AudioManager audioMgr = (AudioManager)monitor.context.getSystemService(Context.AUDIO_SERVICE);
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            }
            catch(InterruptedException e)
            {  e.printStackTrace();
            }
        }

        // Reached when the alarm flag clears or the count runs out; stopAlarm is called in both
        // cases.
        AntiLostManager.stopAlarm();

        String result = monitor.context.getString(R.string.antilost_command_ring_result_success);
        Thread    locationHandler = new ResetDelayThread(this, result);
        locationHandler.start();
    }

}
