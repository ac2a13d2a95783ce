/*
 * Runs a demo lock on the same overlay layout as the real lock. It counts down from the "second"
 * extra or a static default, one tick per second from a Timer task. Pressing unlock with any
 * non-empty text ends the demo, as does the countdown reaching zero. Both paths send the
 * stop-alarm-and-lock demo command to the main service and finish. Nothing is compared with a
 * stored password.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;

import java.util.Timer;

public class AntiLostLockExample extends Activity implements TextWatcher
{
    private EditText passwordInput;
    private Button unlockButton;
    private TextView countdownView;
    // Time (s)
    static int remainingSeconds;
    private Timer timer;

    WindowManager windowManager;

    /**
     * Overlay window related variables
     */
    View overlayView;
    WindowManager.LayoutParams overlayParams;
    boolean overlayShown;

    /**
     * The message handler of the shown demo lock screen
     */
    static Handler handler;

    /**
     * Whether the <code>onDestroy</code> had been called
     */
    boolean isDestroyed = false;

    private static int defaultCountdown = 10;

    public static Handler getHandler()
    {
	return handler;
    }

    /**
     * Sets the default seconds of countdown.
     * 
     * Must be called before the activity is created.
     * 
     * If not called, the default value is 10 seconds.
     */
    public static void setDefaultCountdown(int seconds)
    {
	// This value is read only in onCreate, when the intent carries no non-negative "second" extra.
	defaultCountdown = seconds;
    }

    /**
     * Creates the overlay
     */
    private void createOverlay()
    {
	windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	overlayParams = new WindowManager.LayoutParams();
	overlayParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	overlayParams.height = windowManager.getDefaultDisplay().getHeight() + 50;
	overlayParams.width = windowManager.getDefaultDisplay().getWidth();

	overlayView = LayoutInflater.from(this).inflate(R.layout.remote_lock, null);

	windowManager.addView(overlayView, overlayParams);
	overlayShown = true;

    }

    /**
     * Unlocks this activity
     */
    final void unlock()
    {
	// Empty input does nothing. Otherwise the stop command is sent, the timer cancelled and the
	// alarm stopped locally before finishing.
	if (!TextUtils.isEmpty(passwordInput.getText().toString()))
	{
	    Intent intent = MainService.createCommandIntent(this, 2);
	    intent.putExtra(AntiLostDemo.COMMAND_PARAMETER, AntiLostDemo.COMMAND_STOP_ALARM_AND_LOCK);
	    startService(intent);
	    timer.cancel();
	    AntiLostDemo.stopAlarm();
	    finish();
	}
    }

    /**
     * Counts down
     */
    final void tickCountdown()
    {
	// The count drops before it is displayed. Starting from 10, onCreate shows 10 and the first
	// tick shows 9. The tenth tick shows 0, and the eleventh tick, about 11 seconds in, finishes
	// the demo.
	if (remainingSeconds > 0)
	{
	    remainingSeconds--;
	    String message = getString(R.string.remote_locked_seconds, remainingSeconds);
	    countdownView.setText(message);
	} else
	{
	    // Cancelling first stops the Timer from scheduling further ticks after finish.
	    timer.cancel();
	    Intent intent = MainService.createCommandIntent(this, 2);
	    intent.putExtra(AntiLostDemo.COMMAND_PARAMETER, AntiLostDemo.COMMAND_STOP_ALARM_AND_LOCK);
	    startService(intent);
	    finish();
	}
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	isDestroyed = false;
	handler = new LockExampleHandler(this);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	//Create overlay
	createOverlay();

	// A missing or negative extra falls back to defaultCountdown. A value of 0 is kept and ends
	// the demo at the first tick.
	remainingSeconds = getIntent().getIntExtra("second", -1);
	if (remainingSeconds < 0)
	{
	    remainingSeconds = defaultCountdown;
	}
	String message = getString(R.string.remote_locked_seconds, remainingSeconds);
	countdownView = (TextView) overlayView.findViewById(R.id.notice);
	countdownView.setText(message);

	passwordInput = (EditText) overlayView.findViewById(R.id.password_edit);
	passwordInput.addTextChangedListener(this);
	unlockButton = (Button) overlayView.findViewById(R.id.unlock);
	unlockButton.setEnabled(false);
	unlockButton.setOnClickListener(new LockExampleClickListener(this));
	// Emergency phone button
	AntiLostLock.setupEmergencyButton(this, (Button) overlayView.findViewById(R.id.emergency), handler, overlayShown);
	// Start the timer
	timer = new Timer();
	// The first tick comes after one second, then one every second at a fixed rate, on the Timer's
	// own background thread.
	timer.scheduleAtFixedRate(new LockExampleTimerTask(this), 1000L, 1000L);
    }

    @Override
    public void onDestroy()
    {
	super.onDestroy();
	isDestroyed = true;
	timer.cancel();
	// Unlike the static flag in AntiLostLock, overlayShown belongs to this instance.
	if (overlayShown)
	{
	    windowManager.removeView(overlayView);
	}
	handler = null;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
	if (TextUtils.isEmpty(passwordInput.getText().toString()))
	{
	    unlockButton.setEnabled(false);
	} else
	{
	    unlockButton.setEnabled(true);
	}
    }
}
