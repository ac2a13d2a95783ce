/*
 * List adapter that turns a list of scan result items into rows for a list view. getView picks one
 * of three row layouts by the item's type. Type 1 and type 3 rows have only a title view; any
 * other type gets icon, title and summary views. Each row keeps its views in a holder stored in
 * the row's tag, so recycled rows skip the lookups. The mode set through setMode decides whether a
 * summary is written.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.List;

public class ProtectionListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List items;
	/**
	 * Summary text is written only in mode 2; the default mode is 1.
	 */
	private int mode = 1;

	public ProtectionListAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Casts the stored element, so the list must hold ScanResultItem objects or the cast throws.
	 */
	public synchronized ScanResultItem getEntry(int position) {
		return (ScanResultItem) items.get(position);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		inflater = null;
		items = null;
		context = null;
	}

	public synchronized int getCount() {
		return items.size();
	}

	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	public synchronized long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewHolder holder = null;
		ScanResultItem item = getEntry(position);
		if (convertView == null) {

			// Group title rows use their own layout
			if (item.getType() == 1) {

				convertView = inflater.inflate(R.layout.protection_list_adapter_0092, null);

				holder = new ItemViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.protection_list_adapter_0295);
			} else if (item.getType() == 3) {
				convertView = inflater.inflate(R.layout.protection_list_adapter_000b, null);
				holder = new ItemViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.protection_list_adapter_0295);
			} else {
				convertView = inflater.inflate(R.layout.protection_list_adapter_008d, null);

				holder = new ItemViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.protection_list_adapter_027c);
				holder.title = (TextView) convertView.findViewById(R.id.protection_list_adapter_027d);
				holder.summary = (TextView) convertView.findViewById(R.id.summary);
			}

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Exceptions while binding are swallowed, so the row is still returned with whatever it
		// already shows.
		try {
			// group title
			if (item.getType() == 1) {
				holder.title.setText(item.getTitle());
			} else if (item.getType() == 3) {

			} else {
				holder.title.setText(item.getTitle());
				holder.icon.setImageDrawable(item.getIcon());

				// The summary is set only in mode 2, for a non-system package whose subtitle
				// passes AppListManager.isStatus210; in every other case the summary view is left
				// untouched.
				if (mode == 2
						&& !SystemUtil.isSystemPackage(item.getName(), context)
						&& AppListManager.isStatus210(item.getSubtitle())) {
					holder.summary.setText(item.getSummary());
				}
			}

		} catch (Exception e) {

		}
		return convertView;
	}

}
