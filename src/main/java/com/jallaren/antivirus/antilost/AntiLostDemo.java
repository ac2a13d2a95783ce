/*
 * Carries out demo anti-lost commands named by an int intent extra: a looping bundled alarm at
 * full music volume, and a lock screen launched on a separate thread. Static fields hold the one
 * player and a playing flag, so repeated alarm commands leave a single sound running until
 * stopAlarm releases it.
 */
package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jallaren.antivirus.R;

import java.io.IOException;

public class AntiLostDemo
{
    public static final int COMMAND_ALARM = 1;
    public static final int COMMAND_STOP_ALARM = 2;
    public static final int COMMAND_LOCK = 3;
    public static final int COMMAND_STOP_LOCK = 4;
    public static final int COMMAND_ALARM_AND_LOCK = 5;
    public static final int COMMAND_STOP_ALARM_AND_LOCK = 6;
    public static final String COMMAND_PARAMETER = "AntiLostDemoCommand";

    public static MediaPlayer mMediaPlayer = null;
    public static Boolean mIsPlayAlarm = false;

    private static void alarm(Context context, Intent intent)
    {
	// The flag makes a second alarm command a no-op while playing, so no second player or volume
	// thread is created.
	if (mIsPlayAlarm)
	{
	    return;
	}

	mIsPlayAlarm = true;

	mMediaPlayer = new MediaPlayer();
	// If setting the source or preparing fails, the exception is printed and the method carries
	// on, leaving the flag set until stopAlarm runs.
	try
	{
	    // Raise the music stream to full volume
	    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

	    String packageName = context.getResources().getResourcePackageName(R.raw.alramsong);
	    // An android.resource URI built from the package name and raw resource id lets MediaPlayer
	    // open the packaged sound.
	    Uri location = Uri.parse("android.resource://" + packageName + "/" + R.raw.alramsong);
	    mMediaPlayer.setDataSource(context, location);
	    mMediaPlayer.prepare();
	    mMediaPlayer.setLooping(true);
	    mMediaPlayer.start();
	}
	catch (IllegalStateException e)
	{
	    e.printStackTrace();
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}

	Thread thread = new Thread(new VolumeKeeper(context));
	thread.setPriority(Thread.NORM_PRIORITY);
	thread.start();
    }

    private static void doDemoLock(Context context, Intent intent)
    {
	Thread lockThread = new Thread(new LockActivityLauncher(context));
	lockThread.setPriority(Thread.MAX_PRIORITY);
	lockThread.start();
    }

    public static void handleCommand(Context context, Intent intent)
    {
	// A missing extra defaults to COMMAND_ALARM, which, like COMMAND_ALARM_AND_LOCK, starts both
	// the alarm and the lock.
	int demoCommand = intent.getIntExtra(COMMAND_PARAMETER, COMMAND_ALARM);
	switch (demoCommand)
	{
	case COMMAND_ALARM:
	    alarm(context, intent);
	    doDemoLock(context, intent);
	    break;

	case COMMAND_STOP_ALARM:
	    stopAlarm();
	    break;

	case COMMAND_LOCK:
	    doDemoLock(context, intent);
	    break;

	case COMMAND_STOP_LOCK:
	    break;

	case COMMAND_ALARM_AND_LOCK:
	    alarm(context, intent);
	    doDemoLock(context, intent);
	    break;

	case COMMAND_STOP_ALARM_AND_LOCK:
	    stopAlarm();
	    break;

	default:
	    break;
	}
    }

    public static void stopAlarm()
    {

	// Clearing the flag lets the next alarm command build a new player. With no player, only the
	// flag changes.
	mIsPlayAlarm = false;
	if (mMediaPlayer != null)
	{
	    mMediaPlayer.release();
	    mMediaPlayer = null;
	}
    }
}
