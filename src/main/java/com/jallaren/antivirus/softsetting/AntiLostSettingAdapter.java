/*
 * Builds the anti-theft settings list, one row per entry in the activity's menuIds array. Each
 * bind re-reads the anti-theft, main and setting preference stores, so a notifyDataSetChanged call
 * from a dialog listener is enough to show new values. The anti-theft running flag gates rows 1,
 * 2, 3 and 5, which are drawn disabled when it is false. Positions 0 to 5 are wired to fixed rows
 * in the switch, so the order of menuIds must match it.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;

class AntiLostSettingAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;
	final AntiLostSetting setting;

	public AntiLostSettingAdapter(AntiLostSetting paramContext,
								  Context context) {
		this.setting = paramContext;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * The row count follows menuIds. Any position past 5 falls to the default branch, which only
	 * hides the checkbox.
	 */
	public int getCount() {
		return this.setting.menuIds.length;
	}

	/**
	 * The item and its id are both the position itself. No data object backs a row, and getView
	 * looks everything up by position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps its AntiLostViewHolder in its tag, so findViewById runs once per
	 * inflated view. A recycled view also arrives with whatever enabled state, visibility and text
	 * colour its previous position left on it, and a branch that does not set one of these
	 * inherits it.
	 */
	public View getView(final int position, View ayoutView, ViewGroup viewgroup) {
		AntiLostViewHolder holder = null;
		if (ayoutView == null) {
			ayoutView = inflater.inflate(R.layout.item_antilost_setting, null);
			holder = new AntiLostViewHolder(setting);
			holder.titleView = (TextView) ayoutView
					.findViewById(R.id.antilost_title);
			holder.summaryView = (TextView) ayoutView
					.findViewById(R.id.antilost_summery);
			holder.checkBox = (CheckBox) ayoutView
					.findViewById(R.id.antilost_checkbox);
			ayoutView.setTag(holder);
		} else {
			holder = (AntiLostViewHolder) ayoutView.getTag();
		}
		// The title comes from menuIds by position. Row 5 replaces it below with its own string.
		holder.titleView.setText(this.setting.menuIds[position]);
		// The anti-theft values are read fresh on every bind. This is what lets
		// notifyDataSetChanged alone refresh the screen.
		final PrefsWrapper settings = AppPrefs2.getInstance2(setting).antiLostPrefs;
		String securityNum = settings.getSecureString(AntiTheftKey.securitynum);
		String password = settings.getSecureString(AntiTheftKey.password);
		// Holds the changesim_sendsms flag, default false. Only row 3 uses it, as its checkbox
		// state.
		boolean isContainDisableUninstall = settings.getBoolean(
				AntiTheftKey.changesim_sendsms, false);
		
		// This is the master switch. When false, rows 1, 2, 3 and 5 are disabled and row 0 shows a
		// red off summary.
		boolean isAntilostOnOff = settings.getBoolean(AntiTheftKey.running, false);
		
		switch (position) {
		// 防盗是否开关
		case 0:
			holder.titleView.setEnabled(true);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setEnabled(true);
			if (isAntilostOnOff) {
				holder.summaryView.setText(R.string.preferences_switch_on);
				holder.summaryView.setTextColor(context.getResources().getColor(R.color.settings_text));
				
			} else {
				holder.summaryView.setText(R.string.preferences_switch_off);
				holder.summaryView.setTextColor(Color.RED);				
			}
			holder.checkBox.setOnClickListener(new TrafficEditClickListener(this));
			holder.checkBox.setChecked(isAntilostOnOff);
			break;
		// 口令设置
		case 1:
			// A password counts as set only when it is longer than 5 characters. For example, a
			// 6-character value shows set, while null or a 5-character value shows not set.
			if (password != null && password.length() > 5)
				holder.summaryView.setText(R.string.password_set);
			else
				holder.summaryView.setText(R.string.password_not_set);
			if (isAntilostOnOff) {
				holder.titleView.setEnabled(true);
				holder.summaryView.setEnabled(true);
			}
			else{
				holder.titleView.setEnabled(false);
				holder.summaryView.setEnabled(false);
			}
			// 设置：显示摘要，隐藏快捷方式
			holder.checkBox.setVisibility(View.GONE);
			break;
		// 安全手机号
		case 2:
			// The number itself is shown once it has more than 3 characters. Null or a 3-character
			// value shows the not-set text instead.
			if (securityNum != null && securityNum.length() > 3)
				holder.summaryView.setText(securityNum);
			else
				holder.summaryView.setText(R.string.password_not_set);
			
			if (isAntilostOnOff) {
				holder.titleView.setEnabled(true);
				holder.summaryView.setEnabled(true);
			}
			else{
				holder.titleView.setEnabled(false);
				holder.summaryView.setEnabled(false);
			}
			holder.checkBox.setVisibility(View.GONE);
			break;
		// 插上SIM卡，发送短信至安全号码
		case 3:
			// Unlike rows 1 and 2, this row keeps its checkbox visible when the feature is off,
			// but disabled.
			if (isAntilostOnOff) {
				holder.titleView.setEnabled(true);
				holder.summaryView.setEnabled(true);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setEnabled(true);							
			}
			else{
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setEnabled(false);
				holder.titleView.setEnabled(false);
				holder.summaryView.setEnabled(false);
			}
			holder.summaryView
					.setText(R.string.antilost_send_new_sim_message_summery);
			holder.checkBox.setOnClickListener(new TrafficResetClickListener(this));
			holder.checkBox.setChecked(isContainDisableUninstall);
			// A focusable checkbox inside a list row can keep the row itself from receiving item
			// clicks.
			holder.checkBox.setFocusable(false);
			break;
		// 设置短信内容
		case 4:
			// 如果短信内容为空，显示“未设置”
			final PrefsWrapper mainSettings = AppPrefs2.getInstance2(context).mainPrefs;
			// Row 4 reads the main store, not the anti-theft prefs. Any non-empty content counts
			// as set, and the row stays enabled whatever the master switch says.
			String content = mainSettings.getString(PreferenceKey.antilost_sms_change_content_name);
			
			if(content!= null && content.length() > 0){
				holder.summaryView.setText(R.string.password_set);
			}else{
				holder.summaryView.setText(R.string.password_not_set);
			}
			// 设置：显示摘要，隐藏快捷方式
			holder.checkBox.setVisibility(View.GONE);
			holder.summaryView.setEnabled(true);
			holder.titleView.setEnabled(true);
			break;
		case 5:
			// Row 5 reads uninstall protection from the setting store, default false, and replaces
			// the title taken from menuIds.
			final PrefsWrapper setupPrefs = AppPrefs2.getInstance2(context).settingPrefs;
			boolean uninstallcheck = setupPrefs
					.getBoolean(ProtectionKey.isuninstallprotectstrengthenon, Boolean.valueOf(false));
			holder.checkBox.setChecked(uninstallcheck);
			holder.checkBox.setVisibility(View.VISIBLE);	
			holder.titleView.setText(R.string.uninstall_protect_title);
			holder.summaryView.setText(R.string.uninstall_protect_summary);
			holder.summaryView.setVisibility(View.VISIBLE);	
			holder.checkBox.setOnClickListener(new TrafficRefreshClickListener(this));
			// The summary colour is set in both branches, so a view recycled from row 0, which may
			// have turned it red, shows the normal colour again.
			if (isAntilostOnOff) {
				holder.titleView.setEnabled(true);
				holder.summaryView.setEnabled(true);
				holder.summaryView.setTextColor(context.getResources().getColor(R.color.settings_text));
				holder.checkBox.setEnabled(true);
			}
			else{
				holder.titleView.setEnabled(false);
				holder.summaryView.setEnabled(false);
				holder.summaryView.setTextColor(context.getResources().getColor(R.color.settings_text));
				holder.checkBox.setEnabled(false);
			}			
			break;
		default:
			holder.checkBox.setVisibility(View.GONE);
			break;

		}


		return ayoutView;
	}
}
