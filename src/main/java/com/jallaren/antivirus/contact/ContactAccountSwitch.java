/*
 * Lets a user sign in to a different contact backup account. Two text fields enable the submit
 * button only when both hold non-blank text. Submitting sends the trimmed username, password and
 * device UID to an AccountProcessor as request 2, behind a cancelable progress dialog. The
 * processor reports back through onStateChanged, which on success chains request 6 with the same
 * ContentValues and then reads its Code result. On Code 0 the credentials and parsed AccountInfo
 * go into the contact preferences, the static account name is updated, and this screen and any
 * open AccountAdminGuide are closed; every failure or cancel path clears the shared values and
 * resets the processor.
 */
package com.jallaren.antivirus.contact;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.account.AccountProcessor;
import com.jallaren.antivirus.account.ProgressListener;
import com.jallaren.antivirus.common.CancelableProgressDialog;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.Calendar;

public class ContactAccountSwitch extends ProgDlgActivity implements TextWatcher,
	ProgressListener {
	/**
	 * Request parameters and results shared with accountProcessor across submitLogin,
	 * onStateChanged and saveAccountPrefs; it is created in onCreate and cleared on every cancel
	 * or failure path.
	 */
	private ContentValues values;

	private TextView titleView;

	private EditText userNameEdit;

	private EditText passwordEdit;

	private Button submitButton;

	/**
	 * Runs the numbered account requests and calls back onStateChanged, because this activity is
	 * passed to it as its ProgressListener.
	 */
	private AccountProcessor accountProcessor;

	final void openCreateAccount() {
		Intent intent = new Intent(this, ContactAccountCreate.class);
		startActivity(intent);
		AvLogWriter.writeLog(EventCodes.EVENT_2107);
	}

	/**
	 * Both fields are trimmed, so credentials with surrounding spaces are sent without them; the
	 * title and dialog fields assigned here are inherited and used by the handler messages.
	 */
	final void submitLogin() {
		String username = userNameEdit.getText().toString().trim();
		String userpws = passwordEdit.getText().toString().trim();

		title = (String) getText(R.string.contact_account_switch_01a9);
		dialog = CancelableProgressDialog.create(this, title, uiHandler);
		// 1: show the progress dialog
		CommonUtils.sendMessage(uiHandler, 1);

		// Cleared first so keys left by an earlier attempt, such as Code or AccountInfo, cannot be
		// read as results of this one.
		values.clear();
		values.put("Username", username);
		values.put("Password", userpws);
		values.put("UID", UserInfoHelper
			.getUid(this));

		try {
			accountProcessor.startRequest(2, values);
			CommonUtils.sendMessage(uiHandler, 1);
		} catch (Exception e) {
			values.clear();
			accountProcessor.reset();
			CommonUtils.sendMessage(uiHandler, 4);
			DialogHelper.showMessageRes(this, R.string.main_page_004c, R.string.cloud_monitor_virus_tip_0000);
		}
	}

	/**
	 * Cancel account Login
     */
	final void cancelLogin() {
		// Clears the credentials held in values and resets the processor before closing the
		// screen.
		values.clear();
		accountProcessor.reset();

		finish();
	}

	final void openResetPassword() {
		String url = "http://o.vendor.example";
		// env is fixed at 0, so only the first case of each switch is taken: the l=zh_cn page when
		// NetworkHelper.isSimulator() is true and the l=en_us page otherwise, which means the
		// initial url is replaced in either branch.
		int env = 0;
		if (NetworkHelper.isSimulator()) {
			switch (env) {
			case 0:
				url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
				break;
			case 1:
				url = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=zh_cn";
				break;
			case 2:
				url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
				break;
			}
		} else {
			switch (env) {
			case 0:
				url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
				break;
			case 1:
				url = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=en_us";
				break;
			case 2:
				url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
				break;
			}
		}

		// Hands the page to whatever app handles ACTION_VIEW for this URL.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(it);

		AvLogWriter.writeLog(EventCodes.EVENT_2106);
	}

	@Override
	protected void onPrepare() {
		// Hook inherited from ProgDlgActivity; it returns the shared values and the processor to
		// an empty state.
		values.clear();
		accountProcessor.reset();
	}

	@Override
	public void onStateChanged(int commandId, int resultId) {
		// 10 marks a successful request; the result of command 6 is handled in any case
		if (resultId != 10
			&& commandId != 6) {
			// 4: dismiss the progress dialog
			CommonUtils.sendMessage(uiHandler, 4);
			DialogHelper.showMessageRes(this, R.string.main_page_004c, R.string.cloud_monitor_virus_tip_0000);
			return;
		}

		// Reaching here means either a successful result or any result of command 6; a successful
		// result of any other command, such as the login request 2, falls to default and chains
		// command 6 with the same values.
		switch (commandId) {
		case 6: {
			CommonUtils.sendMessage(uiHandler, 4);

			// If values has no Code, or the Code is none of 0, -1, -2 or -3, the dialog is
			// dismissed and nothing else happens, leaving the user on this screen.
			if (values.containsKey("Code")) {
				String result = values
					.getAsString("Code");
				if (result.equals("0")) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.contact_account_switch_01aa, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
					toast.show();

					// Username and Password are read back from the same values map that
					// submitLogin filled before the request.
					String username = values.getAsString("Username");
					String userpws = values.getAsString("Password");

					PrefsWrapper prefs = AppPrefs2.getInstance2(
						getApplicationContext()).contactPrefs;
					// The password is stored through setSecureString while the user name is stored
					// plain, and user_state marks the account as signed in.
					prefs.setSecureString(ContactBackupKey.password, userpws);
					prefs.setString(ContactBackupKey.user, username);
					prefs.setBoolean(ContactBackupKey.user_state, true);
					prefs.setString(ContactBackupKey.version, "1.0");

					ContactBackupUtils.account = username;
					saveAccountPrefs(prefs);
					// This screen is closed first, then the guide activity held in a static field,
					// which is nulled so it is not finished a second time.
					finish();

					if (AccountAdminGuide.guideActivity != null) {
						AccountAdminGuide.guideActivity.finish();
						AccountAdminGuide.guideActivity = null;
					}
					AvLogWriter.writeLog(EventCodes.EVENT_2105);
				} else if (result
					.equals("-1")) {
					showErrorMessage(R.string.contact_account_switch_004a);
				} else if (result
					.equals("-2")) {
					showErrorMessage(R.string.contact_account_switch_004b);
				} else if (result
					.equals("-3")) {
					showErrorMessage(R.string.contact_account_switch_0049);
				}
			}
			break;
		}

		default: {
			// Command 6 reuses the values map as its input, so the map must not be cleared between
			// the first result and this call.
			try {
				accountProcessor.startRequest(6,
					values);
			} catch (Exception e) {
				values.clear();
				accountProcessor.reset();

				CommonUtils.sendMessage(uiHandler, 4);

				DialogHelper.showMessageRes(this, R.string.main_page_004c, R.string.cloud_monitor_virus_tip_0000);
			}
			break;
		}
		}// switch
	}

	private void saveAccountPrefs(PrefsWrapper prefs) {
		// A missing AccountInfo leaves all backup prefs unchanged; -1, -2, -3 or empty reset both
		// the network count and the backup time to "0", which ContactGuide treats as no backup
		// information.
		if (values.containsKey("AccountInfo")) {
			String info = values.getAsString("AccountInfo");
			if (info.equals("-1")
				|| info.equals("-2")
				|| info.equals("-3")
				|| TextUtils.isEmpty(info)) {
				prefs.setString(ContactBackupKey.contacts_network, "0");
				prefs.setString(ContactBackupKey.contacts_backup_time, "0");
				return;
			}
			// AccountInfo is expected to carry a backup time before a 'T' and a count after a '#'
			// and needs at least one '#': for AAATBBB#NNN, split("#")[1] gives NNN and
			// split("T")[0] gives AAA.
			String con_network = info
				.split("#")[1];
			String con_backup = info
				.split("T")[0];
			prefs.setString(ContactBackupKey.contacts_network, con_network);
			prefs.setString(ContactBackupKey.contacts_backup_time, con_backup);

			// contactChanged is reset and the next reminder scheduled only on this parsed path;
			// 604800000 ms is 7 × 24 × 3600 × 1000.
			prefs.setBoolean(ContactBackupKey.contactChanged, false);
			Calendar calendar = Calendar.getInstance();
			// remind again one week later
			prefs.setLong(ContactBackupKey.next_remind_time, calendar
				.getTimeInMillis()
				+ 604800000L);
		}
	}

	private void showErrorMessage(int textId) {
		AvLogWriter.writeLog(EventCodes.EVENT_2104);
		// Logs the failure, then posts the toast to uiHandler so it runs on that handler's thread.
		uiHandler.post(new ContactSwitchToast(this, textId));
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_account_switch_0025);
		resumed = true;
		// values and accountProcessor must exist before any listener can fire, since every click
		// path and callback dereferences them.
		values = new ContentValues();
		accountProcessor = new AccountProcessor(getApplicationContext(), this);

		titleView = (TextView) findViewById(R.id.banner_title_view);
		titleView.setText(R.string.contact_account_switch_01ac);

		userNameEdit = (EditText) findViewById(R.id.login_username_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		// Both fields share this watcher, so editing either one rechecks whether submit can be
		// enabled.
		userNameEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);

		submitButton = (Button) findViewById(R.id.login_submit_button);
		submitButton.setOnClickListener(new SwitchClickListener(this));

		Button forgetPassword = (Button) findViewById(R.id.login_forget_password_button);
		forgetPassword
			.setOnClickListener(new ContactSwitchGClickListener(this));

		View cancelButton = findViewById(R.id.login_cancel_button);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		View createAccountButton = findViewById(R.id.login_create_account_button);

		createAccountButton.setOnClickListener(new CreateAccountClickListener(
			this));
	}

	@Override
	protected void onPause() {
		// resumed is an inherited flag kept in step with the lifecycle here, and it is also set
		// true in onCreate.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}

	/*************************************
	 * 
	 * Listeners implement
	 * 
	 *************************************/
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String username = userNameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		// Enabled only when both trimmed values are non-empty, so a field holding only spaces
		// keeps submit disabled.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}

	}// onTextChanged

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
