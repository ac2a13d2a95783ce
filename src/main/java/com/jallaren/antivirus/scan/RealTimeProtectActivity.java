/*
 * Shows the real-time monitor setting on one screen and lets the user switch it. onCreate loads
 * the stored IsRunMonitor flag into monitorRunning and paints the views. A tap on the status
 * layout reaches toggleMonitor. That method flips the flag, saves it, sends MainService a monitor
 * command, copies the saved value into the widget preferences and repaints. toggleMonitor writes
 * through settingsStore and updateStatusView draws into statusLayout, so both fields must be set
 * by onCreate first.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.services.MainService;

public class RealTimeProtectActivity extends Activity {
   private PrefsWrapper settingsStore;
	private View.OnClickListener clickListener = new RealTimeProtectToggleClickListener(this);
	private LinearLayout statusLayout;
	/**
	 * Default only until onCreate replaces it with the stored setting. After that it mirrors the
	 * setting and picks which branch updateStatusView paints.
	 */
	boolean monitorRunning = true;

	/**
	 * The setting is saved before MainService gets command 5, with MonitorCommand 1 for on or 2
	 * for off. The widget flag is then copied from the re-read setting rather than the local
	 * field, so both stores hold the saved value.
	 */
	final void toggleMonitor() {
		monitorRunning = !monitorRunning;
		
        StringBoolSettings.setBoolSetting(this, AppStartupKey.IsRunMonitor, 
        		monitorRunning);
        
		Intent intent = MainService.createCommandIntent(this, 5);
		intent.putExtra("MonitorCommand", 
				monitorRunning ? 1 : 2);
		startService(intent);
        
		settingsStore.setBoolean(WidgetSettingKey.real_time_protection, 
				StringBoolSettings.isSettingEnabled(this, AppStartupKey.IsRunMonitor));
        updateStatusView();
	}

	/**
	 * Looks up the four views again on every call and repaints all of them, plus the layout
	 * background, from monitorRunning. It also logs event 1212 (on) or 1213 (off) on every
	 * repaint, including the first one from onCreate.
	 */
	private void updateStatusView() {
		TextView title = (TextView) findViewById(R.id.set_detail_title);
		TextView tip_text = (TextView) findViewById(R.id.set_detail_tip_text);
		TextView tip = (TextView) findViewById(R.id.set_tip_more);
		ImageView status = (ImageView) findViewById(R.id.set_status_image);

		if (monitorRunning) {
			title.setTextColor(getResources().getColor(
					R.color.setting_detail_normal_text_color));
			title.setText(R.string.main_protect_enable);
			tip_text.setText(R.string.rt_desc_text_enable);
			tip.setText(R.string.set_toptip_monitor_enabled);
			status.setImageResource(R.drawable.setting_on);
			statusLayout.setBackgroundResource(R.drawable.status_on_bg_selector);
			AvLogWriter.writeLog(EventCodes.EVENT_1212);
		} else {
			title.setTextColor(getResources().getColor(
					R.color.setting_detail_warn_text_color));
			title.setText(R.string.main_protect_disable);
			tip_text.setText(R.string.rt_desc_text_disable);
			tip.setText(R.string.set_toptip_monitor_disabled);
			status.setImageResource(R.drawable.setting_off);
			statusLayout.setBackgroundResource(R.drawable.status_off_bg_selector);
			AvLogWriter.writeLog(EventCodes.EVENT_1213);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_detailview_user);

        // Must be assigned here, before any tap can reach toggleMonitor, which writes the widget
        // flag through it.
        settingsStore = AppPrefs2.getInstance2(this).defaultPrefs;
        
        monitorRunning = StringBoolSettings.isSettingEnabled(this, AppStartupKey.IsRunMonitor);
		
		TextView wizardName = (TextView) findViewById(R.id.topmenu_settings_title);
		wizardName.setText(R.string.wizard_realtime_name);

		// Kept in a field because every repaint changes its background drawable.
		statusLayout = (LinearLayout) findViewById(R.id.set_status_content);
		statusLayout.setOnClickListener(clickListener);
		updateStatusView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
