/*
 * Shows the system settings screen from the soft_system XML over the "default" shared preferences.
 * onCreate reads the auto-start flag, writes it back, and makes this activity the change listener
 * for the auto-start checkbox; switching it off raises a confirmation dialog whose buttons and
 * cancel are handled by separate listener classes. While resumed, changes to the status bar
 * preference either refresh the status notification or cancel notification 100000.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

public class SystemSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {
	boolean autoStartEnabled;
	private boolean statusBarEnabled;
	private CheckBoxPreference autoStartPref;
	private CheckBoxPreference statusBarPref;
	PrefsWrapper settingsStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getPreferenceManager().setSharedPreferencesName("default");
		getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);
		getListView().setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
		addPreferencesFromResource(R.xml.soft_system);

		settingsStore = AppPrefs2.getInstance2(this).defaultPrefs;
		statusBarPref = (CheckBoxPreference) findPreference("status_bar");
		autoStartPref = (CheckBoxPreference) findPreference("auto_start_protect");
		autoStartEnabled = settingsStore.getBoolean(WidgetSettingKey.auto_start_protect, true);
		// Writing the value back stores the default true when the key was absent.
		settingsStore.setBoolean(WidgetSettingKey.auto_start_protect, autoStartEnabled);
		autoStartPref.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * Turning auto start on is accepted at once by returning true. Turning it off shows the dialog
	 * and returns false, so the checkbox stays checked and the outcome is left to the dialog
	 * listeners.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast relies on a checkbox preference delivering a Boolean.
		autoStartEnabled = (Boolean) newValue;

		if (!autoStartEnabled) {
			try {

				DialogHelper.createBuilder(this).setTitle(getString(R.string.verify_title))
						.setCancelable(true)
						.setMessage(getString(R.string.autostart_verify_text))
						.setPositiveButton(getString(R.string.verify_cancel), new SystemSettingRevertListener(this, preference))
						.setNegativeButton(getString(R.string.verify_know), new SystemSettingConfirmListener(this))
						.setOnCancelListener(new SystemSettingCancelListener(this)).show();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// autoStartEnabled is false on this path, so the change is rejected here.
			return autoStartEnabled;
		}
		return true;

	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference preference = findPreference(key);
		if (preference != null) {
			if (preference == statusBarPref) {

				// Read with default true; when on, the notification is rebuilt around the last
				// scan time with a SlidePanel intent.
				statusBarEnabled = settingsStore.getBoolean(WidgetSettingKey.status_bar, true);
				if (statusBarEnabled) {
					CommonUtils.updateTrafficAlertState(this, new Intent(this,
							SlidePanel.class), AppPrefs.getLastScanTime(this), false);
				} else {
					CommonUtils.cancelNotification(this, 100000);
				}

			}

		}
	}



}
