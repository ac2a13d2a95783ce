/*
 * Settings screen that shows protection options in a list backed by AntiVirusSettingAdapter and
 * routes each row tap by view id. A tap flips a stored flag in place, asks for confirmation in a
 * dialog, or opens a sub-screen. Three PrefsWrapper stores hold the state: protectionSettings for
 * protection flags, generalSettings for widget and traffic options, and callSettings for call
 * options. onResume reloads membership and the protection flags into fields, clearing the
 * member-only flags for non-members first. Each toggle writes to a store and then calls
 * notifyDataSetChanged so the list redraws, and enableDefaultProtection writes a full set of
 * defaults before starting web blocking and traffic monitoring.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antilost.AntiLostPassword;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.CallSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

public class AntiVirusSetting extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    BaseAdapter adapter = null;
    private boolean accountProtectionEnabled;
    private boolean financialProtectionEnabled;
    boolean eavesdroppingProtectionEnabled;
    boolean statusBarEnabled;
    boolean autoStartEnabled;
    /**
     * Boxed and assigned only in onResume from UserInfoHelper.isMember; enableDefaultProtection
     * and toggleEavesdropping unbox it, so they rely on onResume having run first.
     */
    private Boolean isOnlineMember;
    boolean locationDisplayEnabled;
    /**
     * Fetched when the instance is built, not in onCreate; generalSettings and callSettings are
     * only assigned in onCreate, so any method that touches them needs onCreate to have run.
     */
    final PrefsWrapper protectionSettings = AppPrefs2.getInstance2(this).settingPrefs;
    PrefsWrapper generalSettings;
    PrefsWrapper callSettings;
    boolean unusedFlag;
    private ListView listView;

    /**
     * Resets settings to their defaults. Every user gets account, real-time and internet
     * protection, the traffic alert options and the auto-start and status-bar flags. Members also
     * get financial and eavesdropping protection, with the eavesdropping start time saved, plus
     * the virus database update options. Numeric options such as regular_scans and
     * meter_traffic_threshold are written with setString, not setInt.
     */
    final void enableDefaultProtection() {
        accountProtectionEnabled = true;
        protectionSettings.setBoolean(ProtectionKey.account_protection, Boolean.valueOf(accountProtectionEnabled));
        generalSettings.setBoolean(WidgetSettingKey.real_time_protection, Boolean.valueOf(true));
        generalSettings.setBoolean(WidgetSettingKey.internet_protection, Boolean.valueOf(true));
        generalSettings.setString(WidgetSettingKey.regular_scans, "7");
        generalSettings.setString(WidgetSettingKey.meter_traffic_new_month_start_list, "1");
        generalSettings.setBoolean(WidgetSettingKey.meter_traffic_alert, Boolean.valueOf(true));
        generalSettings.setBoolean(WidgetSettingKey.meter_traffic_alert2, Boolean.valueOf(true));
        generalSettings.setString(WidgetSettingKey.meter_traffic_threshold, "30");
        generalSettings.setString(WidgetSettingKey.traffic_adjust_auto_ctrl, "0");
        generalSettings.setBoolean(WidgetSettingKey.auto_start_protect, Boolean.valueOf(true));
        generalSettings.setBoolean(WidgetSettingKey.status_bar, Boolean.valueOf(true));
        callSettings.setBoolean(CallSettings.remote_answer_vibrate, Boolean.valueOf(true));
        protectionSettings.setBoolean(ProtectionKey.region_show_state, Boolean.valueOf(true));
        // Uses the membership value cached in onResume, not a fresh query.
        if (this.isOnlineMember.booleanValue()) {
            this.financialProtectionEnabled = true;
            this.eavesdroppingProtectionEnabled = true;
            protectionSettings.setBoolean(ProtectionKey.financial_security_protection, Boolean.valueOf(financialProtectionEnabled));
            protectionSettings.setBoolean(ProtectionKey.prevent_eavesdropping_protection, Boolean.valueOf(eavesdroppingProtectionEnabled));
            CommonUtils.saveEavesdropStartTime(this);
            protectionSettings.setBoolean(ProtectionKey.auto_update_virusdb_status, Boolean.valueOf(true));
            protectionSettings.setInt(ProtectionKey.auto_update_virusdb_only_wifi, 0);
            protectionSettings.setBoolean(ProtectionKey.auto_update_virusdb_success_notify, Boolean.valueOf(true));
        }
        CommonUtils.initDefaultSettings(this);
        adapter.notifyDataSetChanged();

        startWebBlock();

        CommonUtils.syncTrafficMonitor(this);
        CommonUtils.syncTrafficData(getApplicationContext(), 0L, 0L);
        CommonUtils.showTrafficNotification(this, 0L, -1L, -1);
    }

    /**
     * Turns web blocking on in both places it is stored, the IsRunWebBlock startup flag and the
     * internet_protection widget setting. It then asks MainService to apply the change with
     * command 3 and BlockCommand 1, the same pair NetProtectActivity sends when web blocking is
     * switched on.
     */
    private void startWebBlock() {
        StringBoolSettings.setBoolSetting(this, AppStartupKey.IsRunWebBlock, true);
        generalSettings.setBoolean(WidgetSettingKey.internet_protection, Boolean.valueOf(true));
        Intent i = MainService.createCommandIntent(this, 3);
        i.putExtra("BlockCommand", 1);
        startService(i);
    }

    /**
     * Reads region_show_state (true when never set) into locationDisplayEnabled and stores its
     * negation, so the field keeps the value from before the toggle. Example: stored true gives a
     * field of true and a new stored value of false.
     */
    final void toggleRegionDisplay() {
        locationDisplayEnabled = protectionSettings.getBoolean(ProtectionKey.region_show_state, Boolean.valueOf(true));
        protectionSettings.setBoolean(ProtectionKey.region_show_state, Boolean.valueOf(!AntiVirusSetting.this.locationDisplayEnabled));
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips status_bar, which defaults to true. Turning it off also cancels notification 100000.
     * Turning it on stores true first, then rebuilds the notification with a SlidePanel intent and
     * the title from AppPrefs.
     */
    final void toggleStatusBar() {
        statusBarEnabled = generalSettings.getBoolean(WidgetSettingKey.status_bar, Boolean.valueOf(true));
        if (statusBarEnabled) {
            CommonUtils.cancelNotification(this, 100000);
            generalSettings.setBoolean(WidgetSettingKey.status_bar, Boolean.valueOf(false));
        } else if (!statusBarEnabled) {
            generalSettings.setBoolean(WidgetSettingKey.status_bar, Boolean.valueOf(true));
            CommonUtils.updateTrafficAlertState(this,
                    new Intent(AntiVirusSetting.this, SlidePanel.class),
                    AppPrefs.getNotificationTitle(this), false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only switching auto-start off asks for confirmation. When the flag (default true) is on, a
     * confirmation dialog is shown and any change is left to its two listeners. When the flag is
     * off, it is set back to true at once with no dialog.
     */
    final void toggleAutoStart() {
        autoStartEnabled = generalSettings.getBoolean(WidgetSettingKey.auto_start_protect, Boolean.valueOf(true));
        if (autoStartEnabled) {
            DialogInterface.OnClickListener disableClickListener
                    = new AutoStartDisableClickListener(this);
            DialogInterface.OnClickListener reopenClickListener
                    = new AntiVirusNotifyClickListener(this);

            DialogHelper.showConfirm(this,
                    getResources().getString(R.string.anti_virus_setting_02bd),
                    R.string.anti_virus_setting_02d3, disableClickListener, reopenClickListener);
        } else if (!autoStartEnabled) {
            generalSettings.setBoolean(WidgetSettingKey.auto_start_protect, Boolean.valueOf(true));
        }
        // Runs right after the dialog is shown and before the user answers, so this refresh
        // reflects the state before any choice.
        adapter.notifyDataSetChanged();
    }

    /**
     * Three cases, decided by the cached membership and the field loaded in onResume. A non-member
     * switching it on gets a membership prompt. Switching it off goes through a confirmation
     * dialog. A member switching it on has it enabled here, with its start time saved. The last
     * case queries UserInfoHelper.isMember again instead of using isOnlineMember.
     */
    final void toggleEavesdropping() {
        if ((!this.isOnlineMember) && (!this.eavesdroppingProtectionEnabled)) {
            AlertDialog.Builder confirmBuilder = DialogHelper.createBuilder(this);
            confirmBuilder.setTitle(getString(R.string.action_dialog_listener_00fd));
            confirmBuilder.setMessage(getString(R.string.security_report_panel_02d7));
            confirmBuilder.setPositiveButton(getString(R.string.anti_virus_setting_0012),
                    new AntiVirusDisableClickListener(this));
            confirmBuilder.setNegativeButton(getString(R.string.cloud_monitor_virus_tip_0014),
                    new AntiVirusLogClickListener(this));
            confirmBuilder.setOnCancelListener(new AntiVirusLogCancelListener(this));
            confirmBuilder.show();
        } else if (this.eavesdroppingProtectionEnabled) {
            DialogInterface.OnClickListener disableClickListener
                    = new EavesdroppingToggleClickListener(this);
            DialogInterface.OnClickListener reopenClickListener
                    = new AntiVirusReloadClickListener(this);

            DialogHelper.showConfirm(this, getResources().getString(R.string.anti_virus_setting_02d6),
                    R.string.anti_virus_setting_02d3, disableClickListener, reopenClickListener);

        } else if ((!this.eavesdroppingProtectionEnabled) && (UserInfoHelper.isMember(this))) {
            // The field is known to be false in this branch, so negating it always yields true.
            this.eavesdroppingProtectionEnabled = (!this.eavesdroppingProtectionEnabled);
            protectionSettings.setBoolean(ProtectionKey.prevent_eavesdropping_protection, Boolean.valueOf(this.eavesdroppingProtectionEnabled));
            CommonUtils.saveEavesdropStartTime(this);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Flips remote_answer_vibrate (default true), reading the stored value rather than any field.
     */
    final void toggleRemoteVibrate() {
        boolean bool = AntiVirusSetting.this.callSettings.getBoolean(CallSettings.remote_answer_vibrate, Boolean.valueOf(true));
        AntiVirusSetting.this.callSettings.setBoolean(CallSettings.remote_answer_vibrate, Boolean.valueOf(!bool));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.anti_lost_setting_0019);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        generalSettings = AppPrefs2.getInstance2(this).defaultPrefs;
        callSettings = AppPrefs2.getInstance2(this).antiRadiationPrefs;
        ((TextView) findViewById(R.id.head_title)).setText(R.string.anti_virus_setting_0248);
        this.adapter = new AntiVirusSettingAdapter(this, this);
        this.listView = ((ListView) findViewById(R.id.listview));
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
    }

    /**
     * Rows are told apart by the view id, not by the position argument, so the action depends only
     * on the id each row view carries. Toggle rows act in place; the others open TrafficSetting,
     * SoftsecuritySetting, NetProtectActivity or an anti-lost screen.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // list rows carry the id of their title string
        switch (paramView.getId()) {
            default:
                break;
            case R.string.status_bar_menu_title:
                toggleStatusBar();
                break;
            case R.string.auto_start_title:
                toggleAutoStart();
                break;
            case R.string.layout_item_title_eavesdropping_monitor:
                toggleEavesdropping();
                break;
            // The real-time notify row always asks for confirmation first, and its effect lies
            // entirely in the two dialog listeners.
            case R.string.layout_item_title_realtimenotify:
                DialogInterface.OnClickListener enableClickListener
                        = new MonitorEnableClickListener(this);
                DialogInterface.OnClickListener refreshClickListener
                        = new AntiVirusRefreshClickListener(this);

                DialogHelper.showConfirm(this,
                        getResources().getString(R.string.anti_virus_setting_02f2),
                        R.string.anti_virus_setting_02d3, enableClickListener, refreshClickListener);
                break;
            case R.string.layout_item_status_bar_title:
                startActivity(new Intent(this, TrafficSetting.class));
                break;
            case R.string.layout_item_title_staticscan:
                startActivity(new Intent(this, SoftsecuritySetting.class));
                break;
            // The anti-lost settings can be gated. When anti-theft is running and the stored
            // password is longer than five characters, the user goes through AntiLostPassword
            // tagged with this screen's name; otherwise AntiLostSetting opens directly. Example:
            // running with a six-character password shows the password screen, while a
            // five-character one does not.
            case R.string.uninstall_disable_title:
                PrefsWrapper settings = AppPrefs2.getInstance2(this).antiLostPrefs;

                String password = settings.getSecureString(AntiTheftKey.password);
                boolean enabled = settings.getBoolean(AntiTheftKey.running, Boolean.valueOf(false));
                if (enabled && (password.length() > 5)) {
                    Intent intent = new Intent(this, AntiLostPassword.class);
                    intent.putExtra("tag", "AntiVirusSetting");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, AntiLostSetting.class));
                }
                break;
            case R.string.layout_item_title_eavesdroppingprotection:
                startActivity(new Intent(this, NetProtectActivity.class));
                break;
            case R.string.layout_item_title_fate:
                toggleRegionDisplay();
                break;
        }
    }

    /**
     * For non-members, both member-only flags are forced off in storage before the fields are
     * read, so losing membership also turns those protections off. Defaults on read: account on,
     * financial off, eavesdropping off.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isOnlineMember = UserInfoHelper.isMember(this);
        if (!this.isOnlineMember) {
            protectionSettings.setBoolean(ProtectionKey.financial_security_protection, Boolean.valueOf(false));
            protectionSettings.setBoolean(ProtectionKey.prevent_eavesdropping_protection, Boolean.valueOf(false));
        }
        this.accountProtectionEnabled = protectionSettings.getBoolean(ProtectionKey.account_protection, Boolean.valueOf(true));
        this.financialProtectionEnabled = protectionSettings.getBoolean(ProtectionKey.financial_security_protection, Boolean.valueOf(false));
        this.eavesdroppingProtectionEnabled = protectionSettings.getBoolean(ProtectionKey.prevent_eavesdropping_protection, Boolean.valueOf(false));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    }

    /**
     * Every change of scroll state redraws the list, while onScroll itself does nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int paramInt) {
        this.adapter.notifyDataSetChanged();
    }
}
