/*
 * Shows a non-cancelable dialog, in a window with no title, where the user types a phone number.
 * Each edit runs onTextChanged, which enables OK only while the trimmed text is non-empty. OK goes
 * to PhoneSaveListener and cancel to PhoneCancelListener; both dismiss the dialog and finish the
 * activity. onDestroy dismisses the dialog if it is still showing.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

public class PrivacyPhoneNum extends Activity implements TextWatcher
{
	private Button okButton ;
	private Button cancelButton ;
	EditText phoneEdit;
	/**
	 * Shared with both listeners, which dismiss it and then set it to null.
	 */
	AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showPhoneDialog();
	}

	private void showPhoneDialog() 
	{
		View view = View.inflate(this, R.layout.privacy_phonenum, null);
		okButton = (Button) view.findViewById(R.id.socket_ok);
		cancelButton = (Button) view.findViewById(R.id.socket_cancle);
		phoneEdit = (EditText) view.findViewById(R.id.socket_phone_edit);
		phoneEdit.addTextChangedListener(this);
		
		okButton.setOnClickListener(okListener);
		cancelButton.setOnClickListener(cancelListener);
		
		AlertDialog.Builder builder = DialogHelper.createBuilder(this);
		builder.setTitle(R.string.notice);
		builder.setView(view);
		// With setCancelable(false), neither the back key nor an outside touch closes the dialog;
		// only the two buttons do.
		dialog = builder.setCancelable(false).show();
	}
	
	
	/**
	 * Field initialisers run before onCreate, so both listeners already exist when showPhoneDialog
	 * attaches them.
	 */
	private View.OnClickListener okListener = new PhoneSaveListener(this);
	
	private View.OnClickListener cancelListener = new PhoneCancelListener(this);


	@Override
	protected void onDestroy() 
	{
		
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		super.onDestroy();
		okButton = null;
		cancelButton = null;
		phoneEdit = null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{
		// Spaces alone count as empty, so OK stays disabled until a non-space character is typed.
		if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
		{
			okButton.setEnabled(true);
		} 
		else 
		{
			okButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s){}
}
