/*
 * Lets the user replace the stored anti-lost password. Every edit in any of the three inputs runs
 * onTextChanged, which enables submit only while all fields hold 6 to 10 characters and shows a
 * hint once the new password passes 10. changePassword checks the old entry against the secure
 * preference, then the new entry against its confirmation, and only when both match writes the new
 * value and closes the screen.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;

public class AntiLostChangePwd extends Activity implements TextWatcher
{
    /**
     * UI related variables
     */
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView hintView;
    private View submitButton;

    /**
     * Closes this activity
     */
    final void exit()
    {
	finish();
    }

    /**
     * The checks run in order, so a wrong old password wins over a mismatched confirmation. Each
     * failure clears only the field at fault. Example: old "abcdef" against saved "abcdeg" shows
     * the not-same message and empties the old field, even if new and confirm also differ.
     */
    final void changePassword()
    {
	String oldPassword = oldPasswordInput.getText().toString();
	String newPassword = newPasswordInput.getText().toString();
	String confirmPassword = confirmPasswordInput.getText().toString();
	PrefsWrapper prefs = AppPrefs2.getInstance2(this).antiLostPrefs;
	String saved = prefs.getSecureString(AntiTheftKey.password);
	// Password validation
	if (!oldPassword.equals(saved))
	{
	    // The old password does not match the saved one
	    DialogHelper.showMessage(this,
		    getString(R.string.macprivacy_password_notsame), R.string.wifiSmart_title_proposal);
	    // Emptying the field fires onTextChanged, which disables submit again until the field is
	    // refilled.
	    oldPasswordInput.setText("");

	} else if (newPassword.compareTo(confirmPassword) != 0)
	{
	    DialogHelper.showMessage(this, getString(R.string.password_notsame), R.string.wifiSmart_title_proposal);
	    confirmPasswordInput.setText("");
	} else
	{
	    // The password is stored before finish is called. The toast uses the application context,
	    // which outlives this activity.
	    prefs.setSecureString(AntiTheftKey.password, newPassword);
	    finish();
	    final Toast toast = Toast.makeText(getApplicationContext(), R.string.password_has_changed, Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
	    toast.show();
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

	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.password_setting);

	((TextView) findViewById(R.id.apptitle)).setText(R.string.AppNameAntiLost);

	oldPasswordInput = (EditText) findViewById(R.id.old_password_edit);
	newPasswordInput = (EditText) findViewById(R.id.new_password_edit);
	confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_edit);
	// This activity is the single watcher for all three inputs, so onTextChanged re-reads every
	// field instead of using its arguments.
	oldPasswordInput.addTextChangedListener(this);
	newPasswordInput.addTextChangedListener(this);
	confirmPasswordInput.addTextChangedListener(this);

	hintView = (TextView) findViewById(R.id.password_hint);

	// Closes this activity
	findViewById(R.id.exit).setOnClickListener(new ChangePwdClickListener(this));

	// Submits the new password
	submitButton = findViewById(R.id.submit);
	submitButton.setOnClickListener(new ChangePwdResetListener(this));
	submitButton.setEnabled(false);
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
	oldPasswordInput = null;
	newPasswordInput = null;
	confirmPasswordInput = null;
	submitButton = null;
	hintView = null;
    }

    /**
     * Enables the submit button when all passwords have 6 to 10 characters
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
	String oldPassword = oldPasswordInput.getText().toString();
	String newPassword = newPasswordInput.getText().toString();
	String confirmPassword = confirmPasswordInput.getText().toString();
	// Empty fields are caught first, although the length test would also reject them, since 0 < 6.
	// Example: lengths 6, 8 and 11 fail the upper bound, so submit stays disabled.
	if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword))
	{
	    submitButton.setEnabled(false);
	} else if (oldPassword.length() < 6 || oldPassword.length() > 10 || newPassword.length() < 6
		|| newPassword.length() > 10 || confirmPassword.length() < 6 || confirmPassword.length() > 10)
	{
	    submitButton.setEnabled(false);
	} else
	{
	    submitButton.setEnabled(true);
	}

	// The hint depends only on the new password. A too-short new password, or an overlong old or
	// confirm entry, keeps submit disabled without showing it.
	if (newPassword.length() > 10)
	{
	    hintView.setVisibility(View.VISIBLE);
	} else
	{
	    hintView.setVisibility(View.GONE);
	}
    }
}
