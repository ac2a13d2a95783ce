/*
 * Edits the security phone number. The field is prefilled from the stored secure value, and the
 * number can also come from the contacts picker via pickContact and onActivityResult with request
 * code 6. saveSecurityNum stores a number accepted by CommonUtils.isPhoneNumber together with the
 * current IMSI. With type 1 it also turns on the protection flags, including SIM-change SMS, and
 * starts the service. An empty field clears the number and turns off SIM-change SMS. Cursors
 * opened while picking are closed in onDestroy.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.ContactsHelper;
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

import java.util.Vector;

public class AntiLostSetSecurityNum extends Activity implements TextWatcher {
	/**
	 * 1 means saving also starts protection; other values, including the default 0, only show a
	 * toast.
	 */
	private int actionType;
	EditText securityNumField;
	private Cursor contactCursor, phoneCursor;
	private View okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antilost_set_security_num);

		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText(R.string.anti_lost_activity_title);

		actionType = getIntent().getIntExtra("type", 0);

		securityNumField = (EditText) findViewById(R.id.antilost_current_siminfo);
		PrefsWrapper antiLostPrefs = AppPrefs2.getInstance2(this).antiLostPrefs;
		String securityNumber = antiLostPrefs.getSecureString(AntiTheftKey.securitynum);
		securityNumField.setText(securityNumber);
		securityNumField.addTextChangedListener(this);

		View contactsView = findViewById(R.id.antilost_security_sim_num_contacts);
		contactsView.setOnClickListener(new SecurityNumSetListener(this));
		okButton = findViewById(R.id.btn_security_num_ok);
		// Disabled only when nothing is stored. A prefilled stored number keeps the button enabled
		// until the first edit, whatever its length.
		if (TextUtils.isEmpty(securityNumber)) {
			okButton.setEnabled(false);
		}
		okButton.setOnClickListener(new SecurityNumClickListener(this));
		findViewById(R.id.btn_security_num_cancel).setOnClickListener(new SecurityNumResetListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contactCursor != null) {
			contactCursor.close();
		}
		if (phoneCursor != null) {
			phoneCursor.close();
		}
		
		securityNumField = null;
		okButton = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AvLogWriter.writeLog(EventCodes.EVENT_1517, "0");
		}
		return super.onKeyDown(keyCode, event);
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
		String securityNum = securityNumField.getText().toString();
		// The trimmed length must be 6 to 20: " 12345 " trims to 5 and disables, "123456" enables,
		// and 21 characters disable.
		if (TextUtils.isEmpty(securityNum) || securityNum.trim().length() < 6 || securityNum.trim().length() > 20) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}

	final void saveSecurityNum() {
		PrefsWrapper antiLostPrefs = AppPrefs2.getInstance2(this).antiLostPrefs;
		String securityNumber = securityNumField.getText().toString();
		// There are three outcomes: an accepted number is stored and the screen finishes;
		// non-empty rejected text shows a warning and stays open; empty text clears the stored
		// number and finishes.
		if (CommonUtils.isPhoneNumber(securityNumber)) {
			String imsi = CommonUtils.getImsi(this);
			antiLostPrefs.setSecureString(AntiTheftKey.securitynum, securityNumber);
			// The IMSI stored here is the baseline ChangeSimCardHandler compares against after a
			// SIM change.
			antiLostPrefs.setSecureString(AntiTheftKey.imsi, imsi);
			antiLostPrefs.setString(AntiTheftKey.version, "1.0");
			if (actionType == 1) {
				CommonUtils.showAppNotification(this,getResources().getString(R.string.app_notification));
				antiLostPrefs.setBoolean(AntiTheftKey.start, true);
				antiLostPrefs.setBoolean(AntiTheftKey.running, true);
				// With this flag set, ChangeSimCardHandler sends an SMS to the stored number when
				// the IMSI changes.
				antiLostPrefs.setBoolean(AntiTheftKey.changesim_sendsms, true);
				startService(MainService.createCommandIntent(this, 16));
				LogDatabase.writeTypeLog(11, "", getFilesDir().getPath());
				AvLogWriter.writeLog(EventCodes.EVENT_1517, "1", "1");
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.anti_lost_save_sim_info_ok, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
				toast.show();
			}

			finish();
		} else if (securityNumber != null && securityNumber.length() > 0) {
			DialogHelper.showMessageRes(this, R.string.sim_info_error, R.string.p_warning);
		} else {
			// Clearing also turns off the SIM-change SMS, so no message is attempted with an empty
			// number.
			antiLostPrefs.setBoolean(AntiTheftKey.changesim_sendsms, false);
			antiLostPrefs.setSecureString(AntiTheftKey.securitynum, "");
			finish();
		}
	}

	final void cancel() {
		finish();
		AvLogWriter.writeLog(EventCodes.EVENT_1517, "0");
	}

	final void pickContact() {
		// Request code 6 must match the case in onActivityResult.
		ContactsHelper.pickContact(this, 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 6:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {

		    				// managedQuery ties this cursor to the activity's lifecycle; it is
		    				// also kept in a field and closed in onDestroy.
		    				contactCursor = managedQuery(uri, null, null, null,
	    							null);
							ContactsHelper helper = new ContactsHelper(this);
							// Closing the earlier phone cursor first means a repeated pick does
							// not leave it open.
							if (phoneCursor != null) {
								phoneCursor.close();
								phoneCursor = null;
							}
							phoneCursor = helper.queryPhonesByContact(helper.readFirstId(contactCursor));

							Vector<?> vec = helper.readPhoneNumbers(phoneCursor);
	
							// No numbers shows a warning. One number fills the field directly,
							// which fires onTextChanged. Several numbers open a chooser whose
							// listener receives the same tel array.
							if (vec.size() == 0) {
								DialogHelper.showMessageRes(this, R.string.number_not_found, R.string.p_warning);
							} else {
								if (vec.size() == 1) {
	    							securityNumField.setText((CharSequence)vec.elementAt(0));
								} else {
	    							CharSequence[] tel = new CharSequence[vec.size()];
									for (int index = 0; index < vec.size(); index++) {
										tel[index] = (CharSequence)vec.elementAt(index);
									}
	    							AlertDialog alert = DialogHelper.createBuilder(this)
	    									.setTitle(R.string.anti_lost_select_number)
											.setItems(tel, new SecurityNumChoiceListener(this, tel)).create();
									alert.show();
	    						}
							}
						} catch (Exception e) {
							// Any failure while querying or reading is only printed; the field
							// keeps its previous text.
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// super is called for every request and result code, not only for 6.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
