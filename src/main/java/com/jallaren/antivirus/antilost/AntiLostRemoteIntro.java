/*
 * Intro screen for one remote command, chosen by the intent's int extra "type". onCreate sets the
 * title, image and text for types 1 to 5 and finishes for any other value. dispatchAction runs the
 * matching step. Type 1 goes to the location screen or a settings prompt. Types 2 and 3 show demo
 * confirmation dialogs. Type 5 opens the SMS content settings. Type 4 hides the next button, gets
 * no next listener, and has no case in dispatchAction.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.softsetting.ChangeSMSContent;

public class AntiLostRemoteIntro extends Activity {
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is absent, which falls to the default case and finishes.
		type = getIntent().getIntExtra("type", 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main_antilost_remote_control_intro);

		TextView tv = (TextView) findViewById(R.id.intro_title);
		TextView contentTv = (TextView) findViewById(R.id.intro_content);
		ImageView imageView = (ImageView) findViewById(R.id.intro_image);
		View nextView = findViewById(R.id.intro_next);

		switch (type) {
		case 1:
			tv.setText(getString(R.string.anti_lost_remote_locate_title));
			imageView.setImageResource(R.drawable.anti_lost_locate_command);
			contentTv.setText(getString(R.string.anti_lost_remote_locate_content));
			break;
		case 2:
			tv.setText(getString(R.string.anti_lost_remote_amuse_title));
			imageView.setImageResource(R.drawable.anti_lost_lock_command);
			contentTv.setText(getString(R.string.anti_lost_remote_amuse_content));
			break;
		case 3:
			tv.setText(getString(R.string.anti_lost_remote_alarm_title));
			imageView.setImageResource(R.drawable.anti_lost_alarm_command);
			contentTv.setText(getString(R.string.anti_lost_remote_alarm_content));
			break;
		// Type 4 sets no content text and hides the next view, unlike the other cases.
		case 4:
			tv.setText(getString(R.string.anti_lost_remote_clear_title));
			imageView.setImageResource(R.drawable.anti_lost_clear_command);
			nextView.setVisibility(View.GONE);
			break;
		case 5:
			tv.setText(getString(R.string.anti_lost_remote_sms_title));
			imageView.setImageResource(R.drawable.anti_lost_sms_command);
			contentTv.setText(getString(R.string.anti_lost_remote_sms_content));
			break;
		default:
			// finish only schedules the close; onCreate still continues and wires the listeners
			// below.
			finish();
			break;
		}

		TextView act_title = (TextView) findViewById(R.id.activity_title);
		act_title.setText(R.string.anti_lost_activity_title);

		TextView setSmsTv = (TextView)findViewById(R.id.set_sms_command);
		setSmsTv.setClickable(true);
		setSmsTv.setLinksClickable(true);
		setSmsTv.setOnClickListener(new RemoteIntroCommandListener(this));
		// Type 4 gets no next listener, matching its hidden button.
		if (type != 4) {
			nextView.setOnClickListener(new RemoteIntroClickListener(this));
		}
	}

	/**
	 * Types 1 and 5 also write an event log entry after their action. Type 4 and any other value
	 * do nothing.
	 */
	final void dispatchAction() {
		switch (type) {
		case 1:
			handleLocateRequest();
			AvLogWriter.writeLog(EventCodes.EVENT_1508);
			break;
		case 2:
			showTypeTwoDialog();
			break;
		case 3:
			showTypeThreeDialog();
			break;
		case 5:
			openSmsSettings();
			AvLogWriter.writeLog(EventCodes.EVENT_1506);
			break;
		}
	}

	private void openSmsSettings(){
		Intent localIntent = new Intent(this,ChangeSMSContent.class);
		startActivity(localIntent);
	}
	
	private void handleLocateRequest() {
		// The settings prompt appears only when GPS is off and getImsi returns fewer than 2
		// characters. If either condition fails it goes straight to AntiLostMyLocation, e.g. GPS
		// off but a 15-character IMSI still opens the location screen.
		if (!NetworkHelper.isGpsEnabled(this)
				&& CommonUtils.getImsi(this).length() < 2) {
			OnClickListener startClickListener = new LocationSettingsListener(this);
			OnClickListener cancelClickListener = new RemoteIntroNoOpListener(this);
			AlertDialog.Builder builder = DialogHelper.createBuilder(this);
			builder.setTitle(R.string.anti_lost_remote_locate_content)
					.setMessage(R.string.antilost_open_source) 
					.setPositiveButton(R.string.antispam_open_setting, startClickListener) 
					.setNegativeButton(R.string.str_cancel, cancelClickListener)
					.show();
		} else {
			startActivity(new Intent(this, AntiLostMyLocation.class));
		}
	}

	/**
	 * Lock demo prompt: DemoStartClickListener opens AntiLostLockExample and sends the demo
	 * service command, while DemoCancelClickListener only logs.
	 */
	private void showTypeTwoDialog() {
		String msg = getResources().getString(R.string.anti_lost_remote_example_msg);
		OnClickListener startClickListener = new DemoStartClickListener(this);
		OnClickListener cancelClickListener = new DemoCancelClickListener(this);
		DialogHelper.showConfirmString(this, msg, R.string.anti_lost_remote_example_title, R.string.anti_lost_remote_start_demo,
				R.string.str_cancel, startClickListener, cancelClickListener);
	}

	/**
	 * Alarm demo prompt, with a begin button and a cancel button.
	 */
	private void showTypeThreeDialog() {
		OnClickListener startClickListener = new RemoteIntroStartListener(this);
		OnClickListener cancelClickListener = new RemoteIntroCancelListener(this);
		String msg = getResources().getString(R.string.anti_lost_remote_alarm_example_msg);
		DialogHelper.showConfirmString(this, msg, R.string.anti_lost_remote_alarm_example_title, 
				R.string.begin, R.string.str_cancel, startClickListener, cancelClickListener);
	}
}
