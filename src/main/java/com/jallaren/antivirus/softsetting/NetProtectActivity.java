/*
 * Screen with three switches (web blocking, account protection and financial protection), each
 * with a row and a checkbox that share one listener object. onResume loads the three booleans from
 * storage. Each toggle flips its field, saves it, sends MainService command 3 with a BlockCommand
 * extra and calls refreshCheckboxes, which sets every checkbox and on/off label from the fields.
 * Account and financial protection share one service switch, sent as 3 while either is enabled and
 * as 4 only when both are off.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.WidgetSettingKey;

public class NetProtectActivity extends Activity {

    /**
     * These initial values are overwritten in onResume before the screen is shown.
     */
    boolean webBlockEnabled = true;
    boolean accountProtected = true;
    boolean financialProtected = false;

    private CheckBox webBlockCheck;
    private CheckBox accountCheck;
    private CheckBox financialCheck;

    /**
     * Created with the instance; each listener is given this activity and attached in onCreate to
     * both a row layout and its checkbox.
     */
    private View.OnClickListener webBlockClickListener = new NetProtectClickListener(this);
    private View.OnClickListener accountClickListener = new NetProtectButtonClickListener(this);
    private View.OnClickListener financialClickListener = new NetProtectPromptClickListener(this);

    /**
     * Web blocking is kept in step in two places: the IsRunWebBlock startup flag that onResume
     * reads, and the internet_protection widget setting. BlockCommand is 1 when switching on and 2
     * when switching off.
     */
    final void toggleWebBlock() {
        webBlockEnabled = !webBlockEnabled;
        StringBoolSettings.setBoolSetting(this, AppStartupKey.IsRunWebBlock, webBlockEnabled);

        Intent blockIntent = MainService.createCommandIntent(this, 3);
        blockIntent.putExtra("BlockCommand", webBlockEnabled ? 1 : 2);
        startService(blockIntent);

        final PrefsWrapper settings = AppPrefs2.getInstance2(this).defaultPrefs;
        settings.setBoolean(WidgetSettingKey.internet_protection, Boolean.valueOf(webBlockEnabled));

        refreshCheckboxes();
    }

    /**
     * Needs the checkbox fields from onCreate. Each row label is one of two strings chosen by its
     * field, the same pair for all three rows.
     */
    final void refreshCheckboxes() {
        TextView textview1 = (TextView)findViewById(R.id.net_protect_web_block);
        TextView textview2 = (TextView)findViewById(R.id.net_protect_security);
        TextView textview3 = (TextView)findViewById(R.id.net_protect_finance);

        this.webBlockCheck.setChecked(webBlockEnabled);
        this.accountCheck.setChecked(accountProtected);
        this.financialCheck.setChecked(financialProtected);

        if (webBlockEnabled) {
            textview1.setText(getString(R.string.net_protect_activity_0218));
        } else {
            textview1.setText(getString(R.string.net_protect_activity_0521));
        }
        if (accountProtected) {
            textview2.setText(getString(R.string.net_protect_activity_0218));
        } else {
            textview2.setText(getString(R.string.net_protect_activity_0521));
        }
        if (financialProtected) {
            textview3.setText(getString(R.string.net_protect_activity_0218));
        } else {
            textview3.setText(getString(R.string.net_protect_activity_0521));
        }
    }

    /**
     * The field is flipped first, then the service command uses it together with the stored
     * financial flag, and the account flag is saved afterwards. Example: turning account off while
     * financial is stored on still sends 3; turning it off with financial off sends 4.
     */
    final void toggleAccountProtection() {
        accountProtected = !accountProtected;

        PrefsWrapper settings = AppPrefs2.getInstance2(this.getApplicationContext()).settingPrefs;
        boolean bool = settings.getBoolean(ProtectionKey.financial_security_protection);
        Intent i = MainService.createCommandIntent(NetProtectActivity.this, 3);
        i.putExtra("BlockCommand", accountProtected || bool ? 3 : 4);
        NetProtectActivity.this.startService(i);
        settings.setBoolean(ProtectionKey.account_protection, Boolean.valueOf(accountProtected));
        refreshCheckboxes();
    }

    /**
     * Switching on first records the first-ever enable time, even for a non-member, who then gets
     * the membership dialog and no change of state. Switching off skips both steps.
     */
    final void toggleFinancialProtection() {
        if (!financialProtected) {
            recordPaymentProtectionStart();
            if (!UserInfoHelper.isMember(this)) {
                showEnableDialog();
                return;
            }
        }

        financialProtected = !financialProtected;
        PrefsWrapper settings = AppPrefs2.getInstance2(this.getApplicationContext()).settingPrefs;
        // Mirrors toggleAccountProtection: the stored account flag keeps the shared command at 3
        // while either protection is on.
        boolean bool1 = settings.getBoolean(ProtectionKey.account_protection);
        Intent i = MainService.createCommandIntent(NetProtectActivity.this, 3);
        i.putExtra("BlockCommand", financialProtected || bool1 ? 3 : 4);
        startService(i);
        settings.setBoolean(ProtectionKey.financial_security_protection, Boolean.valueOf(this.financialProtected));
        refreshCheckboxes();
    }

    /**
     * Stores the current time only when no positive time is stored yet (a value below 1), so later
     * enables keep the first one.
     */
    final void recordPaymentProtectionStart() {
        long lastTime1 = AppPrefs.getLongPref(this, PreferenceKey.payment_protection_on_time);
        if (lastTime1 < 1L) {
            long currentTime = DateUtils.currentTimeMillis();
            AppPrefs.setLongPref(this, PreferenceKey.payment_protection_on_time, currentTime);
        }
    }

    private void showEnableDialog() {
        AlertDialog.Builder builder1 = DialogHelper.createBuilder(this);
        builder1.setTitle(getString(R.string.action_dialog_listener_00fd));
        builder1.setMessage(getString(R.string.security_report_panel_02d7));
        builder1.setPositiveButton(getString(R.string.anti_virus_setting_0012), new NetProtectDisableListener(this));
        builder1.setNegativeButton(getString(R.string.cloud_monitor_virus_tip_0014), new NetProtectConfirmListener(this));
        builder1.setOnCancelListener(new NetProtectCancelListener(this));
        builder1.show();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.net_protect_activity_0050);

        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(R.string.layout_item_title_eavesdroppingprotection);

        findViewById(R.id.net_protect_web_block_layout).setOnClickListener(webBlockClickListener);
        webBlockCheck = (CheckBox) findViewById(R.id.net_protect_check_web_block);
        webBlockCheck.setOnClickListener(webBlockClickListener);
        findViewById(R.id.net_protect_security_layout).setOnClickListener(accountClickListener);
        accountCheck = (CheckBox) findViewById(R.id.net_protect_check_security);
        accountCheck.setOnClickListener(accountClickListener);
        findViewById(R.id.net_protect_finance_layout).setOnClickListener(financialClickListener);
        financialCheck = (CheckBox) findViewById(R.id.net_protect_check_finance);
        financialCheck.setOnClickListener(financialClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When nothing is stored, web blocking and account protection default to on and financial
        // protection to off, matching the field initialisers.
        webBlockEnabled = StringBoolSettings.getBoolSetting(this, AppStartupKey.IsRunWebBlock, true);
        PrefsWrapper settings = AppPrefs2.getInstance2(this.getApplicationContext()).settingPrefs;
        accountProtected = settings.getBoolean(ProtectionKey.account_protection, Boolean.valueOf(true));
        financialProtected = settings.getBoolean(ProtectionKey.financial_security_protection, Boolean.valueOf(false));
        refreshCheckboxes();
    }
}
