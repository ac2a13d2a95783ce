/*
 * Builds the protection settings screen from the soft_security XML over the shared preferences
 * named "default", and keeps it in step with three PrefsWrapper stores from AppPrefs2: the default
 * store, the monitor store and the update store. onCreate reads those stores to fill in summaries
 * and check states, and for non-members it forces the auto-update options off and writes the off
 * values back. While the activity is resumed, shared preference changes rewrite summaries, the
 * next periodic scan time and the stored Wi-Fi update value; onPause stops listening. Clicks on
 * two preferences and changes on a third go to listener classes constructed with this activity.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.WidgetSettingKey;

import java.util.Calendar;

public class SoftsecuritySetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference regularScansPref;
    CheckBoxPreference realTimeProtectionPref;
    CheckBoxPreference autoUpdateStatusPref;
    private ListPreference autoUpdateOnlyWifiPref;
    private PrefsWrapper settingsStore;
    private PrefsWrapper monitorSettingsStore;
    PrefsWrapper updateSettingsStore;
    CheckBoxPreference autoUpdateSuccessNotePref;
    boolean autoUpdateEnabled = false;
    /**
     * Cached from the default store each time applyRealTimeProtection runs.
     */
    private boolean realTimeProtectionEnabled;

    /**
     * Built at field initialisation with this activity, before onCreate runs; they are only
     * attached once onCreate has found the preferences.
     */
    private Preference.OnPreferenceClickListener realTimeClickListener = new SoftsecurityPermissionClickListener(this);
    private Preference.OnPreferenceClickListener autoUpdateClickListener = new VirusDbUpdateClickListener(this);
    private Preference.OnPreferenceChangeListener successNoteChangeListener = new AutoUpdateToggleListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the content setup below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq_layout_title);
        getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);
        getListView().setBackgroundColor(android.graphics.Color.WHITE);
        // Must come before addPreferencesFromResource so the inflated preferences read and write
        // the "default" file rather than the package's default preferences file.
        getPreferenceManager().setSharedPreferencesName("default");
        addPreferencesFromResource(R.xml.soft_security);
        TextView header = (TextView)findViewById(R.id.header_text);
        header.setText(R.string.settings_governor_protection);
        header.setTextColor(android.graphics.Color.WHITE);
        settingsStore = AppPrefs2.getInstance2(this).defaultPrefs;
        monitorSettingsStore = AppPrefs2
                .getInstance2(this).imPrefs;
        updateSettingsStore = AppPrefs2.getInstance2(this).settingPrefs;
        regularScansPref = (ListPreference) findPreference("regular_scans");
        realTimeProtectionPref = (CheckBoxPreference) findPreference("real_time_protection");
        autoUpdateStatusPref = (CheckBoxPreference) findPreference("auto_update_virusdb_status");
        autoUpdateOnlyWifiPref = (ListPreference) findPreference("auto_update_virusdb_only_wifi");
        autoUpdateSuccessNotePref = (CheckBoxPreference) findPreference("auto_update_virusdb_period_success_note");
        realTimeProtectionPref.setOnPreferenceClickListener(realTimeClickListener);
        autoUpdateStatusPref.setOnPreferenceClickListener(autoUpdateClickListener);
        autoUpdateSuccessNotePref.setOnPreferenceChangeListener(successNoteChangeListener);

        // update reqular scans option
        String regularScans = settingsStore.getString(WidgetSettingKey.regular_scans,
                "7");
        // The stored value defaults to "7" when absent: "0" gives the never summary, "7" the
        // weekday summary, and any other value, say "3", the everyday summary formatted with "3".
        if (!regularScans.equalsIgnoreCase("0")) {
            if (regularScans.equalsIgnoreCase("7"))
                regularScansPref.setSummary(getString(R.string.pref_scanner_weekday));
            else
                regularScansPref.setSummary(getString(R.string.pref_scanner_everyday,regularScans));
        } else {
            regularScansPref.setSummary(getString(R.string.pref_scanner_never));
        }
        // sync realtime protection
        settingsStore.setBoolean(WidgetSettingKey.real_time_protection,
                monitorSettingsStore.getBoolean(AppStartupKey.IsRunMonitor));
        realTimeProtectionPref.setChecked(monitorSettingsStore.getBoolean(AppStartupKey.IsRunMonitor));

        autoUpdateEnabled = UserInfoHelper.isMember(this);

        // fix auto update options
        if (!autoUpdateEnabled) {
            autoUpdateStatusPref.setChecked(false);
            updateSettingsStore.setBoolean(ProtectionKey.auto_update_virusdb_status,false);
            autoUpdateOnlyWifiPref.setEnabled(false);
            autoUpdateSuccessNotePref.setEnabled(false);
            updateSettingsStore.setInt(ProtectionKey.auto_update_virusdb_only_wifi, 0);
            updateSettingsStore.setBoolean(ProtectionKey.auto_update_virusdb_success_notify, false);
        }

        // Defaults to true, so a member with nothing stored sees auto update checked.
        boolean isAutoUpdate = updateSettingsStore.getBoolean(ProtectionKey.auto_update_virusdb_status, true);
        if(isAutoUpdate)
            autoUpdateStatusPref.setChecked(true);
        else
            autoUpdateStatusPref.setChecked(false);;

        // init auto update summary
        int onlyWifi = updateSettingsStore.getInt(ProtectionKey.auto_update_virusdb_only_wifi, 0);
        // Maps 0 to the no summary, 1 to yes, 7 to weekday and anything else, say 3, to the
        // everyday summary.
        if (onlyWifi == 0) {
            autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_no));
        }else if (onlyWifi == 1) {
            autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_yes));
        }else if(onlyWifi == 7) {
            autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_weekday));
        }else{
            autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_everyday));
        }

        // Also defaults to true when nothing is stored.
        boolean AutoUpdateSuccessNoteEnabled = updateSettingsStore.getBoolean(ProtectionKey.auto_update_virusdb_success_notify, true);
        if(AutoUpdateSuccessNoteEnabled)
            autoUpdateSuccessNotePref.setChecked(true);
        else
            autoUpdateSuccessNotePref.setChecked(false);;

    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Re-read on every resume so the Wi-Fi and success-note options are enabled only while
        // auto update is on, even after returning from another screen.
        boolean isAutoUpdate = updateSettingsStore.getBoolean(ProtectionKey.auto_update_virusdb_status, true);
        setUpdateOptionsEnabled(isAutoUpdate);

    }

    @Override
    protected void onPause() {
        // Balances the registration in onResume, so changes made while the activity is paused do
        // not trigger the summary and scan-time updates.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public void setUpdateOptionsEnabled(boolean enabled) {
        autoUpdateOnlyWifiPref.setEnabled(enabled);
        autoUpdateSuccessNotePref.setEnabled(enabled);
    }
    
    /**
     * Reads the real-time flag from the default store (default true), sends MainService a command
     * intent with a MonitorCommand extra, then mirrors the flag into the monitor store's
     * IsRunMonitor, which onCreate later uses to set the checkbox.
     */
    final void applyRealTimeProtection() {
		realTimeProtectionEnabled = settingsStore.getBoolean(WidgetSettingKey.real_time_protection, true);

		Intent intent = MainService
				.createCommandIntent(
						SoftsecuritySetting.this,
						5);

		// 1 registers the monitor, 2 unregisters it
		intent.putExtra("MonitorCommand",
				realTimeProtectionEnabled ? 1
						: 2);
		startService(intent);
		monitorSettingsStore.setBoolean(AppStartupKey.IsRunMonitor,
				realTimeProtectionEnabled);
	}

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Keys not on this screen give null, so changes to other keys in the same file are
        // ignored.
        Preference preference = findPreference(key);
        if (preference != null) {
            if (preference == regularScansPref) {
                String regularScans = settingsStore.getString(WidgetSettingKey.regular_scans,
                        "7");
                if (regularScans.equalsIgnoreCase("7"))
                    regularScansPref.setSummary(getString(R.string.pref_scanner_weekday));
                else if (!regularScans.equalsIgnoreCase("0"))
                    regularScansPref.setSummary(getString(R.string.pref_scanner_everyday, regularScans));
                else
                    regularScansPref.setSummary(getString(R.string.pref_scanner_never));

                // A positive day count moves the next periodic scan to now plus that many days,
                // for example "7" gives a time one week ahead; "0" clears the scheduled time.
                int day = Integer.parseInt(regularScans);
                if (day > 0) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, day);
                    AppPrefs.setNextPeriodScanTime(this, c);
                } else
                    AppPrefs.clearNextPeriodScanTime(this);
            }

            if (preference == autoUpdateOnlyWifiPref) {
                // The value comes from the list preference itself, and its numeric form is copied
                // into the update store, which onCreate reads for this summary.
                String onlywifi = autoUpdateOnlyWifiPref.getValue();
                if (onlywifi.equalsIgnoreCase("0"))
                    autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_no));
                else if (onlywifi.equalsIgnoreCase("1"))
                    autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_yes));
                else if(onlywifi.equalsIgnoreCase("7"))
                    autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_weekday));
                else
                    autoUpdateOnlyWifiPref.setSummary(getString(R.string.update_only_over_wifi_everyday));

                // A value that does not parse leaves 0 to be stored.
                int onlyWifi = 0;
                try {
                    onlyWifi = Integer.parseInt(onlywifi);
                } catch (Exception e) {
                }
                
                updateSettingsStore.setInt(ProtectionKey.auto_update_virusdb_only_wifi, onlyWifi);
            }
        }
    }


}
