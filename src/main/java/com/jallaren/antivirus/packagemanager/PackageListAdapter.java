/*
 * Backs the list of backed-up APK files on PackageBackupedActivity. getView fills each row from
 * PackageOperations.getApkInfo (label and icon) and the file's modification time. The mode field
 * decides whether rows show a status icon (0) or a check box (1 and 2). getCheckedItems collects
 * the items whose selected flag is set, and updateButtonState uses it to enable or disable the
 * activity's action button. Every notifyDataSetChanged also refreshes that button and the
 * activity's empty view, so addItem and clearItems keep both in step.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

class PackageListAdapter extends BaseAdapter {
	/**
	 * Raw list of PackageItem; every read casts its elements, so an element of another type fails
	 * only when it is read.
	 */
	private ArrayList items;
	/**
	 * 0, 1 or 2 as handled in getView and updateButtonState; it is 0 until setMode is called.
	 */
	private int mode;
	private Context context;
	private LayoutInflater inflater;
	ItemActionListener callback;
	final PackageBackupedActivity activity;

	public PackageListAdapter(PackageBackupedActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		// The context passed in must implement ItemActionListener, or this cast throws
		// ClassCastException during construction.
		callback = (ItemActionListener) context;
	}

	/**
	 * Modes 1 and 2 give the same result: the button is enabled with opaque white text only when
	 * at least one item is checked; any other mode leaves the button as it is.
	 */
	final void updateButtonState() {
		Button button = activity.actionButton;
		switch (mode) {
		default:
			return;

		case 1:
			if (getCheckedItems() == null || getCheckedItems().size() <= 0) {
				button.setEnabled(false);
				button.setTextColor(activity.getResources().getColor(R.color.view_text_white_transparent));
			} else {
				button.setEnabled(true);
				button.setTextColor(0xffffffff);
			}
			break;
		
		case 2:
            if (getCheckedItems() != null && getCheckedItems().size() > 0) {
            	button.setEnabled(true);
                button.setTextColor(0xffffffff);
            }else{
            	button.setEnabled(false);
            	button.setTextColor(activity.getResources().getColor(R.color.view_text_white_transparent));
            }
		}
	}

	/**
	 * Returns null rather than an empty list when there are no items; with items present but none
	 * selected it returns an empty list, so callers must handle both.
	 */
	public synchronized ArrayList getCheckedItems() {
		ArrayList checked = null;
		if(items != null && getCount() != 0) {
			PackageItem item;
			checked = new ArrayList(getCount());
			for(Iterator<PackageItem> i = items.iterator(); i.hasNext();) {
				item = i.next();
				if(item.selected) {
					checked.add(item);
				}
			}
		}
		return checked;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void addItem(PackageItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public PackageItem getItem(int position) {
		return (PackageItem) items.get(position);
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Unlike addItem, neither remove method notifies, so the caller must call notifyDataSetChanged
	 * to update the list, the button and the empty view.
	 */
	public void removeItem(PackageItem item) {
		items.remove(item);
	}

	/**
	 * The int argument selects ArrayList.remove(int), which removes by index, not by value.
	 */
	public void removeItemAt(int index) {
		items.remove(index);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		PackageRowHolder holder;
		// A row is inflated only when no recycled view is given; a recycled view carries its
		// PackageRowHolder as its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.view_item_package, null);
			holder = new PackageRowHolder();
			holder.titleView = (TextView) view.findViewById(R.id.package_list_adapter_0153);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
			holder.checkBox = (CheckBox) view.findViewById(R.id.check);
			holder.summaryView = (TextView) view.findViewById(R.id.summary);
			view.setTag(holder);
		} else {
			holder = (PackageRowHolder) view.getTag();
		}

		// Visibility is set on every bind, because a recycled row may last have been shown in
		// another mode.
		switch (mode) {
		default:
			break;

		case 0:
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			break;

		case 1:
			holder.statusIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			break;
		
		case 2:
			holder.statusIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			break;
		}

		// The position and row view are stored on the holder so the row's listeners know which row
		// they belong to.
		holder.position = position;
		holder.ratingLayout = view;
		Object apkInfo[];
		File file;
		Date date;
		SimpleDateFormat dateFormat;
		String summary;
		PackageItem item = (PackageItem) items.get(position);
		apkInfo = PackageOperations.getApkInfo(item.getFilePath(), context);
		// Removing inside getView shifts later items: with five items and an unreadable file at
		// position 2, the old position 3 becomes 2 and the list redraws with four rows, while the
		// view returned here keeps its earlier content.
		if (apkInfo == null) {
			// the backup file is no longer readable, drop it from the list
			removeItemAt(position);
			notifyDataSetChanged();
		} else {
			holder.titleView.setText((String) apkInfo[0]);
			// A missing icon falls back to the generic Android drawable.
			if (apkInfo[1] != null) {
				holder.iconView.setImageDrawable((Drawable) apkInfo[1]);
			} else {
				holder.iconView.setImageDrawable(activity
						.getResources().getDrawable(
								R.drawable.pop_icon_android));
			}
			file = new File(item.getFilePath());
			date = new Date(file.lastModified());
			// The pattern is applied in the default locale and time zone to the file's
			// last-modified time.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			summary = String
					.format(activity.getString(R.string.view_bkup_pkg_time),
							dateFormat.format(date));
			holder.summaryView.setText(summary);
			// The check box is set from item.selected on each bind, so a recycled row does not
			// keep another item's state.
			holder.checkBox.setChecked(item.selected);
			// Fresh listeners are made on each bind so they hold this row's holder and item, not
			// those of the row the view last showed.
			holder.checkBox.setOnClickListener(new CheckBoxClickListener2(this,
					holder, item));
			holder.statusIcon.setOnClickListener(new ActionClickListener(this,
					holder));
		}
		return view;
	}

	/**
	 * Overridden so that every data change also refreshes the action button and shows
	 * activity.emptyView exactly when items is empty.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		updateButtonState();
		if (items.size() == 0) {
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
		}
	}

}
