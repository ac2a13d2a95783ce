/*
 * Screen for turning link blocking on and off. The state lives in StringBoolSettings under
 * IsRunWebBlock, defaulting to on, and each resume reloads it and redraws the header. Taps on the
 * toggle panel go to LinkToggleClickListener. toggleWebBlock flips the flag, saves it, sends
 * MainService a block command that matches the new state, copies the value to the
 * internet_protection preference and redraws.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.WidgetSettingKey;

public class LinkProtectionActivity extends Activity {
    /**
     * Cached copy of IsRunWebBlock; the initial true is replaced by the stored value in loadState
     * before the views are drawn.
     */
    boolean webBlockOn = true;
    private View.OnClickListener toggleListener = new LinkToggleClickListener(this);

    /**
     * Called from onResume so changes made elsewhere show up when the user returns; it relies on
     * onCreate having set the layout, since it looks up views by id.
     */
    private void loadState() {
        webBlockOn = StringBoolSettings.getBoolSetting(this, AppStartupKey.IsRunWebBlock, true);
        View vwOnOff = this.findViewById(R.id.toggle_panel);
        vwOnOff.setOnClickListener(toggleListener);
        updateViews();
    }

    private void updateViews() {
        ImageView statusImage = (ImageView) findViewById(R.id.toggle_image);
        View toggleBgView = findViewById(R.id.toggle_panel);
        TextView blockCountView = (TextView) findViewById(R.id.toggle_block);
        TextView statusView = (TextView) findViewById(R.id.toggle_status);
        TextView daysView = (TextView) findViewById(R.id.toggle_count);

        // Both branches write LINK_PROTECTION_STATE, so every redraw, whether from a resume or a
        // toggle, logs the current state.
        if (webBlockOn) {
            statusImage.setImageResource(R.drawable.protection_security_on_icon);
            blockCountView.setText(getString(R.string.protection_on));
            toggleBgView.setBackgroundResource(R.drawable.home_back_button_green);
            blockCountView.setTextColor(this.getResources().getColor(R.color.green));

            // The day count is read from link_protection_on_time and shown only in the on state;
            // the off state shows a fixed hint instead.
            int days = CommonUtils.getDaysSince(this, PreferenceKey.link_protection_on_time);
            String daysStr = getString(R.string.link_protection_countdays, days);
            daysView.setText(Html.fromHtml(daysStr));
            statusView.setText(R.string.protected_on);
            AvLogWriter.writeLog(EventCodes.LINK_PROTECTION_STATE, "1");

        } else {
            statusImage.setImageResource(R.drawable.protection_security_off_icon);
            blockCountView.setText(getString(R.string.protection_off));
            blockCountView.setTextColor(this.getResources().getColor(R.color.grey));
            daysView.setText(R.string.link_protection_hint);
            toggleBgView.setBackgroundResource(R.drawable.home_back_button_grey);
            statusView.setText(R.string.protected_off);
            AvLogWriter.writeLog(EventCodes.LINK_PROTECTION_STATE, "0");
        }

    }

    final void toggleWebBlock() {
        webBlockOn = !webBlockOn;
        StringBoolSettings.setBoolSetting(this, AppStartupKey.IsRunWebBlock, webBlockOn);
        Intent intent = MainService.createCommandIntent(this, 3);
        // BlockCommand 1 goes with the on state and 2 with the off state, both sent alongside
        // command 3.
        if (!webBlockOn) {
            intent.putExtra("BlockCommand", 2);
        } else {
            intent.putExtra("BlockCommand", 1);
        }
        startService(intent);
        PrefsWrapper defaultPrefs = AppPrefs2.getInstance2(this).defaultPrefs;
        // loadState reads only the StringBoolSettings copy; this defaultPrefs key is written here
        // but never read in this class.
        defaultPrefs.setBoolean(WidgetSettingKey.internet_protection, webBlockOn);
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadState();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protection_activity_ui2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView textView = (TextView) findViewById(R.id.protection_title_id);
        textView.setText(R.string.link_protection_title);
    }
}
