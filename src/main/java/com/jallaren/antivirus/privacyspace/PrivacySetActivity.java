/*
 * Settings screen for the privacy space, built entirely in code rather than from XML. Each
 * onResume rebuilds the preferences from the values in the privacy-space PrefsWrapper and
 * registers this activity as a listener on the preference manager's SharedPreferences; onPause
 * unregisters it. User edits land in those SharedPreferences under keys such as "privacy_mode".
 * onSharedPreferenceChanged then copies them into the PrefsWrapper, shortening text where needed,
 * and refreshes the summaries. Missed-call and new-SMS notify modes are chosen from single-choice
 * list dialogs built in onCreateDialog for ids 5 and 6, and the activity stays registered with
 * ExitSpaceHandler from onCreate to onDestroy.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

public class PrivacySetActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Indexed by option 0 or 1 in updateIcon when mode is 1; option 2 never reaches these arrays.
	 */
	public static int[] activeIcons = { R.drawable.checkbox_1,
			R.drawable.checkbox_2 };
	public static int[] inactiveIcons = { R.drawable.checkbox_1,
			R.drawable.checkbox_2 };
	/**
	 * Labels for notify modes 0, 1 and 2, in the same order getNotifySummary uses.
	 */
	int[] optionLabels = { R.string.privacy_first_mode,
			R.string.privacy_second_mode,
			R.string.privacy_third_mode, };
	/** CheckBoxPreference of switch privacy space mode **/
	private CheckBoxPreference privacyModePref;
	/** preference group of privacy space settings **/
	private Preference privacySettingsPref;
	private EditTextPreference spaceNamePref;
	private Preference resetPref;
	Preference callAlertPref;
	Preference smsAlertPref;
	EditTextPreference customerAlertPref;
	private CheckBoxPreference shakeAlertPref;
	PreferenceScreen screen;
	LayoutInflater inflater;
	PrefsWrapper settings;
	Context appContext;
	private ListView listView;
	// to display the timer button
	TimerExitLayout timerExitLayout;
	private ExitSpaceHandler.ScreenReceiver screenReceiver = new ExitSpaceHandler.ScreenReceiver();
	private ActionCallback exitListener = new ExitSpaceListener(this);

	/**
	 * Joins the notify prefix, a space and the mode label; e.g. key 1 gives settings_notify + " "
	 * + privacy_second_mode, while a key outside 0..2 leaves only the prefix and the trailing
	 * space.
	 */
	final String getNotifySummary(int key) {
		StringBuffer sb = new StringBuffer(getString(R.string.settings_notify));
		sb.append(" ");
		if (key == 0) {
			sb.append(getString(R.string.privacy_first_mode));
		} else if (key == 1) {
			sb.append(getString(R.string.privacy_second_mode));
		} else if (key == 2) {
			sb.append(getString(R.string.privacy_third_mode));
		}

		return sb.toString();
	}

	/**
	 * Option 2 hides the icon; for other options, option must be 0 or 1 or the array lookup
	 * throws, and mode 1 picks activeIcons while any other mode picks inactiveIcons.
	 */
	final void updateIcon(ImageView img, int option, int mode) {
		if (option == 2) {
			img.setVisibility(View.INVISIBLE);
		} else {

			img.setVisibility(View.VISIBLE);
			if (mode == 1) {
				img.setBackgroundResource(activeIcons[option]);
			} else {
				img.setBackgroundResource(inactiveIcons[option]);
			}
		}
	}

	/**
	 * Creates fresh preference objects on every call and stores them in the fields; the order of
	 * addPreference calls is the order shown on screen.
	 */
	private PreferenceScreen buildPreferenceScreen() {
		screen = getPreferenceManager().createPreferenceScreen(this);

		privacyModePref = new CheckBoxPreference(this);
		privacyModePref.setKey("privacy_mode");
		privacyModePref.setTitle(R.string.privacy_space_settings_mode);
		privacyModePref.setLayoutResource(R.layout.normal_preference_layout);
		screen.addPreference(privacyModePref);
		// The checkbox is seeded from the PrefsWrapper flag, not from its own persisted
		// "privacy_mode" value.
		if (settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
			privacyModePref.setChecked(true);
			privacyModePref.setSummary(R.string.privacy_mode_summary_on);

		} else {
			privacyModePref.setChecked(false);
			privacyModePref.setSummary(R.string.privacy_mode_summary_off);
		}

		privacySettingsPref = getPreferenceManager().createPreferenceScreen(
				this);
		privacySettingsPref.setTitle(R.string.privacy_password_setting);
		privacySettingsPref.setSummary(R.string.privacy_password_setting_hint);
		privacySettingsPref.setLayoutResource(R.layout.normal_preference_layout);
		privacySettingsPref
				.setOnPreferenceClickListener(new KeyBoardPreferenceClickListener(
						PrivacySetActivity.this));
		screen.addPreference(privacySettingsPref);

		spaceNamePref = new PasswordPreference(this, this);
		String spaceName = settings.getString(PrivacyKey.strSpaceName,
				getString(R.string.privacy_space));
		spaceNamePref.getEditText().setSingleLine(true);
		// The input cap is 20 characters on a simulator and 40 otherwise;
		// onSharedPreferenceChanged shortens the stored name further.
		if (NetworkHelper.isSimulator()) {
			spaceNamePref.getEditText().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(20) });

		} else {
			spaceNamePref.getEditText().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(40) });
		}
		spaceNamePref.setKey("change_private_name");
		spaceNamePref.setTitle(R.string.privacy_space_name);
		spaceNamePref.setSummary(spaceName);
		spaceNamePref.setLayoutResource(R.layout.normal_preference_layout);
		spaceNamePref.setDialogTitle(R.string.privacy_space_name);
		spaceNamePref.setDefaultValue(spaceName);
		screen.addPreference(spaceNamePref);

		resetPref = getPreferenceManager().createPreferenceScreen(this);
		resetPref.setTitle(R.string.privacy_reset_pass_hint);
		resetPref.setLayoutResource(R.layout.normal_preference_layout);
		resetPref
				.setOnPreferenceClickListener(new KeyBoardClickListener(PrivacySetActivity.this));
		screen.addPreference(resetPref);

		callAlertPref = getPreferenceManager().createPreferenceScreen(this);
		callAlertPref.setKey("call_alert");
		callAlertPref.setTitle(R.string.settings_notify_missed_call);
		callAlertPref.setLayoutResource(R.layout.normal_preference_layout);
		// The summary shows the stored missed-call mode through getNotifySummary.
		callAlertPref.setSummary(getNotifySummary(settings
				.getInt(PrivacyKey.intMissedCallNotify)));
		callAlertPref
				.setOnPreferenceClickListener(new MissedCallNotifyClickListener(
						this));
		screen.addPreference(callAlertPref);

		smsAlertPref = getPreferenceManager().createPreferenceScreen(this);
		smsAlertPref.setKey("sms_alert");
		smsAlertPref.setTitle(R.string.settings_notify_new_msg);
		smsAlertPref.setLayoutResource(R.layout.normal_preference_layout);
		smsAlertPref.setSummary(getNotifySummary(settings
				.getInt(PrivacyKey.intNewSmsNotify)));
		smsAlertPref
				.setOnPreferenceClickListener(new NewSmsNotifyClickListener(
						this));
		screen.addPreference(smsAlertPref);

		customerAlertPref = new EditTextPreference(this);
		customerAlertPref.getEditText().setSingleLine(true);
		customerAlertPref.getEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(30) });
		customerAlertPref.setKey("customer_alert_hint");
		customerAlertPref.setLayoutResource(R.layout.normal_preference_layout);
		customerAlertPref.setTitle(R.string.privacy_customer_notify);
		customerAlertPref.setSummary(settings.getString(
				PrivacyKey.str_private_alert_text,
				appContext.getString(R.string.privacy_customer_default_text)));
		customerAlertPref.setDialogTitle(R.string.privacy_customer_notify);
		customerAlertPref.setDefaultValue(settings.getString(
				PrivacyKey.str_private_alert_text,
				appContext.getString(R.string.privacy_customer_default_text)));
		screen.addPreference(customerAlertPref);

		// When both notify modes are 2, the custom alert text entry is left off the screen, but
		// the field still holds it.
		if (settings.getInt(PrivacyKey.intNewSmsNotify) == 2
				&& settings.getInt(PrivacyKey.intMissedCallNotify) == 2) {
			screen.removePreference(customerAlertPref);
		}

		shakeAlertPref = new CheckBoxPreference(this);
		shakeAlertPref.setLayoutResource(R.layout.normal_preference_layout);
		shakeAlertPref.setKey("shake_alert");
		shakeAlertPref.setTitle(R.string.privacy_shake_alert_title);
		// Only the summary for the current state is set here; the other one stays unset until
		// onSharedPreferenceChanged fills it in.
		if (settings.getBoolean(PrivacyKey.bVibrate)) {
			shakeAlertPref.setSummaryOn(getResources().getString(R.string.ensure_shake_alert_title));
			shakeAlertPref.setChecked(true);
		} else {
			shakeAlertPref.setSummaryOff(getResources().getString(R.string.disable_shake_alert_title));
			shakeAlertPref.setChecked(false);
		}
		screen.addPreference(shakeAlertPref);

		return screen;
	}

	/**
	 * Key 1 reads the missed-call mode, and any other key reads the SMS mode; the stored int is
	 * used directly as the checked row position.
	 */
	private View buildOptionList(int key) {
		ListView list = new ListView(appContext);

		list.setAdapter(new PrivacyMenuAdapter(this, key));
		list.setOnItemClickListener(new NotifyModeItemClickListener(this, key));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (key == 1) {
			list.setItemChecked(settings.getInt(PrivacyKey.intMissedCallNotify),
					true);
		} else {
			list.setItemChecked(settings.getInt(PrivacyKey.intNewSmsNotify),
					true);
		}
		return list;
	}

	/**
	 * Builds the preference screen in code and makes its entries depend on
	 * the privacy mode switch.
	 */
	public void initPreferenceScreen() {
		// Dependencies are set after setPreferenceScreen so the "privacy_mode" key can be found in
		// the attached hierarchy; the dependent entries are disabled while the checkbox is
		// unchecked.
		setPreferenceScreen(buildPreferenceScreen());
		privacySettingsPref.setDependency("privacy_mode");
		spaceNamePref.setDependency("privacy_mode");
		callAlertPref.setDependency("privacy_mode");
		smsAlertPref.setDependency("privacy_mode");
		shakeAlertPref.setDependency("privacy_mode");
		// The custom alert entry is only tied to the switch when it disables its view on
		// dependency.
		if (customerAlertPref.getShouldDisableView()) {
			customerAlertPref.setDependency("privacy_mode");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.network_layout);
		TextView title = (TextView) findViewById(R.id.blacklist_title);
		title.setText(R.string.privacy_settings_title);

		appContext = getApplicationContext();
		// Every entry on this screen reads from and writes to this store.
		settings = AppPrefs2.getInstance2(this).privacySpacePrefs;
		
		inflater = LayoutInflater.from(this);
		// PreferenceActivity needs the inflated layout to contain a list with id
		// android.R.id.list.
		listView = getListView();
		listView.setBackgroundColor(Color.WHITE);
		// A transparent cache hint keeps the list's white background while it scrolls.
		listView.setCacheColorHint(0);
		listView.setOnTouchListener(new PrivacySetTouchListener(this));
		ExitSpaceHandler.addActivity(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		View view = null;
		switch (id) {
		case 5:
			view = buildOptionList(1);
			dialog = DialogHelper.createBuilder(this)
					.setTitle(R.string.settings_notify_missed_call).setView(view)
					.create();
			break;

		case 6:
			view = buildOptionList(2);
			dialog = DialogHelper.createBuilder(this)
					.setTitle(R.string.settings_notify_new_msg).setView(view)
					.create();
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitSpaceHandler.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Lets the timer layout see every key first; its result is ignored, and default handling
		// always follows.
		timerExitLayout.onKeyDown(keyCode, event);

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so changes made while this screen is not in
		// the foreground are not handled here.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		timerExitLayout.clearExitListener();
		ExitSpaceHandler.unregisterScreenReceiver(this, screenReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();


		// The screen is rebuilt on every resume, so summaries pick up values changed elsewhere.
		initPreferenceScreen();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// The layout is found here, so onPause and onKeyDown depend on onResume having run first.
		timerExitLayout = (TimerExitLayout) findViewById(R.id.timer_exit_layout);
		timerExitLayout.setExitListener(exitListener);
		ExitSpaceHandler.registerScreenReceiver(this, screenReceiver);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		// Non-members cannot turn the mode on. Checking the box unchecks it again and shows
		// confirm dialog 122. That setChecked(false) persists false and fires this listener a
		// second time, so the else branch writes isPrivacyOpen false and the event is reported
		// again. Members get the checked state mirrored into isPrivacyOpen.
		if ("privacy_mode".equals(key)) {
			boolean isPrivacyMode = prefs.getBoolean(key, true);
			if (!UserInfoHelper.isMember(appContext)) {
				if (isPrivacyMode) {
					privacyModePref.setChecked(false);
					PrivacySpaceActivity.showConfirmDialog(this, 122);
				} else {
					privacyModePref.setChecked(false);
					privacyModePref.setSummary(R.string.privacy_mode_summary_off);
					settings.setBoolean(PrivacyKey.isPrivacyOpen, false);
				}
			} else {
				privacyModePref.setChecked(isPrivacyMode);
				settings.setBoolean(PrivacyKey.isPrivacyOpen, isPrivacyMode);
				if (isPrivacyMode) {
					privacyModePref.setSummary(R.string.privacy_mode_summary_on);
				} else {
					privacyModePref
							.setSummary(R.string.privacy_mode_summary_off);
				}
			}
			EventCodes.reportEvent(EventCodes.EVENT_1310);
			AvLogWriter.writeLog(EventCodes.EVENT_1310);
		} else if ("change_private_name".equals(key)) {

			// An empty name is stored as "". On a simulator, a name longer than 10 keeps its first
			// 9 characters plus "...", e.g. 12 characters becomes 9 + "...". Otherwise, a name
			// longer than 20 keeps its first 19 plus "...". The shortened text also becomes the
			// summary and default value.
			String text = spaceNamePref.getText().toString();

			if (TextUtils.isEmpty(text)) {
				spaceNamePref.setSummary("");
				settings.setString(PrivacyKey.strSpaceName, "");
			} else {
				if (NetworkHelper.isSimulator()) {
					if (text.length() > 10) {
						text = text.substring(0, 9).toString();
						spaceNamePref.setSummary(text + "...");
						spaceNamePref.setDefaultValue(text + "...");
						settings.setString(PrivacyKey.strSpaceName, text + "...");

					} else {
						spaceNamePref.setSummary(text);
						spaceNamePref.setDefaultValue(text);
						settings.setString(PrivacyKey.strSpaceName, text);
					}
				} else {
					if (text.length() > 20) {
						text = text.substring(0, 19).toString();
						spaceNamePref.setSummary(text + "...");
						spaceNamePref.setDefaultValue(text + "...");
						settings.setString(PrivacyKey.strSpaceName, text + "...");

					} else {
						spaceNamePref.setSummary(text);
						spaceNamePref.setDefaultValue(text);
						settings.setString(PrivacyKey.strSpaceName, text);
					}

				}
			}

		} else if ("customer_alert_hint".equals(key)) {
			// Falls back to the default alert text when no value is stored under the key.
			String text = prefs.getString("customer_alert_hint",
					getString(R.string.privacy_customer_default_text));
			// Text longer than 18 keeps its first 15 characters plus "...", so a 20-character text
			// is stored as 18 characters; shorter text is kept as typed.
			if (text.length() > 18) {
				text = text.substring(0, 15);
				customerAlertPref.setSummary(text + "...");
				customerAlertPref.setDefaultValue(text + "...");
				settings.setString(PrivacyKey.str_private_alert_text, text
						+ "...");
			} else {
				customerAlertPref.setSummary(text);
				customerAlertPref.setDefaultValue(text);
				settings.setString(PrivacyKey.str_private_alert_text, text);
			}

		} else if ("shake_alert".equals(key)) {
			// Mirrors the checkbox into bVibrate and sets the summary that matches the new state.
			boolean isShakeAlert = prefs.getBoolean("shake_alert", false);
			settings.setBoolean(PrivacyKey.bVibrate, isShakeAlert);
			if (isShakeAlert) {
				shakeAlertPref.setSummaryOn(getResources().getString(R.string.ensure_shake_alert_title));
				shakeAlertPref.setChecked(true);
			} else {
				shakeAlertPref.setSummaryOff(getResources().getString(R.string.disable_shake_alert_title));
				shakeAlertPref.setChecked(false);
			}
		}
	}

}
