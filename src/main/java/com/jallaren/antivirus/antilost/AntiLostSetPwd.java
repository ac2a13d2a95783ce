/*
 * Sets the anti-lost password from two fields; the OK button enables only while both hold 6 to 10
 * characters. savePassword stores the first field as the secure password when the two match. With
 * intent "type" 1, the only value that keeps the modify tip visible, it either opens
 * AntiLostSetSecurityNum (no number stored yet) or turns protection on directly. Any other type
 * shows a toast instead. The back key and finishWithLog write the same event log.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;

public class AntiLostSetPwd extends Activity implements TextWatcher {
	private EditText passwordField, confirmField;
	private TextView lengthWarning;
	private Button okButton;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antilost_setpwd);

		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText(R.string.anti_lost_activity_title);

		// Read before the views are set up, because the tip visibility below depends on it.
		actionType = getIntent().getIntExtra("type", 0);

		passwordField = (EditText) findViewById(R.id.antilost_pwd_first);
		confirmField = (EditText) findViewById(R.id.antilost_pwd_second);
		passwordField.addTextChangedListener(this);
		confirmField.addTextChangedListener(this);
		lengthWarning = (TextView) findViewById(R.id.anti_lost_password_reminder);

		Button cancelButton = (Button)findViewById(R.id.btn_antilost_cancel);
		cancelButton.setOnClickListener(new SetPwdSubmitListener(this));
		okButton = (Button)findViewById(R.id.btn_antilost_ok);
		okButton.setOnClickListener(new SetPwdResetListener(this));
		if (actionType != 1) {
			findViewById(R.id.antilost_modify_tip).setVisibility(View.GONE);
		}
		okButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		passwordField = confirmField = null;
		okButton = null;
		lengthWarning = null;
	}

	/**
	 * 1 selects the path in savePassword that continues setup and starts protection; any other
	 * value, including the default 0, just saves and shows a toast.
	 */
	int actionType;

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int start, int before,
			int count) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int start, int before,
			int count) {
		String firstPassword = passwordField.getText().toString();
		String secondPassword = confirmField.getText().toString();
		if (TextUtils.isEmpty(firstPassword) || TextUtils.isEmpty(secondPassword)) {
			okButton.setEnabled(false);
		} else {
			// Only lengths are checked here: "123456" and "1234567" enable the button even though
			// they differ; equality is checked in savePassword.
			if (firstPassword.length() >= 6 && firstPassword.length() <= 10 &&
					secondPassword.length() >= 6 && secondPassword.length() <= 10) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
		}

		// The warning looks only at the first field, e.g. 11 characters shows it while the button
		// is also disabled.
		if(firstPassword.length() > 10) {
			lengthWarning.setVisibility(View.VISIBLE);
		} else {
			lengthWarning.setVisibility(View.GONE);
		}
	}

	/**
	 * finish does not end the method, so the log is still written after it.
	 */
	final void finishWithLog() {
		finish();
		AvLogWriter.writeLog(EventCodes.EVENT_1519);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AvLogWriter.writeLog(EventCodes.EVENT_1519);
		}
		return super.onKeyDown(keyCode, event);
	}

	final void savePassword() {
		String firstPassword = passwordField.getText().toString();
		String secondPassword = confirmField.getText().toString();
		// Saves when the texts are identical (case-sensitive) or the first is empty. Otherwise it
		// warns and clears only the confirm field so the user retypes it.
		if (firstPassword.compareTo(secondPassword) == 0
				|| TextUtils.isEmpty(firstPassword)) {
			PrefsWrapper antiLostPrefs = AppPrefs2.getInstance2(this).antiLostPrefs;
			antiLostPrefs.setSecureString(AntiTheftKey.password, firstPassword);
			if (actionType == 1) {
				AvLogWriter.writeLog(EventCodes.EVENT_1520);
				String number = antiLostPrefs.getSecureString(
						AntiTheftKey.securitynum);
				// With no stored security number, the next setup step opens with type 1. Otherwise
				// protection starts here with the same sequence AntiLostSetSecurityNum uses for
				// type 1: notification, start and running flags, service command 16 and type log
				// 11.
				if (TextUtils.isEmpty(number)) {
					Intent intent = new Intent(this,
							AntiLostSetSecurityNum.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					CommonUtils.showAppNotification(this,getResources().getString(R.string.app_notification));
					antiLostPrefs.setBoolean(AntiTheftKey.start, true);
					antiLostPrefs.setBoolean(AntiTheftKey.running, true);
					startService(MainService.createCommandIntent(this, 16));
					LogDatabase.writeTypeLog(11, "", getFilesDir().getPath());
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.anti_lost_save_password_ok, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 100);
				toast.show();
			}
			// Finishes on both success paths, after the next screen has been started.
			finish();
		} else {
			String msg = getString(R.string.anti_lost_save_password_twice_different);
			DialogHelper.showMessage(this, msg, R.string.p_warning);
			confirmField.setText("");
		}
	}
}
