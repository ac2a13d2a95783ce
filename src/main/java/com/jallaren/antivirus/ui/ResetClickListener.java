package com.jallaren.antivirus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.AppUtil;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.util.ArrayList;

/**
 * Running apps (except this one) for ListSettingsDialog. An app is checked (selected) when it is
 * not on the whitelist; each check box click flips the app's selected flag.
 */
class ResetClickListener extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList items = new ArrayList();

	ResetClickListener(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		String self = AppUtil.getAppPackageName(context);
		ArrayList apps = SystemUtil.getRunningApps(context, null);
		for (int i = 0; i < apps.size(); i++) {
			AppProcessInfo app = (AppProcessInfo) apps.get(i);
			if (app.packageName.equals(self)) {
				continue;
			}
			app.selected = !WhiteListStore.isInWhiteList(context, app.packageName);
			items.add(app);
		}
	}

	AppProcessInfo getProcessInfo(int position) {
		return (AppProcessInfo) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.task_list_item, null);
			holder = new ItemViewHolder();
			holder.clickTarget = convertView.findViewById(R.id.app_item_task_checkbox);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_item_task_icon);
			holder.label = (TextView) convertView.findViewById(R.id.app_item_task_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		final AppProcessInfo app = getProcessInfo(position);
		holder.icon.setImageDrawable(app.getIcon(context));
		holder.label.setText(app.getLabel(context));
		((CheckBox) holder.clickTarget).setChecked(app.selected);
		holder.clickTarget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				app.selected = ((CheckBox) v).isChecked();
			}
		});
		return convertView;
	}
}
