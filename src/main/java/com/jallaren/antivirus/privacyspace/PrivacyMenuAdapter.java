/*
 * Supplies three rows for PrivacySetActivity. Each row reuses convertView or inflates a new
 * layout. Its icon comes from activity.updateIcon with the position and the mode fixed at
 * construction, and its title comes from activity.optionLabels.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;

class PrivacyMenuAdapter extends BaseAdapter {
	final PrivacySetActivity activity;
	private int mode;
	
	public PrivacyMenuAdapter(PrivacySetActivity activity, int importantTabMode) {
		this.activity = activity;
		this.mode = importantTabMode;
	}

	@Override
	public int getCount() {
		// The count is fixed at 3, so optionLabels needs at least three entries for getView to
		// reach position 2.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.privacy_menu_adapter_0079, null);
		}
		ImageView textState = (ImageView) convertView.findViewById(R.id.privacy_menu_adapter_020e);

		TextView textTitle = (TextView) convertView.findViewById(R.id.privacy_menu_adapter_020f);

		activity.updateIcon(textState, position, mode);
		textTitle.setText(activity.optionLabels[position]);
		return convertView;
	}
}
