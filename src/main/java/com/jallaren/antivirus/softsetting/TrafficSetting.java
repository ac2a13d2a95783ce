/*
 * Traffic-monitor settings screen that keeps two stores in step: trafficPrefs (prefs) holds the
 * values under TrafficSettings keys, and settingsStore (defaultPrefs) holds the WidgetSettingKey
 * values behind the list and checkbox preferences. refreshSummaries copies stored values into
 * checkboxes, summaries and list values, and onSharedPreferenceChanged copies each newly chosen
 * value back into trafficPrefs. onCreate picks one of four preference XML files from two device
 * flags, looks up only the preferences that file holds, fills the summaries, then enables controls
 * from the alert switch. Value dialogs come from onCreateDialog and are handled by separate
 * listener classes. Each matched preference change and each pause sends MainService the same
 * command intent.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.CommonConstants;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

import java.util.Locale;

public class TrafficSetting extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * trafficPrefs from AppPrefs2; limit and threshold are byte counts here. It is set to null in
     * onDestroy.
     */
    PrefsWrapper prefs;
    /**
     * Copy of the meter_traffic_alert switch, set in onCreate and whenever that switch changes;
     * the threshold and query-code helpers read it.
     */
    boolean alertEnabled;

    /**
     * Read once in onCreate. It decides whether turning the alert switch on also updates the
     * traffic status notification.
     */
    private boolean statusBarEnabled;

    private CheckBoxPreference alertSwitchPreference;
    private CheckBoxPreference brokenNetworkPreference;
    private CheckBoxPreference flowBarPreference;
    private CheckBoxPreference overNotifyPreference;

    private ListPreference adjustIntervalPreference;
    private ListPreference autoAdjustPreference;
    private Preference querycodePreference;

    private ListPreference newMonthStartPreference;
    Preference thresholdPreference;
    Preference rainbowProgressPreference;
    Preference monthlyLimitPreference;
    Preference usedFlowPreference;

    /**
     * defaultPrefs from AppPrefs2. The change callback reads new values from here, not from the
     * SharedPreferences it is passed.
     */
    private PrefsWrapper settingsStore;

    /**
     * Set from CloudManager.isDeviceRooted() in onCreate. Unless it is true, the broken-network
     * preference is never looked up and stays null, so each use checks this flag first.
     */
    private boolean hasCloudModel;
    /**
     * Set from NetworkHelper.isSimulator() in onCreate. Unless it is true, the auto-adjust,
     * interval and query-code preferences stay null, and each read of them is guarded by this
     * flag.
     */
    private boolean isJallarenBuild;

    /**
     * @return (bytes) by user. default to 30M
     */
    public static long getTrafficLimit(Context c) {
        // The value is read from the same trafficPrefs store the activity uses. A stored 0 is
        // returned as is; the screen shows it with its own summary text and keeps the threshold
        // disabled.
        return AppPrefs2.getInstance2(c).trafficPrefs.getLong(
                TrafficSettings.traffic_limit, 31457280L);
    }

    /**
     * Sends MainService the command intent with code 11. It runs after each handled preference
     * change, and onPause and saveTrafficUsage send the same intent directly.
     */
    final void startMonitorService() {
        startService(MainService
                .createCommandIntent(this, 11));
    }

    /**
     * The notification gets the summed uplink and downlink bytes (for example 1,000 up and 2,000
     * down gives 3,000), then the same service command as startMonitorService is sent.
     */
    void saveTrafficUsage(TrafficUsage v) {
        CommonUtils.showTrafficNotification(this, v.uplinkBytes + v.downlinkBytes, -1, -1);
        startService(MainService
                .createCommandIntent(this, 11));
    }

    /**
     * Turns every alert-dependent control on or off together. The limit is read with the same 30
     * MB default as getTrafficLimit.
     */
    void setPreferencesEnabled(boolean v) {
        final long limit = prefs.getLong(TrafficSettings.traffic_limit,
                31457280L);
        // For example, if v is true and the stored limit is 0, over-notify and threshold stay
        // disabled while the rest are enabled.
        if (v && limit == 0) {
            overNotifyPreference.setEnabled(false);
            thresholdPreference.setEnabled(false);
        } else {
            overNotifyPreference.setEnabled(v);
            thresholdPreference.setEnabled(v);
        }
        monthlyLimitPreference.setEnabled(v);
        usedFlowPreference.setEnabled(v);
        newMonthStartPreference.setEnabled(v);
        // Optional preferences exist only under their flag, so they are touched only then.
        if (hasCloudModel) {
            brokenNetworkPreference.setEnabled(v);
        }
        flowBarPreference.setEnabled(v);
        rainbowProgressPreference.setEnabled(v);
        if (isJallarenBuild) {
            querycodePreference.setEnabled(v);
            autoAdjustPreference.setEnabled(v);
            adjustIntervalPreference.setEnabled(v);
        }
        // When enabling, the state is refined: threshold follows over_notify and the query-code
        // pair follows auto_adjust_traffic. Both helpers test the alertEnabled field rather than
        // v.
        if (v) {
            updateThresholdEnabled();
            updateQueryCodeEnabled();
        }
    }

    /**
     * Threshold stays off when alertEnabled is true and the limit is 0. In every other case,
     * including alertEnabled false, it follows over_notify, which defaults to true.
     */
    private void updateThresholdEnabled() {
        final boolean thresholdEnabled = prefs.getBoolean(
                TrafficSettings.over_notify, true);
        final long limit = prefs.getLong(TrafficSettings.traffic_limit,
                31457280L);
        if (alertEnabled && limit == 0) {
            thresholdPreference.setEnabled(false);
        } else {
            thresholdPreference.setEnabled(thresholdEnabled);
        }
    }

    /**
     * Fills checkbox states and summaries from trafficPrefs and writes the matching list values
     * into settingsStore, so the list preferences show the stored choice. onCreate calls it before
     * onResume registers the change listener.
     */
    private void refreshSummaries() {
        //Show percentage value in Summary of Rainbow Progress
        final float barAlpha = prefs.getFloat(TrafficSettings.bar_alpha, 0.8F);
        // Shows transparency as 100 minus the alpha percent. The default 0.8 gives |80 - 100| =
        // 20, so the summary reads 20%. The cast truncates, so 0.555 gives 55 and then 45%.
        final int displayValue =
                Math.abs((int)(barAlpha * 100) - 100);
        rainbowProgressPreference.setSummary(displayValue + "%");

        //Set UI status of Flow Bar
        boolean isShowBar = prefs.getBoolean(TrafficSettings.show_bar, true);
        flowBarPreference.setChecked(isShowBar);

        boolean isBrokenNetworkProtected =
                prefs.getBoolean(TrafficSettings.over_protection, false);
        if (hasCloudModel) {
            brokenNetworkPreference.setChecked(isBrokenNetworkProtected);
        }
        //Set overNotify UI
        boolean overNotify =
                prefs.getBoolean(TrafficSettings.over_notify, true);
        overNotifyPreference.setChecked(overNotify);

        //Set threshold summary
        final long threshold = prefs.getLong(
                TrafficSettings.traffic_notify_threshold,
                5242880L);
        // Threshold bytes are shown in whole MB by integer division. The default 5242880 gives 5,
        // and 6,000,000 bytes also gives 5.
        thresholdPreference.setSummary(getString(R.string.traffic_setting_022c,
                threshold / 1024 / 1024));

        // This runs before the auto-adjust block below. The interval summary therefore reflects
        // the interval as stored on entry, even if that block then sets it to 0.
        updateIntervalSummary();
        // Converted to whole MB here, so any stored limit under 1 MB (1048575 bytes or less), not
        // only 0, takes the first branch below.
        final long limit = prefs.getLong(TrafficSettings.traffic_limit,
                31457280L) / 1024 / 1024;

        if (limit == 0) {
            monthlyLimitPreference.setSummary(getString(R.string.traffic_setting_03f6));
        } else {
            monthlyLimitPreference.setSummary(Long.toString(limit) + "M");
        }

        TrafficUsage v = CommonUtils.getTrafficRecord(this);
        long usedTraffic = v.uplinkBytes + v.downlinkBytes;
        // Used traffic is the summed byte count in MB. The sum is a whole number of bytes, so the
        // tiny cut-off only catches 0 or a negative total: one byte is about 0.00000095 MB and
        // formats as 0.00M, while 1572864 bytes shows 1.50M.
        double traffic = usedTraffic / 1024.0 / 1024.0;

        if (traffic < 0.00000000001) {
            usedFlowPreference.setSummary(String.valueOf(0) + "M");
        } else {
            // String.format without a Locale uses the device default, so the decimal separator can
            // be a comma here.
            usedFlowPreference.setSummary(String.format("%.2f", traffic) + "M");
        }

        // balance_day defaults to 1 when nothing is stored.
        int newMonthStart = prefs.getInt(TrafficSettings.balance_day, 1);

        if (1 == newMonthStart && newMonthStart == 0) {
            newMonthStartPreference.setSummary(getString(R.string.traffic_setting_021d));
            newMonthStartPreference.setValue("1");
            settingsStore.setString(WidgetSettingKey.meter_traffic_new_month_start_list,
                    String.valueOf("1"));
        } else {
            // The summary, the list value and the settingsStore entry all come from balance_day.
            // For example, 15 becomes "15" in all three, so the list and the stored day agree.
            newMonthStartPreference.setSummary(getString(
                    R.string.traffic_setting_0227, String.valueOf(newMonthStart)));
            newMonthStartPreference.setValue(String.valueOf(newMonthStart));
            settingsStore.setString(WidgetSettingKey.meter_traffic_new_month_start_list,
                    String.valueOf(newMonthStart));
        }

        // This local shadows the alertEnabled field. It reads switch_on from trafficPrefs and only
        // sets the checkbox; the field is assigned in onCreate.
        final boolean alertEnabled = prefs.getBoolean(TrafficSettings.switch_on, true);
        alertSwitchPreference.setChecked(alertEnabled);

        boolean autoAdjust =
                prefs.getBoolean(TrafficSettings.auto_adjust_traffic, false);
        if (isJallarenBuild) {
            // auto_adjust_traffic maps to list value "1" or "0", both in the preference and in
            // settingsStore.
            if (autoAdjust) {
                autoAdjustPreference.setSummary(getString(R.string.traffic_setting_02ef));
                autoAdjustPreference.setValue("1");
                settingsStore.setString(WidgetSettingKey.traffic_adjust_auto_ctrl,
                        "1");
            } else {
                autoAdjustPreference.setSummary(getString(R.string.traffic_setting_02f0));
                autoAdjustPreference.setValue("0");
                settingsStore.setString(WidgetSettingKey.traffic_adjust_auto_ctrl,
                        "0");

                // When auto-adjust is off, the stored interval is forced to 0.
                prefs.setInt(TrafficSettings.traffic_adjust_interval, 0);
            }
        }
        // Repeats the auto-adjust mapping and also sets the query-code summary.
        updateAutoAdjustSummary();
    }

    /**
     * Shows the user's query content, or a default text when it is null or blank (for example "
     * "), then re-syncs the auto-adjust list value with auto_adjust_traffic. onResume also calls
     * it, so these summaries are refreshed each time the screen returns to the front.
     */
    private void updateAutoAdjustSummary() {
        if (isJallarenBuild) {
            final String content = prefs.getString(
                    TrafficSettings.traffic_adjust_content_set_by_user);

            if (content == null || content.trim().length() == 0) {
                querycodePreference.setSummary(getString(R.string.traffic_setting_006f));
            } else {
                querycodePreference.setSummary(content);
            }

            if (prefs.getBoolean(
                        TrafficSettings.auto_adjust_traffic, false)) {
                autoAdjustPreference.setSummary(getString(R.string.traffic_setting_02ef));
                settingsStore.setString(
                        WidgetSettingKey.traffic_adjust_auto_ctrl, "1");
                autoAdjustPreference.setValue("1");
            } else {
                autoAdjustPreference.setSummary(getString(R.string.traffic_setting_02f0));
                autoAdjustPreference.setValue("0");
                settingsStore.setString(
                        WidgetSettingKey.traffic_adjust_auto_ctrl, "0");
            }
        }
    }

    /**
     * Acts only when alertEnabled is true: the interval and query-code preferences then follow
     * auto_adjust_traffic, so auto-adjust off greys both out. With alerts off it changes nothing,
     * and the state set by setPreferencesEnabled stands.
     */
    private void updateQueryCodeEnabled() {
        if (isJallarenBuild && alertEnabled) {
            final boolean autoAdjust =
                    prefs.getBoolean(TrafficSettings.auto_adjust_traffic, false);
            updateIntervalSummary();
            adjustIntervalPreference.setEnabled(autoAdjust);
            querycodePreference.setEnabled(autoAdjust);
        }
    }

    /**
     * Maps the stored interval to a summary. 1 and 7 have their own texts; 0 and any other number
     * share the third text. The raw number then becomes the list value and the settingsStore
     * entry, for example 7 becomes "7".
     */
    private void updateIntervalSummary() {
        final int interval = prefs.getInt(
                TrafficSettings.traffic_adjust_interval, 0);

        if (isJallarenBuild) {
            if (interval == 1) {
                adjustIntervalPreference.setSummary(getString(R.string.traffic_setting_02ec));
            } else if (interval == 7) {
                adjustIntervalPreference.setSummary(getString(R.string.traffic_setting_02ed));
            } else if (interval == 0) {
                adjustIntervalPreference.setSummary(getString(R.string.traffic_setting_02ee));
            } else {
                adjustIntervalPreference
                        .setSummary(getString(R.string.traffic_setting_02ee));
            }

            adjustIntervalPreference.setValue(String.valueOf(interval));
            settingsStore.setString(
                    WidgetSettingKey.meter_traffic_adjust_auto,
                    String.valueOf(interval));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before any content is set, because Android rejects window features
        // requested after the content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(R.style.traffic_setting_001a);
        // Set before addPreferencesFromResource, so the inflated preferences are bound to the
        // shared preferences file named "default".
        getPreferenceManager().setSharedPreferencesName("default");

        prefs = AppPrefs2.getInstance2(this).trafficPrefs;

        // The two flags choose one of four XML screens. For example, both true loads
        // traffic_setting_0003 and both false loads traffic_setting_0002.
        hasCloudModel = CloudManager.isDeviceRooted();
        isJallarenBuild = NetworkHelper.isSimulator();

        if (hasCloudModel) {
            if (isJallarenBuild) {
                addPreferencesFromResource(R.xml.traffic_setting_0003);
            } else {
                addPreferencesFromResource(R.xml.traffic_setting_0004);
            }
        } else {
            if (isJallarenBuild) {
                addPreferencesFromResource(R.xml.traffic_setting_0001);
            } else {
                addPreferencesFromResource(R.xml.traffic_setting_0002);
            }
        }

        setContentView(R.layout.traffic_setting_006c);
        TextView headTitleTv =
                (TextView) findViewById(R.id.head_title);
        headTitleTv.setText(R.string.traffic_setting_0228);

        headTitleTv.setTextColor(0xFFFFFFFF);
        settingsStore = AppPrefs2.getInstance2(this).defaultPrefs;
        // A zero cache colour hint together with the white background stops the list from drawing
        // a dark hint while it scrolls.
        getListView().setCacheColorHint(0);
        getListView().setBackgroundColor(Color.WHITE);

        // Keys are literal strings that must match the chosen XML, or findPreference returns null
        // and later calls on these fields throw.
        alertSwitchPreference =
                (CheckBoxPreference) findPreference("meter_traffic_alert");

        // Looked up only under the flags whose XML files are meant to contain them.
        if (hasCloudModel) {
            brokenNetworkPreference =
                    (CheckBoxPreference) findPreference("meter_Broken_network_protection");
        }

        if (isJallarenBuild) {
            autoAdjustPreference =
                    (ListPreference) findPreference("traffic_adjust_auto_ctrl");
            adjustIntervalPreference =
                    (ListPreference) findPreference("meter_traffic_adjust_auto");
        }

        flowBarPreference =
                (CheckBoxPreference) findPreference("meter_traffic_flow_bar_switch");
        overNotifyPreference =
                (CheckBoxPreference) findPreference("meter_traffic_alert2");
        thresholdPreference = findPreference("meter_traffic_threshold");
        newMonthStartPreference =
                (ListPreference) findPreference("meter_traffic_new_month_start_list");
        rainbowProgressPreference =
                findPreference("meter_trafficRainbow_progress");
        rainbowProgressPreference
                .setOnPreferenceClickListener(new TrafficPreferenceClickListener(
                        this));
        thresholdPreference
                .setOnPreferenceChangeListener(new ThresholdPreferenceChangeListener(
                        this));

        // findPreference returns the same object for the same key, so the threshold item keeps the
        // change listener set above and also gets this click listener.
        thresholdPreference = findPreference("meter_traffic_threshold");
        thresholdPreference
                .setOnPreferenceClickListener(new ThresholdPreferenceClickListener(
                        this));
        monthlyLimitPreference =
                findPreference("meter_traffic_monthly_flow_limit");
        monthlyLimitPreference
                .setOnPreferenceClickListener(new LimitPreferenceClickListener(
                        this));
        usedFlowPreference =
                findPreference("meter_traffic_used_flow");
        usedFlowPreference
                .setOnPreferenceClickListener(new AdjustPreferenceClickListener(
                        this));

        if (isJallarenBuild) {
            querycodePreference =
                    findPreference("traffic_setting_querycode");

            querycodePreference
                    .setOnPreferenceClickListener(new TrafficAdjustIntentListener(
                            this));
        }
        // This runs before the alertEnabled field is read. refreshSummaries uses its own local for
        // the switch, so the field's default value does not matter here.
        refreshSummaries();

        statusBarEnabled = settingsStore.getBoolean(
                WidgetSettingKey.status_bar, true);
        // The switch state is read from settingsStore, not from the switch_on value in
        // trafficPrefs that refreshSummaries used for the checkbox.
        alertEnabled = settingsStore.getBoolean(
                WidgetSettingKey.meter_traffic_alert, true);
        setPreferencesEnabled(alertEnabled);

        // setPreferencesEnabled already calls this when alerts are on; with alerts off it returns
        // without changes.
        updateQueryCodeEnabled();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        View view = null;
        switch (id) {
        case R.string.threshhold_dialog: {
            view = LayoutInflater.from(this).inflate(
                    R.layout.traffic_setting_0005, null);
            final EditText threshold = (EditText) view
                    .findViewById(R.id.threshold_number);
            final long v = prefs.getLong(
                    TrafficSettings.traffic_notify_threshold,
                    5242880L);
            // Bytes are converted to whole MB with an int cast, so the default 5242880 shows 5.
            // Setting the selection at the text length puts the cursor at the end.
            threshold.setText(Integer.toString((int) (v / 1024 / 1024)));
            threshold.setSelection(threshold.getText().toString().length());

            dialog = DialogHelper.createBuilder(this).setView(view)
                    .setPositiveButton(R.string.server_backup_doing_0013,
                    new ThresholdSaveListener(this, view))
                    .setNegativeButton(R.string.cloud_monitor_virus_tip_0014,
                    new ThresholdDismissListener(this))
                    .setOnCancelListener(new ThresholdCancelListener(this))
                    .create();
            return dialog;
        }
        case R.string.traffic_limit_dialog: {
            view = LayoutInflater.from(this).inflate(
                    R.layout.traffic_setting_0004, null);
            final EditText limit = (EditText) view
                    .findViewById(R.id.traffic_setting_000b);
            ((TextView) view.findViewById(R.id.traffic_setting_0009))
                    .setText(R.string.traffic_setting_02e8);
            // The limit is shown in whole MB; the default 31457280 gives 30.
            limit.setText(Long.toString(prefs.getLong(
                    TrafficSettings.traffic_limit, 31457280L)
                    / 1024 / 1024));
            limit.setSelection(limit.getText().toString().length());

            dialog = DialogHelper.createBuilder(this).setView(view)
                    .setPositiveButton(R.string.server_backup_doing_0013,
                    new TrafficLimitSaveListener(this, limit))
                    .setNegativeButton(R.string.cloud_monitor_virus_tip_0014,
                    new TrafficDialogCloseListener(this))
                    .setOnCancelListener(new TrafficCancelListener(this))
                    .create();

            return dialog;
        }

        case R.string.alpha_dialog: {
            view = LayoutInflater.from(this).inflate(
                    R.layout.traffic_setting_0096, null);
            final SeekBar seekBar =
                    (SeekBar) view.findViewById(R.id.traffic_setting_02a7);

            final TextView tView =
                    (TextView) view.findViewById(R.id.traffic_setting_02a5);
            // Same transparency conversion as the summary, so the slider opens at 20 for the
            // default alpha 0.8.
            final int value =
                    Math.abs((int)(prefs.getFloat(TrafficSettings.bar_alpha, 0.8F)
                            * 100) - 100);
            seekBar.setProgress(value);
            tView.setText(getString(R.string.traffic_setting_0225) + " "
                    + Integer.toString(value) + "%");
            seekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this,
                    tView));

            dialog = DialogHelper.createBuilder(this).setView(view)
                    .setPositiveButton(R.string.server_backup_doing_0013,
                    new TrafficAlphaConfirmListener(this, seekBar))
                    .setNegativeButton(R.string.cloud_monitor_virus_tip_0014,
                    new TrafficAlphaDismissListener(this))
                    .setOnCancelListener(new TrafficAlphaCancelListener(this))
                    .create();

            return dialog;
        }

        case R.string.traffic_month_preference: {
            view = LayoutInflater.from(this).inflate(
                    R.layout.traffic_setting_0004, null);
            final EditText limit = (EditText) view
                    .findViewById(R.id.traffic_setting_000b);
            // Reuses the limit layout: one label is hidden and the other is moved down by 10
            // pixels before its text is changed.
            TextView limitLabel = (TextView) view
                    .findViewById(R.id.traffic_setting_000a);
            limitLabel.setVisibility(View.GONE);
            final TextView tView =
                    (TextView) view.findViewById(R.id.traffic_setting_0009);
            LinearLayout.LayoutParams tViewLayoutParams =
                    (LinearLayout.LayoutParams) tView.getLayoutParams();
            tViewLayoutParams.topMargin = 10;
            tView.setLayoutParams(tViewLayoutParams);
            tView.setText(R.string.traffic_setting_0303);
            TrafficUsage v =
                    CommonUtils.getTrafficRecord(this);
            long usedTraffic = v.uplinkBytes + v.downlinkBytes;
            double traffic = usedTraffic / 1024.0 / 1024.0;

            String value;
            if (traffic < 0.00000000001) {
                value = String.valueOf(0);
            } else {
                // Locale.US forces a dot decimal, for example 1.50 rather than 1,50, to match the
                // decimal number input type set next.
                value = String.format(Locale.US, "%.2f", traffic);
            }
            limit.setText(value);
            limit.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            limit.setSelection(limit.getText().toString().length());

            dialog = DialogHelper.createBuilder(this).setView(view)
                    .setPositiveButton(R.string.server_backup_doing_0013,
                    new TrafficLimitConfirmListener(this, limit))
                    .setNegativeButton(R.string.cloud_monitor_virus_tip_0014,
                    new TrafficDialogDismissListener(this))
                    .setOnCancelListener(
                    new TrafficDialogCancelListener(this))
                    .create();

            return dialog;
        }
        default:
            return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the preferences and trafficPrefs once the activity is destroyed;
        // settingsStore is not cleared.
        thresholdPreference = null;
        rainbowProgressPreference = null;
        monthlyLimitPreference = null;
        usedFlowPreference = null;
        querycodePreference = null;
        alertSwitchPreference = null;
        brokenNetworkPreference = null;
        flowBarPreference = null;
        autoAdjustPreference = null;
        overNotifyPreference = null;
        newMonthStartPreference = null;
        adjustIntervalPreference = null;
        prefs = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, with no action taken.
        switch (item.getItemId()) {
        default:
            return true;
        }
    }

    @Override
    protected void onPause() {
        // The listener is removed here and added back in onResume, so changes are handled only
        // while the screen is in front. The service command follows on every pause.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
        startService(MainService.createCommandIntent(this, 11));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // Runs after registration and refreshes the query-code and auto-adjust summaries.
        updateAutoAdjustSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Maps the changed key to a preference on this screen; keys without one are skipped
        // entirely, including the service command.
        Preference pref = findPreference(key);

        if (pref != null) {
            // Each branch copies the new value from settingsStore into trafficPrefs under its
            // TrafficSettings key. Any key that matches a preference, even one with no branch
            // here, ends with startMonitorService.
            if (pref == alertSwitchPreference) {
                alertEnabled = settingsStore.getBoolean(
                        WidgetSettingKey.meter_traffic_alert, true);
                // Enabling follows the new switch state first, then switch_on is stored and the
                // notification updated. With statusBarEnabled false, turning the switch on only
                // stores the flag.
                setPreferencesEnabled(alertEnabled);

                if (!alertEnabled) {
                    prefs.setBoolean(TrafficSettings.switch_on, false);
                    CommonUtils.updateTrafficAlertState(this, new Intent(
                            this, NetTrafficActivity.class), null, false);

                } else {

                    prefs.setBoolean(TrafficSettings.switch_on, true);
                    if (statusBarEnabled) {
                        CommonUtils.updateTrafficStatus(this, new Intent(
                                this, SlidePanel.class),
                                getString(R.string.traffic_setting_0217)
                                        + getString(R.string.net_protect_activity_0218), false);

                    }
                }
            } else if (pref == flowBarPreference) {
                boolean showBar = settingsStore.getBoolean(
                        WidgetSettingKey.meter_traffic_flow_bar_switch, true);
                prefs.setBoolean(TrafficSettings.show_bar,showBar);
            } else if (pref == overNotifyPreference) {
                boolean overNotify = settingsStore.getBoolean(
                        WidgetSettingKey.meter_traffic_alert2, true);
                prefs.setBoolean(TrafficSettings.over_notify, overNotify);
                updateThresholdEnabled();
            } else if (pref == brokenNetworkPreference) {
                boolean brokenNetwork = settingsStore.getBoolean(
                        WidgetSettingKey.meter_Broken_network_protection, true);
                prefs.setBoolean(TrafficSettings.over_protection, brokenNetwork);
            } else if (pref == newMonthStartPreference) {
                String newDay = settingsStore.getString(
                        WidgetSettingKey.meter_traffic_new_month_start_list, "1");
                // Integer.valueOf throws NumberFormatException for a non-numeric entry. The parsed
                // day also goes into the static CommonConstants.value; for example "15" stores
                // balance_day 15 and shows 15 in the summary.
                CommonConstants.value = Integer.valueOf(newDay);
                prefs.setInt(TrafficSettings.balance_day, CommonConstants.value);
                newMonthStartPreference.setSummary(getString(
                        R.string.traffic_setting_0227, newDay));

                // Redraws the used-traffic summary with the same rule as refreshSummaries.
                TrafficUsage v =
                        CommonUtils.getTrafficRecord(this);
                long usedTraffic = v.uplinkBytes + v.downlinkBytes;
                double traffic = usedTraffic / 1024.0 / 1024.0;
                if (traffic < 0.00000000001) {
                    usedFlowPreference.setSummary(String.valueOf(0) + "M");
                } else {
                    usedFlowPreference.setSummary(String.format("%.2f", traffic) + "M");
                }
            } else if (pref == adjustIntervalPreference) {
                // The default here is "1", while traffic_adjust_interval defaults to 0. Only "1",
                // "7" and "0" change the summary; any other value keeps the old summary but is
                // still stored below.
                String interval = settingsStore.getString(
                        WidgetSettingKey.meter_traffic_adjust_auto, "1");
                if (isJallarenBuild) {
                    if (interval.equalsIgnoreCase("1")) {
                        adjustIntervalPreference
                                .setSummary(getString(R.string.traffic_setting_02ec));
                    } else if (interval.equalsIgnoreCase("7")) {
                        adjustIntervalPreference
                                .setSummary(getString(R.string.traffic_setting_02ed));
                    } else if (interval.equalsIgnoreCase("0")) {
                        adjustIntervalPreference
                                .setSummary(getString(R.string.traffic_setting_02ee));
                    }
                }

                // Integer.valueOf throws on a non-numeric value. resetTrafficAdjustInterval runs
                // after the new interval is stored.
                prefs.setInt(TrafficSettings.traffic_adjust_interval, Integer.valueOf(interval));
                CommonUtils.resetTrafficAdjustInterval(this);
            } else if (pref == autoAdjustPreference) {
                String content = settingsStore.getString(
                        WidgetSettingKey.traffic_adjust_auto_ctrl, "0");
                // Only "0" turns auto-adjust off, and it also zeroes the stored interval; any
                // other value, such as "1", turns it on.
                if (content.equalsIgnoreCase("0")) {
                    prefs.setBoolean(TrafficSettings.auto_adjust_traffic, false);
                    autoAdjustPreference.setSummary(getString(R.string.traffic_setting_02f0));
                    prefs.setInt(TrafficSettings.traffic_adjust_interval, 0);
                } else {
                    prefs.setBoolean(TrafficSettings.auto_adjust_traffic, true);
                    autoAdjustPreference.setSummary(getString(R.string.traffic_setting_02ef));
                }
                // Re-applies the interval and query-code enabling, which takes effect only while
                // alerts are on.
                updateQueryCodeEnabled();
            }
            startMonitorService();
        }
    }
}
