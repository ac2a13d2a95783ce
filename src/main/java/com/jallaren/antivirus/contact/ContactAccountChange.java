/*
 * Lets a user change the contact-backup account password. Text watchers on the four fields keep
 * the submit button enabled only while every field is filled and each password is 6 to 20
 * characters. submitChange then checks the characters and the match, fills requestParams and
 * starts request 3 through AccountProcessor. The result comes back in onStateChanged, which reads
 * "Code" from the same requestParams map. On success it stores the new password and closes both
 * this screen and AccountAdminGuide. Messages 1 and 4 go to uiHandler after the request starts and
 * after it ends or fails.
 */
package com.jallaren.antivirus.contact;

import android.content.ContentValues;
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

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.CancelableProgressDialog;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.account.AccountProcessor;
import com.jallaren.antivirus.account.ProgressListener;

public class ContactAccountChange extends ProgDlgActivity implements TextWatcher,
ProgressListener{

	private String userName;

	private EditText usernameEdit;
	private EditText newPasswordEdit;
	private EditText oldPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button submitButton;
	private TextView newPasswordError;
	private TextView confirmPasswordError;
	/**
	 * Serves both request and response: onStateChanged reads Code and NewPassword from it.
	 * Clearing it before the result arrives would lose the password that is saved.
	 */
	private ContentValues requestParams;
	private AccountProcessor requestHelper;
	private TextView titleView;
	
	final void submitChange(){
		// These values are taken as typed, without the trim used in onTextChanged.
		String username = usernameEdit.getText().toString();
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		String password = confirmPasswordEdit.getText().toString();

		if (!CommonUtils.isAlphaNumeric(newPassword)) {
			DialogHelper.showMessageRes(
					ContactAccountChange.this, 
					R.string.contact_password_invalid_chara, 
					R.string.default_dialog_title);
		}else{
			// The comparison is exact and case-sensitive; on mismatch only the confirm field is
			// cleared and focused, and no request is sent.
			if(newPassword.compareTo(password) != 0){
				DialogHelper.showMessage(ContactAccountChange.this, 
										 getString(R.string.pws_not_match), 
										 R.string.default_dialog_title);
				confirmPasswordEdit.setText("");
				confirmPasswordEdit.requestFocus();
			}else{
				requestParams.clear();
				requestParams.put("Username",
						username);
				requestParams.put("Password",
						oldPassword);
				requestParams.put("NewPassword",
						newPassword);
				requestParams
					.put("UID", UserInfoHelper.getUid(this));
			
				// show dialog
				title = (String)getText(R.string.contact_getting_data);
				dialog = CancelableProgressDialog.create(this, title, uiHandler);
			
				try {
					// create request and send
					requestHelper.startRequest(3, requestParams);
					CommonUtils.sendMessage(uiHandler, 1);
				} catch (Exception e) {
					requestParams.clear();
					requestHelper.reset();
				
					// error message
					DialogHelper.showMessageRes(this, 
												R.string.error_exception, 
												R.string.default_dialog_title);
				
					// hide dialog
					CommonUtils.sendMessage(uiHandler, 4);
				}
			}
		}
	}
	
	final void cancelChange(){
		requestParams.clear();
		requestHelper.reset();
		finish();
	}
	
	@Override
	protected void onPrepare() {
		requestParams.clear();
		requestHelper.reset();
	}
	
	@Override
	public void onStateChanged(int state, int changeTo) {
		// Message 4 is sent first on every state change, before the result is inspected.
		CommonUtils.sendMessage(uiHandler, 4);	
		
		// error
		if (changeTo != 10) {
			DialogHelper.showMessageRes(ContactAccountChange.this, 
										R.string.error_exception, 
										R.string.default_dialog_title);
			return;
		}
		
		// handle the result code
		if(requestParams.containsKey("Code")){
			// Code is compared as a string. "0" saves the new password and closes the screens;
			// "-1", "-2" and "-3" show their messages, with "-3" also clearing the old password.
			// Any other value, or a missing Code, shows nothing.
			String code = requestParams.getAsString("Code");
			if(code.equals("0")){
				PrefsWrapper prefs = AppPrefs2.getInstance2(ContactAccountChange.this).contactPrefs;
				prefs.setSecureString(ContactBackupKey.password, 
									  requestParams.getAsString("NewPassword"));
				
				// success message
				Toast t = Toast.makeText(getApplicationContext(), 
										 R.string.change_password_successed, 
										 Toast.LENGTH_LONG);
				t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
				t.show();
				finish();
				
				// The static is also set to null, so a later change does not finish the same
				// activity again.
				if(AccountAdminGuide.guideActivity != null){
					AccountAdminGuide.guideActivity.finish();
					AccountAdminGuide.guideActivity = null;
				}
			
			// error message
			} else if(code.equals("-1")){
				DialogHelper.showMessageRes(
						ContactAccountChange.this, 
						R.string.contact_login_unmatcher, 
						R.string.default_dialog_title);
			} else if(code.equals("-2")){
				DialogHelper.showMessageRes(
						ContactAccountChange.this, 
						R.string.contact_login_param_error, 
						R.string.default_dialog_title);} 
			else if(code.equals("-3")){
				DialogHelper.showMessageRes(
					ContactAccountChange.this, 
					R.string.contact_invalid_old_password, 
					R.string.default_dialog_title);
				oldPasswordEdit.setText("");
				oldPasswordEdit.requestFocus();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contacts_account_changepassword);
		
		resumed = true;	

		requestParams = new ContentValues();
		requestHelper = new AccountProcessor(getApplicationContext(), this);

		usernameEdit = (EditText) findViewById(R.id.username);
		oldPasswordEdit=(EditText)findViewById(R.id.oldpassword_edit);
		newPasswordEdit = (EditText) findViewById(R.id.newpassword_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.newpassword_confirm);
		submitButton=(Button)findViewById(R.id.submit_button);
		newPasswordError = (TextView) findViewById(R.id.newpassword_invalid);
		confirmPasswordError = (TextView) findViewById(R.id.confirm_invalid);
		titleView=(TextView)this.findViewById(R.id.titleTv);
		titleView.setText(R.string.contact_account_change);

		usernameEdit.addTextChangedListener(this);
		oldPasswordEdit.addTextChangedListener(this);
		newPasswordEdit.addTextChangedListener(this);
		confirmPasswordEdit.addTextChangedListener(this);

		PrefsWrapper prefs = AppPrefs2.getInstance2(ContactAccountChange.this).contactPrefs;
		userName = prefs.getString(ContactBackupKey.user);
		// setText triggers this activity's text watcher, so the submit button state is computed
		// once at start; it stays disabled while the password fields are empty.
		usernameEdit.setText(userName);

		submitButton.setOnClickListener(new ContactChangeClickListener(ContactAccountChange.this));
		((Button)findViewById(R.id.cancel_button))
							   .setOnClickListener(new ContactAccountClickListener(ContactAccountChange.this));
	}
	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean valid = true;
		String username = usernameEdit.getText().toString().trim();
		String oldPassword=oldPasswordEdit.getText().toString().trim();
		String newPassword=newPasswordEdit.getText().toString().trim();
		String confirmPassword=confirmPasswordEdit.getText().toString().trim();
		
		// all fields must be filled in
		if (TextUtils.isEmpty(username)) {
			valid = false;
		} else if (TextUtils.isEmpty(oldPassword)) {
			valid = false;
		} else if (TextUtils.isEmpty(newPassword)) {
			valid = false;
		} else if (TextUtils.isEmpty(confirmPassword)) {
			valid = false;
		} 
		
	
		// validate password which must be 6-20 chars
		if (oldPassword.length() >= 6 && oldPassword.length() <= 20) {
		} else {
			valid = false;
		}
		
		
		// For example, a new password "abc12" (5 chars) disables submit and shows
		// register_password_length_error. "abcdef" with confirm "abcdefg" both pass these checks;
		// their difference is caught only in submitChange.
		if(newPassword.length() >= 6 && newPassword.length() <= 20){
			
		} else {
			valid = false;
		}
		
		if(confirmPassword.length() >=6 && confirmPassword.length() <= 20){
			
		} else{
			valid = false;
		}
		
		
		if(valid){
			submitButton.setEnabled(true);
		}else{
			submitButton.setEnabled(false);
		}
		
		// add validation for new password
		if(newPassword.length() > 0){
			if (newPassword.length() < 6) {
				newPasswordError.setText(R.string.register_password_length_error);
				newPasswordError.setVisibility(View.VISIBLE);
			} else if (newPassword.length() > 20) {
				newPasswordError.setText(R.string.register_password_length_max_error);
				newPasswordError.setVisibility(View.VISIBLE);
			} else {
				newPasswordError.setVisibility(View.GONE);
			}
		} else {
			newPasswordError.setVisibility(View.GONE);
		}
		
		// add validation for confirm.
		if(confirmPassword.length() > 0){
			if (confirmPassword.length() < 6) {
				confirmPasswordError.setText(R.string.register_password_length_error);
				confirmPasswordError.setVisibility(View.VISIBLE);
			} else if (confirmPassword.length() > 20) {
				confirmPasswordError.setText(R.string.register_password_length_max_error);
				confirmPasswordError.setVisibility(View.VISIBLE);
			} else {
				confirmPasswordError.setVisibility(View.GONE);
			}
		} else {
			confirmPasswordError.setVisibility(View.GONE);
		}
		
	}
	
}
