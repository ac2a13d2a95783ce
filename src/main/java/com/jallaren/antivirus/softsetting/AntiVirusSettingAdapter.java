/*
 * Builds the protection settings list from a fixed array of string resource ids, chosen once in
 * the constructor. Each row's view id, title and behaviour are keyed by that resource id rather
 * than by position, so the two arrays can differ without breaking the switch. For a toggle row,
 * getView reads the stored preference into a field of the activity, shows on or off, and attaches
 * a click listener that calls the activity's matching toggle method. The list reflects a change
 * only after it rebinds.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.CallSettings;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.WidgetSettingKey;

class AntiVirusSettingAdapter extends BaseAdapter {
	final AntiVirusSetting setting;

	/**
	 * Holds ten rows and is used when NetworkHelper.isSimulator() is true. It is the only list
	 * with the layout_item_title_fate row.
	 */
	private final static int[] basicItemIds = { 
			R.string.uninstall_disable_title,
			R.string.layout_item_title_eavesdroppingprotection, 
			R.string.layout_item_title_staticscan, 
			R.string.layout_item_title_realtimenotify, 
			R.string.layout_item_title_eavesdropping_monitor,
			R.string.layout_item_title_fate,
			R.string.auto_start_title,
			R.string.status_bar_menu_title,
			R.string.soft_boot_title,
			R.string.layout_item_status_bar_title };
	
	/**
	 * Holds nine rows: the basic list without layout_item_title_fate, in the same order otherwise.
	 */
	private final static int[] compactItemIds = { 
			R.string.uninstall_disable_title,
			R.string.layout_item_title_eavesdroppingprotection, 
			R.string.layout_item_title_staticscan, 
			R.string.layout_item_title_realtimenotify, 
			R.string.layout_item_title_eavesdropping_monitor,
			R.string.auto_start_title,
			R.string.status_bar_menu_title,
			R.string.soft_boot_title,
			R.string.layout_item_status_bar_title };
	
	/**
	 * Assigned only in the constructor, so the row count and the ids stay fixed for the life of
	 * this adapter.
	 */
	private int[] itemIds = null; 

	private LayoutInflater inflater;

	private Context context;

	public AntiVirusSettingAdapter(AntiVirusSetting paramContext,
								   Context context) {
		setting = paramContext;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		if(NetworkHelper.isSimulator())
			itemIds = basicItemIds;
		else
			itemIds = compactItemIds;
	}

	public int getCount() {
		return itemIds.length; 
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		
		// Returns the string resource id, not the position, and this matches the id getView sets
		// on the row view. For example, position 0 gives R.string.uninstall_disable_title in both
		// lists.
		return itemIds[position]; 
	}

	public View getView(final int position, View ayoutView, ViewGroup viewgroup) {
		SoftsecurityItemHolder holder = null;

		if (ayoutView == null) {
			ayoutView = inflater.inflate(R.layout.item_softsecurity_setting, null);

			holder = new SoftsecurityItemHolder(AntiVirusSettingAdapter.this);
			holder.title = (TextView) ayoutView
					.findViewById(R.id.softsecurity_title);
			holder.summary = (TextView) ayoutView
					.findViewById(R.id.softsecurity_summary);
			holder.checkBox = (CheckBox) ayoutView
					.findViewById(R.id.softsecurity_item_summary_edit_view);
			ayoutView.setTag(holder);
		} else {
			holder = (SoftsecurityItemHolder) ayoutView.getTag();
		}
		
		// The view id is set on every bind, because a recycled view may still carry another row's
		// id.
		ayoutView.setId(itemIds[position]);		
		
		holder.title.setText(itemIds[position]);

		// The switch is on the resource id, not the position. For example,
		// R.string.status_bar_menu_title is position 7 in the basic list but 6 in the compact one.
		switch (itemIds[position]) {

			case R.string.status_bar_menu_title:
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.VISIBLE);
				
				// The stored value defaults to true when it was never written, so the row shows on
				// until it is changed. The result is cached in the activity's statusBarEnabled
				// field.
				setting.statusBarEnabled = setting.generalSettings.getBoolean(WidgetSettingKey.status_bar, true);
				
				if (setting.statusBarEnabled) {
					holder.summary.setText(setting.getString(R.string.preferences_switch_on));
				} else {
					holder.summary.setText(setting.getString(R.string.preferences_switch_off));
				}
				holder.checkBox.setOnClickListener(new StatusBarToggleClickListener(this));

				holder.checkBox.setChecked(setting.statusBarEnabled);
				break;

			// 软件功能综合设置 : 开机启动防护
			case R.string.auto_start_title:
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.VISIBLE);

				// Reads auto_start_protect from the general store, default true, into the
				// activity's autoStartEnabled field, which drives the summary and the checkbox.
				setting.autoStartEnabled = setting.generalSettings.getBoolean(WidgetSettingKey.auto_start_protect, true);
				if (setting.autoStartEnabled) {
					holder.summary.setText(setting.getString(R.string.preferences_switch_on));
				} else {
					holder.summary.setText(setting.getString(R.string.preferences_switch_off));
				}
				holder.checkBox.setOnClickListener(new AutoStartToggleClickListener(this));

				holder.checkBox.setChecked(setting.autoStartEnabled);
				break;

			case R.string.layout_item_title_eavesdropping_monitor:
				holder.summary.setVisibility(View.VISIBLE);
				// eavesdroppingProtectionEnabled is not read from storage here. This row shows whatever
				// the activity field last held.
				if (setting.eavesdroppingProtectionEnabled)
					holder.summary.setText(setting.getString(R.string.preferences_switch_on));
				else
					holder.summary.setText(setting.getString(R.string.preferences_switch_off));
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setOnClickListener(new EavesdroppingSwitchClickListener(this));
				holder.checkBox.setChecked(setting.eavesdroppingProtectionEnabled);
				break;

			// 软件功能综合设置 : 震动模式
			case R.string.soft_boot_title:
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.VISIBLE);
				// Reads CallSettings.remote_answer_vibrate, default true, into the activity's
				// unusedFlag field. That field then sets this row's summary and checkbox.
				setting.unusedFlag = setting.callSettings.getBoolean(CallSettings.remote_answer_vibrate, true);
				
				if (setting.unusedFlag) {
					holder.summary.setText(setting.getString(R.string.preferences_switch_on));
				} else {
					holder.summary.setText(setting.getString(R.string.preferences_switch_off));
				}
				holder.checkBox.setOnClickListener(new SoftsecurityButtonClickListener(this));
				holder.checkBox.setChecked(setting.unusedFlag);
				break;

			case R.string.layout_item_title_fate:
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.VISIBLE);
				
				// Reads region_show_state from the protection store, default true. This row exists
				// only in the basic list.
				setting.locationDisplayEnabled = setting.protectionSettings.getBoolean(ProtectionKey.region_show_state, true);
				
				if (setting.locationDisplayEnabled) {
					holder.summary.setText(setting.getString(R.string.preferences_switch_on));
				} else {
					holder.summary.setText(setting.getString(R.string.preferences_switch_off));
				}
				holder.checkBox.setOnClickListener(new RegionDisplayToggleClickListener(this));
				holder.checkBox.setChecked(setting.locationDisplayEnabled);
				break;

			default:
				// Rows without a case, such as the uninstall, static scan and real-time notify
				// titles, get an invisible checkbox that still takes space, and no summary.
				// Because of this, each toggle branch sets both views back to VISIBLE for a
				// recycled row.
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.summary.setVisibility(View.GONE);
				break;
		}
		
		return ayoutView;

	}

}
