/*
 * Lets the user create a private contact or edit one, depending on the intent extra "new_or_edit".
 * Value 1 sets the new-contact title and optionally pre-fills the phone field and call-handling
 * spinner. Value 2 loads the row id, name, number and call handle from extras into the widgets.
 * Choosing spinner position 3 shows an extra text field, filled from the stored SMS reply for
 * phoneNumber. onResume repeats that fill when the spinner already sits on position 3. Save and
 * cancel are handed to separate listener classes.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;

public class NewPrivateContact extends ExitSpaceHandler implements AdapterView.OnItemSelectedListener {

	Spinner callHandleSpinner;
	TextView phoneLabel;
	EditText nameEdit;
	EditText phoneEdit;
	EditText customNameEdit;
	private TextView customNameLabel;

	private String name;
	private int callHandle;
	String phoneNumber;
	int mode;
	long contactId;

	PrefsWrapper settings;
	/**
	 * Starts true so selections are handled. Edit mode sets it false after restoreFields, so the
	 * next onItemSelected call only flips it back and skips the show/hide and fill logic.
	 */
	private boolean ignoreSelection = true;
	ContactDatabase resolver;
	private Button saveButton;
	private Button cancelButton;
	String pendingName = null;
	String pendingNumber = null;
	/**
	 * Row id of the contact being edited; it stays -1 unless edit mode reads "_id", which also
	 * defaults to -1.
	 */
	long contactRowId = -1;
	String customName;

	private InputFilter phoneFilter = new PhoneNumberInputFilter(this);

	/**
	 * callHandle is used directly as a spinner position, so it must be a valid index into
	 * R.array.callhandle.
	 */
	private void restoreFields() {
		nameEdit.setText(name);
		phoneEdit.setText(phoneNumber);
		callHandleSpinner.setSelection(callHandle);
	}

	private void initViews() {
		customNameEdit = (EditText) findViewById(R.id.flash_sms_edit);
		customNameLabel = (TextView) findViewById(R.id.flash_sms_text);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		phoneLabel = (TextView) findViewById(R.id.phone_text);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// setFilters replaces any earlier filters, leaving only a 21-character cap on the phone
		// field.
		phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });

		nameEdit = (EditText) findViewById(R.id.name_edit);
		callHandleSpinner = (Spinner) findViewById(R.id.callhandle_spinner);
		initCallHandleSpinner();

		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(new SaveContactClickListener(this));

		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new FinishClickListener(this));

	}

	private void initCallHandleSpinner() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.callhandle, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		callHandleSpinner.setAdapter(adapter);
		callHandleSpinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.neweditprivatecontact);

		settings = AppPrefs2.getInstance2(this).privacySpacePrefs;

		TextView titleView = (TextView) findViewById(R.id.title);

		initViews();
		resolver = ContactDatabase.getInstance(getApplicationContext());

		Intent intent = getIntent();
		// 0 when the extra is absent; any value other than 1 or 2 leaves the title and fields as
		// laid out.
		mode = intent.getIntExtra("new_or_edit", 0);

		if (mode == 1) {
			titleView.setText(getString(R.string.new_private_contact));
			phoneNumber = intent.getStringExtra("phonenumber");
			if (phoneNumber != null) {
				phoneEdit.setText(phoneNumber);
			}

			Bundle extra = intent.getExtras();
			// The spinner is moved only when the caller supplied a call handle; otherwise it keeps
			// its first entry and callHandle stays 0.
			if (extra.containsKey("callhandle")) {
				callHandle = intent.getExtras().getInt(
				        "callhandle", 0);
				callHandleSpinner.setSelection(callHandle);
			}

		} else if (mode == 2) {
			titleView.setText(getString(R.string.edit_private_contact));

			contactRowId = intent.getLongExtra("_id", -1);
			name = intent.getStringExtra("name");
			phoneNumber = intent.getStringExtra("phonenumber");
			callHandle = intent.getIntExtra("callhandle", 0);
			restoreFields();
			// Swallows the selection event caused by restoreFields. The extra field therefore
			// stays hidden until onResume shows it for position 3.
			ignoreSelection = false;
		}

	}

	/**
	 * Dialog 1 routes OK to FinishDialogClickListener, cancel to ClearInputClickListener and
	 * back-cancel to FinishCancelListener. Dialog 2 routes confirm to ConfirmSaveClickListener.
	 * Other ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.privacy_closed_title)
			        .setMessage(R.string.privacy_finish_quick_contact_intro)
			        .setPositiveButton(R.string.ok_finish_anyway,
			                new FinishDialogClickListener(this))
			        .setNegativeButton(R.string.cancel,
			                new ClearInputClickListener(this))
			        .setOnCancelListener(new FinishCancelListener(this))
			        .create();
			break;
		case 2:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.delete_title)
			        .setMessage(R.string.callhandle_disable_warning_for_new_contact)
			        .setPositiveButton(R.string.confirm,
			                new ConfirmSaveClickListener(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;
		}
		return dialog;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onItemSelected(AdapterView arg0, View arg1, int position,
	        long arg3) {

		// This is a one-shot skip: only the single event after the flag was cleared is ignored.
		if (!ignoreSelection) {
			ignoreSelection = true;
		} else if (position == 3) {
			customNameLabel.setVisibility(View.VISIBLE);
			customNameEdit.setVisibility(View.VISIBLE);
			// Text precedence is a non-empty stored reply for phoneNumber, then a non-empty
			// customName, then the default string. phoneNumber is the field, not phoneEdit's
			// current text.
			String flashSms = resolver.getSmsReply(phoneNumber);
			if (TextUtils.isEmpty(flashSms)) {
				if (!TextUtils.isEmpty(customName)) {
					customNameEdit.setText(customName);
				} else {
					customNameEdit.setText(R.string.default_flash_sms_text);
				}
			} else {
				customNameEdit.setText(flashSms);
			}
			customNameEdit.requestFocus();
			// Places the cursor after the prefilled text so typing appends to it.
			customNameEdit.setSelection(customNameEdit.getText().length());
		} else if (position == 2) {
			customNameLabel.setVisibility(View.GONE);
			customNameEdit.setVisibility(View.GONE);

			if (!UserInfoHelper.isMember(this)) {
			}

		} else {
			customNameLabel.setVisibility(View.GONE);
			customNameEdit.setVisibility(View.GONE);
		}
	}

	public void onNothingSelected(AdapterView arg0) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs only with a known number, and overwrites the extra field with the stored reply,
		// which may be empty.
		if (!TextUtils.isEmpty(phoneNumber)) {
			String flashSms = resolver.getSmsReply(phoneNumber);

			if (callHandleSpinner.getSelectedItemPosition() == 3) {
				customNameLabel.setVisibility(View.VISIBLE);
				customNameEdit.setVisibility(View.VISIBLE);
				customNameEdit.setText(flashSms);
			}
		}
	}
}
