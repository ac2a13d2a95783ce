/*
 * Password gate for the anti-lost screens. The OK button stays disabled until onTextChanged sees 6
 * to 10 characters. checkPassword compares the entry with the stored secure password. On a match
 * it opens AntiLostSetting when the launching intent's "tag" extra equals "AntiVirusSetting"
 * (ignoring case), otherwise AntiLostMain, then finishes. On a mismatch it shows a warning and
 * stays open.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.softsetting.AntiLostSetting;

public class AntiLostPassword extends Activity implements TextWatcher {
	private EditText passwordInput;
	private View okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_antilost_password_input);

		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText(R.string.anti_lost_activity_title);

		passwordInput = (EditText) findViewById(R.id.password_edit);
		passwordInput.addTextChangedListener(this);
		okButton = findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new PasswordSubmitListener(this));
		findViewById(R.id.forget_password).setOnClickListener(new PasswordCancelListener(this));
		findViewById(R.id.cancel).setOnClickListener(new PasswordResetListener(this));
		// Starts disabled because an empty field fires no text-change event that could disable it.
		okButton.setEnabled(false);
	}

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
		String password = passwordInput.getText().toString();
		// Enabled only for 6 to 10 characters: "12345" stays disabled, "123456" enables, and an
		// 11-character entry disables again.
		if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 10) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}

	final void cancel() {
		finish();
	}

	final void checkPassword() {
		String actual = AppPrefs2.getInstance2(this).antiLostPrefs.getSecureString(AntiTheftKey.password);
		
		// compareTo returns 0 only for an exact, case-sensitive match.
		if (actual.compareTo(passwordInput.getText().toString()) != 0) {
			String msg = getString(R.string.anti_lost_check_password_wrong);
			DialogHelper.showMessage(this, msg, R.string.p_warning);
		} else {
			// The literal is on the left, so a missing "tag" extra (null) compares false and leads
			// to AntiLostMain.
			if("AntiVirusSetting".equalsIgnoreCase(getIntent().getStringExtra("tag"))){
				Intent localIntent = new Intent(this,AntiLostSetting.class);
				startActivity(localIntent);
			}
			else{
				Intent localIntent = new Intent(this, AntiLostMain.class);
				startActivity(localIntent);
			}
				
			// Finishing after starting the next screen keeps the password prompt out of the back
			// stack.
			finish();
		}
	}

	final void openForgotPassword() {
		startActivity(new Intent(this, AntiLostForgetPassword.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// References are dropped so the destroyed activity's views are not held by these fields.
		passwordInput = null;
		okButton = null;
	}
}
