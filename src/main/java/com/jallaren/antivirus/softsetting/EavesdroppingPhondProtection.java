/*
 * Shows whether eavesdropping protection is on, as a status card with icon, text colour, detail
 * text and a summary counting days since it was enabled, and lets the user toggle it. The state
 * lives in the prevent_eavesdropping_protection flag of the settings store. onCreate forces the
 * flag off for non-members, and onResume redraws the card from it each time the screen comes back.
 * toggleProtection either enables the flag directly for members or hands off to a dialog. A second
 * card sends an AppLauncher command and is hidden for members who are not of the basic type.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.EavesdroppingKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;

public class EavesdroppingPhondProtection extends Activity implements View.OnClickListener {
    private LinearLayout button;
    private boolean eavesdroppingProtectionEnabled;
    private ImageView image;
    LinearLayout statusCard;
    TextView detailText;
    TextView summaryText;
    ImageView statusIcon;
    TextView statusText;
    /**
     * Assigned in onCreate; toggleProtection and onResume both read the flag through it.
     */
    PrefsWrapper protectionSettings;

    /**
     * Reads the flag (default true) and logs EVENT_1319 before deciding. A non-member switching it
     * on gets a membership prompt. Switching it off goes through a confirmation dialog whose
     * buttons are handled by listeners. A member switching it on has it enabled here.
     */
    private void toggleProtection() {
        this.eavesdroppingProtectionEnabled = this.protectionSettings.getBoolean(ProtectionKey.prevent_eavesdropping_protection, Boolean.valueOf(true));
        EventCodes.reportEvent(EventCodes.EVENT_1319);
        AvLogWriter.writeLog(EventCodes.EVENT_1319);
        if (!UserInfoHelper.isMember(this) && !eavesdroppingProtectionEnabled) {
            AlertDialog.Builder confirmBuilder = DialogHelper.createBuilder(this);
            confirmBuilder.setTitle(getString(R.string.action_dialog_listener_00fd));
            confirmBuilder.setMessage(getString(R.string.security_report_panel_02d7));
            confirmBuilder.setPositiveButton(getString(R.string.anti_virus_setting_0012), new EavesdroppingProtectionClickListener(this));
            confirmBuilder.setNegativeButton(getString(R.string.cloud_monitor_virus_tip_0014), new EavesdroppingLogClickListener(this));
            confirmBuilder.setOnCancelListener(new EavesdroppingLogCancelListener(this));
            confirmBuilder.show();
        } else if (eavesdroppingProtectionEnabled) {
            DialogInterface.OnClickListener confirmClickListener;
            DialogInterface.OnClickListener cancelClickListener;

            confirmClickListener = new EavesdroppingConfirmListener(this);
            cancelClickListener = new EavesdroppingNoopClickListener(this);

            DialogHelper.showConfirmDialog(this,
                    getResources().getString(R.string.anti_virus_setting_02d6),
                    R.string.anti_virus_setting_02d3,
                    R.string.eavesdropping_phond_protection_000b,
                    R.string.cloud_monitor_virus_tip_0014,
                    confirmClickListener,
                    cancelClickListener);

        } else if ((!this.eavesdroppingProtectionEnabled) && (UserInfoHelper.isMember(this))) {
            // The card is redrawn here because onResume does not run again after this click. The
            // summary gets 1, which matches the day count onResume computes from a start time
            // saved just now.
            this.statusCard.setBackgroundResource(R.drawable.eavesdropping_phond_protection_0040);
            this.statusText.setTextColor(getResources().getColor(R.color.apk_info_activity_0015));
            this.statusIcon.setImageResource(R.drawable.eavesdropping_phond_protection_00c1);
            this.protectionSettings.setBoolean(ProtectionKey.prevent_eavesdropping_protection,
                    Boolean.valueOf(true));
            this.detailText.setText(getString(R.string.eavesdropping_phond_protection_0504));
            this.statusText.setText(getString(R.string.eavesdropping_phond_protection_02dc));
            CommonUtils.saveEavesdropStartTime(this);
            String summary = getString(R.string.eavesdropping_phond_protection_02d9);
            summary = String.format(summary, new Object[]{Integer.valueOf(1)});
            this.summaryText.setText(Html.fromHtml(summary));
        }
    }

    /**
     * The status card runs toggleProtection; the other card sends an AppLauncher command with
     * scene 110 and logs EVENT_1320.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.eavesdropping_phone_status_card:
                AppLauncher.sendCommand9WithScene(this, false, 110);
                EventCodes.reportEvent(EventCodes.EVENT_1320);
                AvLogWriter.writeLog(EventCodes.EVENT_1320);
                break;
            case R.id.status_card:
                toggleProtection();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eavesdropping_phond_protection_006d);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView head = (TextView) findViewById(R.id.head_title);
        this.summaryText = ((TextView) findViewById(R.id.summary));
        this.image = ((ImageView) findViewById(R.id.image));
        this.detailText = ((TextView) findViewById(R.id.current_status_detail));
        this.statusCard = ((LinearLayout) findViewById(R.id.status_card));
        this.statusText = ((TextView) findViewById(R.id.current_status));
        this.statusIcon = ((ImageView) findViewById(R.id.statusIcon));
        this.protectionSettings = AppPrefs2.getInstance2(this).settingPrefs;
        // Non-members cannot keep the protection on: the flag is cleared in storage before it is
        // read, so for them the read below returns false.
        if (!UserInfoHelper.isMember(this)) {
            protectionSettings.setBoolean(ProtectionKey.prevent_eavesdropping_protection,
                    Boolean.valueOf(false));
        }
        // The field is loaded again in onResume, which is what drives the display.
        this.eavesdroppingProtectionEnabled = protectionSettings.getBoolean(
                ProtectionKey.prevent_eavesdropping_protection, Boolean.valueOf(true));

        head.setText(R.string.layout_item_title_eavesdropping_monitor);
        this.image.setImageResource(R.drawable.eavesdropping_phond_protection_0127);

        this.button = ((LinearLayout)findViewById(R.id.eavesdropping_phone_status_card));
        this.button.setOnClickListener(this);
        this.statusCard.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra card is hidden only for members who are not of the basic type; everyone else
        // sees it.
        if ((UserInfoHelper.isMember(this)) && (!UserInfoHelper.isBasicType(this))) {
            this.button.setVisibility(View.GONE);
        } else {
            this.button.setVisibility(View.VISIBLE);
        }
        this.eavesdroppingProtectionEnabled = this.protectionSettings.getBoolean(ProtectionKey.prevent_eavesdropping_protection, Boolean.valueOf(true));
        if (eavesdroppingProtectionEnabled) {
            this.statusCard.setBackgroundResource(R.drawable.eavesdropping_phond_protection_0040);
            this.statusText.setTextColor(getResources().getColor(R.color.apk_info_activity_0015));
            this.statusIcon.setImageResource(R.drawable.eavesdropping_phond_protection_00c1);
            String summary = getString(R.string.eavesdropping_phond_protection_02d9);

            // When no start time was stored, the current time is used as the default, so the count
            // comes out as day 1.
            long startDate = AppPrefs2.getInstance2(this).eavesdroppingPrefs.getLong(EavesdroppingKey.eavesdropping_protection_start_time, System.currentTimeMillis());

            // days since protection was started, counting the first day as 1
            int startDays = (int) ((System.currentTimeMillis() - startDate) / 86400000L);
            // Integer division truncates toward zero, then one is added, and a negative count from
            // a future start time is shown as 1. Example: a start 36 hours ago gives 129600000 /
            // 86400000 = 1, shown as day 2, and a start 10 hours ago gives 0, shown as day 1.
            startDays = startDays >= 0 ? startDays + 1 : 1;

            summary = String.format(summary,
                    new Object[]{Integer.valueOf(startDays)});
            this.summaryText.setText(Html.fromHtml(summary));
            this.detailText.setText(getString(R.string.eavesdropping_phond_protection_0504));
            this.statusText.setText(getString(R.string.eavesdropping_phond_protection_02dc));
        } else {
            // The off state uses the off background, icon and colour with a fixed summary text, so
            // no day count is shown.
            this.statusCard.setBackgroundResource(R.drawable.card_bg_off);
            this.statusText.setTextColor(getResources().getColor(R.color.apk_info_activity_0016));
            this.statusIcon.setImageResource(R.drawable.network_icon_off);
            this.summaryText.setText(R.string.eavesdropping_protection_summary);
            this.detailText.setText(getString(R.string.note_eavesdropping_monitor_disable));
            this.statusText.setText(getString(R.string.off));
        }
    }
}
