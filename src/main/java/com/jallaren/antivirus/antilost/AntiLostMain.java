/*
 * Shows the main anti-lost screen. Its header reflects the stored "running" flag, and the mode
 * tiles, intro and header toggle are wired to listeners. The menu offers settings, the command
 * intro and feedback. toggleProtection enables protection through AntiLostManager and logs it, or
 * asks for confirmation before turning it off. refreshStatus redraws the header and, for
 * non-members, shows a one-time notice while protection runs. Both onCreate and onResume call it,
 * and onCreate also reports the starting state as an event.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.softsetting.AntiLostSetting;

public class AntiLostMain extends Activity
{

    /**
     * Whether the protection was already on or its notice has been shown.
     */
    boolean protectionOn = false;

    /**
     * Whether the protection is running.
     */
    private boolean shouldWarn = false;

    /**
     * Displays the detail page of the specific locking type
     * 
     * @param type
     *            The locking type
     */
    final void openRemoteIntro(int type)
    {
	Intent intent = new Intent(this, AntiLostRemoteIntro.class);
	intent.putExtra("type", type);
	startActivity(intent);
    }

    /**
     * Toggles the protection, opens or closes the service according to current
     * state
     */
    final void toggleProtection()
    {
	PrefsWrapper prefs = AppPrefs2.getInstance2(this).antiLostPrefs;
	// A missing flag counts as off, so the first tap tries to enable protection.
	boolean running = prefs.getBoolean(AntiTheftKey.running, false);

	if (!running)
	{
	    // The screen is refreshed and the enable event logged only when enableAntiLost reports
	    // success. On failure nothing changes.
	    if (AntiLostManager.enableAntiLost(this))
	    {
		refreshStatus();
		LogDatabase.writeTypeLog(11, "", this.getFilesDir().getPath());

		AvLogWriter.writeLog(EventCodes.EVENT_1501);
	    }
	} else
	{
	    // Ask before turning the protection off
	    // Confirm button listener
	    MainConfirmDialogListener confirmListener = new MainConfirmDialogListener(this, prefs);
	    // Cancel button listener
	    MainNoOpDialogListener noOpListener = new MainNoOpDialogListener(this);
	    // Nothing is turned off until the user answers the dialog. The prefs are handed to the
	    // confirm listener.
	    DialogHelper.showConfirm(this, getResources().getString(R.string.stop_find_message), R.string.stop_find_phone_title,
		    confirmListener, noOpListener);
	}
    }

    /***
     * Refreshes the current status, includes
     * 
     * 1. The top of the status icon 2. When the protection is on for a
     * non-member, a notice may pop up
     */
    void refreshStatus()
    {
	PrefsWrapper prefs = AppPrefs2.getInstance2(this).antiLostPrefs;
	// This caches the stored flag as of this refresh.
	shouldWarn = prefs.getBoolean(AntiTheftKey.running, false);
	ViewGroup header = (ViewGroup) findViewById(R.id.antistolen_startpage_header_layout);
	TextView headerMessage = (TextView) findViewById(R.id.antistolen_anti_status);

	if (shouldWarn)
	{
	    // Protected state
	    header.setBackgroundResource(R.drawable.status_background);
	    headerMessage.setText(R.string.antistole_findphone_on);
	} else
	{
	    // Unprotected state
	    protectionOn = false;
	    header.setBackgroundResource(R.drawable.status_background_danger);
	    headerMessage.setText(R.string.antistole_findphone_off);
	}
	// The notice appears only for a non-member, with protection running and protectionOn still
	// false. Example: opened with protection off, protectionOn becomes false. Enabling protection
	// then makes the flag true, so the notice shows once, and later refreshes skip it because
	// protectionOn is now true.
	if (!UserInfoHelper.isMember(this) && !protectionOn && shouldWarn)
	{
	    // protection opened
	    protectionOn = true;
	    AlertDialog.Builder builder = DialogHelper.createBuilder(this);
	    builder.setTitle(getString(R.string.note));
	    builder.setMessage(getString(R.string.anti_lost_warn_message));
	    builder.setPositiveButton(getString(R.string.about), new MainEmergencyDialogListener(this));
	    builder.setNegativeButton(getString(R.string.btnLabelCancel), new MainCancelDialogListener(this));
	    builder.setOnCancelListener(new MainCancelListener(this));
	    builder.show();
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.antistolen_main_page);
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	((TextView) findViewById(R.id.apptitle)).setText(R.string.AppNameAntiLost);

	// Statement button
	findViewById(R.id.protocol_textview).setOnClickListener(new MainProtocolListener(this));

	findViewById(R.id.antistolen_mode_four_bg).setOnClickListener(new ModeFiveClickListener(this));
	// Mode 1
	findViewById(R.id.antistolen_mode_one_bg).setOnClickListener(new ModeOneClickListener(this));
	findViewById(R.id.antistolen_mode_two_bg).setOnClickListener(new ModeThreeClickListener(this));
	findViewById(R.id.antistolen_mode_three_bg).setOnClickListener(new ModeTwoClickListener(this));
	findViewById(R.id.antistolen_mode_five_bg).setOnClickListener(new ModeFourClickListener(this));
	findViewById(R.id.alive_function_layout).setOnClickListener(new MainCommandIntroListener(this));
	// Enable or disable operation
	findViewById(R.id.antistolen_startpage_header_refresh).setOnClickListener(new MainResetListener(this));

	// Initialize state
	PrefsWrapper prefs = AppPrefs2.getInstance2(this).antiLostPrefs;
	// Seeding before refreshStatus means a non-member who opens the screen with protection already
	// running sees no notice.
	protectionOn = prefs.getBoolean(AntiTheftKey.running, false);
	refreshStatus();

	// The user type as a string and "1" or "0" for the stored running flag go to both the event
	// report and the log.
	String userID = "" + UserInfoHelper.getUserType(getApplicationContext());
	String isON;

	if (protectionOn)
	{
	    isON = "1";
	} else
	{
	    isON = "0";
	}

	EventCodes.reportEventWithTwoValues(EventCodes.EVENT_1500, userID, isON);
	AvLogWriter.writeLog(EventCodes.EVENT_1500, userID, isON);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	super.onCreateOptionsMenu(menu);
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.antilost_menu, menu);
	return true;
    }

    @Override
    public void onDestroy()
    {
	super.onDestroy();
    }

    /**
     * Handles the options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	// Unknown items return false, so the framework can handle them. Handled items return true.
	super.onOptionsItemSelected(item);
	Intent intent = null;
	switch (item.getItemId())
	{
	case R.id.antiLostSetting:
	    intent = new Intent(this, AntiLostSetting.class);
	    startActivity(intent);
	    break;
	case R.id.antiLostIntro:
	    intent = new Intent(this, AntiLostCommandIntro.class);
	    startActivity(intent);
	    AvLogWriter.writeLog(EventCodes.EVENT_1515);
	    break;
	case R.id.about:
	    CommonUtils.openFeedbackPage(this);
	    break;
	default:
	    return false;
	}
	return true;
    }

    @Override
    public void onPause()
    {
	super.onPause();
    }

    /**
     * Refreshes immediately
     */
    @Override
    public void onResume()
    {
	// On a fresh start, onCreate has already refreshed. protectionOn keeps the notice from
	// appearing twice.
	refreshStatus();
	// Members get the full mode icons, with the protocol notice hidden unless they are of the
	// basic type. Non-members see the "_no" icon variants.
	if (UserInfoHelper.isMember(this))
	{
	    View antiLostUpdateNoticeTextView = findViewById(R.id.protocol_textview);
	    if (!UserInfoHelper.isBasicType(this))
		antiLostUpdateNoticeTextView.setVisibility(View.INVISIBLE);
	    ImageView modetwo = (ImageView) findViewById(R.id.modetwoicon);
	    modetwo.setImageResource(R.drawable.remote_mode_two_iconn);
	    ImageView modethree = (ImageView) findViewById(R.id.modethreeicon);
	    modethree.setImageResource(R.drawable.remote_mode_three_icon);
	    ImageView modefive = (ImageView) findViewById(R.id.modefiveicon);
	    modefive.setImageResource(R.drawable.remote_mode_five_icon);
	} else
	{
	    ImageView modetwo = (ImageView) findViewById(R.id.modetwoicon);
	    modetwo.setImageResource(R.drawable.remote_mode_two_icon_no);
	    ImageView modethree = (ImageView) findViewById(R.id.modethreeicon);
	    modethree.setImageResource(R.drawable.remote_mode_three_icon_no);
	    ImageView modefive = (ImageView) findViewById(R.id.modefiveicon);
	    modefive.setImageResource(R.drawable.remote_mode_five_icon_no);
	}

	super.onResume();
    }

    @Override
    public void onStop()
    {
	super.onStop();
    }

}
