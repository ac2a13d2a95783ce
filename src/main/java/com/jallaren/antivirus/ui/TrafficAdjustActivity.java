/*
 * Shows one dialog where the user edits a content string and a number string kept in the traffic
 * preferences, then saves them back. onCreate reads the launch extras and opens the dialog.
 * onCreateDialog inflates the layout, wires the fields, fills them through loadSettings and
 * changes the view when opened from settings. The activity watches the text of both inputs and
 * enables the confirm button only while both hold non-blank text. saveSettings writes the trimmed
 * strings and the auto-adjust flag, then finishes the activity.
 */
package com.jallaren.antivirus.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;

public class TrafficAdjustActivity extends ProgDlgActivity implements TextWatcher {
	private EditText contentInput;
	private EditText numberInput;
	private CheckBox autoAdjustCheck;
	private Button confirmButton;
	/**
	 * Set from the "isSetting" extra. When true, the dialog hides its auto-adjust controls, and
	 * saveSettings turns auto-adjust on without starting the adjust service.
	 */
	private boolean fromSettings = false;
	/**
	 * Package-visible flag read from the "isBack2Manual" extra in onCreate.
	 */
	boolean backToManual = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent data = getIntent();
		// Both extras default to false when absent, so a plain launch gets the full dialog with
		// the auto-adjust checkbox.
		this.fromSettings = data.getBooleanExtra("isSetting", false);
		this.backToManual = data.getBooleanExtra("isBack2Manual", false);
		
		// The string resource id also serves as the dialog id, and onCreateDialog matches on the
		// same id.
		showDialog(R.string.traffic_adjust_activity_0307);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.string.traffic_adjust_activity_0307:
			AlertDialog.Builder builder = DialogHelper.createBuilder(this);
			
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(R.layout.dialog_traffic_tip_adjust_setting, null);
			contentInput = (EditText) dialogView.findViewById(R.id.etTrafficContent);
			numberInput = (EditText) dialogView.findViewById(R.id.etTrafficNumber);
			autoAdjustCheck = (CheckBox) dialogView.findViewById(R.id.cbAutoAdjust);
			confirmButton = (Button) dialogView.findViewById(R.id.btnTrafficAdjustSetting);
			Button helpButton = (Button) dialogView.findViewById(R.id.btTrafficAdjustHelp);
			Button cancelButton = (Button) dialogView.findViewById(R.id.btCancelTrafficAdjust);
			
			// The watchers are attached before loadSettings fills the fields, so the initial
			// setText calls run onTextChanged and set the confirm button's starting state.
			// confirmButton must already be found at this point, because onTextChanged uses it.
			contentInput.addTextChangedListener(this);
			numberInput.addTextChangedListener(this);
			confirmButton.addTextChangedListener(this);

			// Passing false prefers the user's saved values and falls back to the app defaults
			// only when both user values are empty.
			loadSettings(false);
			
			if (fromSettings) {
				autoAdjustCheck.setVisibility(View.GONE);
				TextView autoAdjustTV = (TextView)dialogView.findViewById(R.id.tvAutoTip);
				autoAdjustTV.setVisibility(View.GONE);
				TextView autoIntroductionView = (TextView)dialogView.findViewById(R.id.tvIntroduction);
				autoIntroductionView.setText(R.string.traffic_tip_adjust_setting_manual_modify);
				TextView tv4Help = (TextView)dialogView.findViewById(R.id.tvTrafficAdjustHelp);
				tv4Help.setVisibility(View.GONE);
			}
			
			// This runs after loadSettings, so focus moves from the content field to the confirm
			// button.
			confirmButton.requestFocus();
			// Each click is handed to a listener object that holds this activity.
			confirmButton.setOnClickListener(new TrafficAdjustRefreshListener(this));
			helpButton.setOnClickListener(new TrafficAdjustClickListener(this));
			cancelButton.setOnClickListener(new TrafficAdjustToggleListener(this));

			builder.setView(dialogView);

			builder.setOnCancelListener(new TrafficAdjustCancelListener(this));

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Fills both inputs from preferences. The flag picks the preferred source: true means app
	 * defaults, false means user values. The other source is used only when both strings from the
	 * preferred one are empty, so one empty and one filled value are kept as they are. For
	 * example, with no user values saved and defaultSettings false, both fields show the app
	 * defaults. The checkbox is reset to checked on every call.
	 */
	void loadSettings(boolean defaultSettings) {
		PrefsWrapper settings = AppPrefs2.getInstance2(this).trafficPrefs;
		
		// Initialize auto adjust checkbox
		autoAdjustCheck.setChecked(true);
		// Initialize the number and content edit boxes, falling back to the
		// other source when both values are empty
		String trafficNumber = settings.getString(TrafficSettings.traffic_adjust_number_set_by_user);
		String trafficContent = settings.getString(TrafficSettings.traffic_adjust_content_set_by_user);
		if (defaultSettings) {
			trafficNumber = settings.getString(TrafficSettings.traffic_adjust_number_default_by_app);
			trafficContent = settings.getString(TrafficSettings.traffic_adjust_content_default_by_app);
			if (trafficNumber.equals("") && trafficContent.equals("")) {
				trafficNumber = settings.getString(TrafficSettings.traffic_adjust_number_set_by_user);
				trafficContent = settings.getString(TrafficSettings.traffic_adjust_content_set_by_user);
			}
		} else {
			if (trafficNumber.equals("") && trafficContent.equals("")) {
					trafficNumber = settings.getString(TrafficSettings.traffic_adjust_number_default_by_app);
					trafficContent = settings.getString(TrafficSettings.traffic_adjust_content_default_by_app);
			}
		}
		contentInput.setText(trafficContent);
		numberInput.setText(trafficNumber);
		contentInput.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view references once the activity is destroyed.
		contentInput = null;
		numberInput = null;
		autoAdjustCheck = null;
		confirmButton = null;
	}

	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Both strings are trimmed, so whitespace-only input counts as empty and keeps the button
		// disabled.
		final String contentStr = contentInput.getText().toString().trim();
		final String numberStr = numberInput.getText().toString().trim();
		if (TextUtils.isEmpty(contentStr) || TextUtils.isEmpty(numberStr)) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}

	/**
	 * Stores the trimmed number and content as the user-set values, so the next
	 * loadSettings(false) shows them. When opened from settings, auto-adjust is set to true and
	 * the activity closes. Otherwise the checkbox state is stored and
	 * CommonUtils.startTrafficAdjustService is called with false before the activity closes.
	 */
	final void saveSettings() {
		final String contentStr = contentInput.getText().toString().trim();
		final String numberStr = numberInput.getText().toString().trim();

		PrefsWrapper settings = AppPrefs2.getInstance2(this).trafficPrefs;
		settings.setString(TrafficSettings.traffic_adjust_number_set_by_user, numberStr);
		settings.setString(TrafficSettings.traffic_adjust_content_set_by_user, contentStr);
		if (fromSettings) {
			settings.setBoolean(TrafficSettings.auto_adjust_traffic, true);
			finish();
		} else {
			boolean autoAdjust = autoAdjustCheck.isChecked();
			settings.setBoolean(TrafficSettings.auto_adjust_traffic, autoAdjust);
			CommonUtils.startTrafficAdjustService(this, false);
			finish();
		}
	}
}
