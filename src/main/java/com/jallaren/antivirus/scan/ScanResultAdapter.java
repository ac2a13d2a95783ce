/*
 * List adapter for scan results, where each row is a ScanItem that is either a file (type 0) or an
 * app. getView binds a row by its type, status and danger level, and wires its checkbox to
 * ScanCheckBoxClickListener. The checked flags feed getCheckedItems, which refreshFooter uses to
 * enable the bottom action bar. notifyDataSetChanged is overridden so the footer follows every
 * data change.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.securityreport.EllipsizeTextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 扫描结果适配器类 显示扫描结果
 */
public class ScanResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The caller's list, held by reference; changes to it show after notifyDataSetChanged.
	 */
	private ArrayList items;

	/**
	 * Must be a LinearLayout whose first child is a TextView, since refreshFooter casts both.
	 */
	private View bottomBar;

	private Context context;

	public ScanResultAdapter(Context context, ArrayList items, View bottomBar) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.bottomBar = bottomBar;
		this.context = context;
	}

	/**
	 * 更新底部按钮的状态 按钮的显示效果
	 */
	final void refreshFooter() {
		TextView view = (TextView) ((LinearLayout) bottomBar).getChildAt(0);
		// A null or empty selection disables the bar and greys its label.
		if (getCheckedItems() != null && getCheckedItems().size() > 0) {
			bottomBar.setEnabled(true);
			bottomBar.setClickable(true);
			view.setTextColor(Color.rgb(114, 40, 88));
		} else {
			bottomBar.setEnabled(false);
			bottomBar.setClickable(false);
			view.setTextColor(context.getResources().getColor(R.color.file_check_listener_0023));
		}

	}

	/**
	 * 获取选中的ITEM项目列表 列表为空则返回NULL
	 */
	public synchronized ArrayList getCheckedItems() {
		ArrayList ret = null;
		// Returns null for a missing or empty list; otherwise returns a list that can still be
		// empty when nothing is checked.
		if (items != null && getCount() != 0) {
			ret = new ArrayList(getCount());
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				ScanItem item = (ScanItem) iter.next();
				if (item.checked) {
					ret.add(item);
				}
			}
		}
		return ret;
	}

	public synchronized int getCount() {
		// Throws NullPointerException for a null list; getCheckedItems tests items first, so it
		// never calls this in that case.
		return items.size();
	}

	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	public synchronized long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	/**
	 * 扫描结果列表每项的显示效果
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScanResultViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scan_result_adapter_00a5, null);
			holder = new ScanResultViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ScanResultViewHolder) convertView.getTag();
		}

		// Views are looked up again on every bind, whether or not the holder is reused, so the
		// holder always points at this row's views.
		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.checkBox_csri);
		holder.icon = (ImageView) convertView.findViewById(R.id.image_csri);
		holder.statusIcon = (ImageView) convertView
				.findViewById(R.id.danger_icon_csri);
		holder.nameView = (EllipsizeTextView) convertView
				.findViewById(R.id.text_csri);
		holder.nameView.setEllipsizeLines(1);
		holder.nameView.enableEllipsize();
		holder.statusText = (TextView) convertView
				.findViewById(R.id.ScanResultItem_status);
		holder.extraView = convertView
				.findViewById(R.id.ScanResultItem_RatingBar);
		// Starts visible on every bind; the branches below hide it where the row has no rating.
		holder.extraView.setVisibility(View.VISIBLE);
		holder.ratingBar = (RatingBar) convertView
				.findViewById(R.id.ratingbar_in_list);
		holder.infoText = (TextView) convertView
				.findViewById(R.id.ScanResultItem_Info);
		ScanItem item = (ScanItem) items.get(position);
		// Type 0 rows are files shown by file name. Every other type is an app shown by apkName.
		if (item.type == 0) {
			holder.nameView.setText(item.fileName);
			holder.icon.setImageResource(R.drawable.scan_result_adapter_006a);
			holder.statusText.setText(item.status);

			holder.statusText.setTextColor(context.getResources().getColor(
					R.color.package_list_adapter2_0006));
			holder.extraView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
		} else {
			// Apps that use the default icon also hide the danger badge.
			if (item.useDefaultIcon) {
				holder.icon.setImageResource(R.drawable.scan_result_adapter_006a);
				holder.statusIcon.setVisibility(View.GONE);
			} else {
				holder.icon.setImageDrawable(item.icon);
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
			if (item.status != null && item.status.length() > 0) {
				holder.nameView.setText(item.apkName);
				holder.statusText.setText(item.status);
				holder.statusText.setTextColor(context.getResources().getColor(
						R.color.package_list_adapter2_0006));
				holder.statusIcon
						.setImageResource(R.drawable.package_list_adapter2_0188);
				holder.extraView.setVisibility(View.GONE);
			} else {
				holder.nameView.setText(item.apkName);
				holder.statusText.setText(item.description);
				// Level bands: 40 and up shows the rating, 20 to 39 and 1 to 19 each get their own
				// icon and colour, and 0 or less sets neither. Example: level 45 shows its rating,
				// while level 25 falls in the middle band and its rating area turns INVISIBLE
				// below.
				if (item.level >= 40) {
					Float rating = 0.0f;
					if (item.rating != null) {
						// A null rating shows as zero stars.
						rating = Float.valueOf(item.rating);
					}
					holder.ratingBar.setRating(rating);
					holder.statusText.setTextColor(context.getResources()
							.getColor(R.color.package_list_adapter2_0008));
					holder.statusIcon
							.setImageResource(R.drawable.package_list_adapter2_018c);
					holder.extraView.setVisibility(View.VISIBLE);
				} else if (item.level >= 20) {
					holder.statusIcon
							.setImageResource(R.drawable.package_list_adapter2_018d);
					holder.statusText.setTextColor(context.getResources()
							.getColor(R.color.package_list_adapter2_0007));
				} else if (item.level > 0) {
					holder.statusText.setTextColor(context.getResources()
							.getColor(R.color.package_list_adapter2_0006));
					holder.statusIcon
							.setImageResource(R.drawable.package_list_adapter2_0188);
				}
				// INVISIBLE rather than GONE keeps the row the same height as rows that show a
				// rating.
				if (item.level <= 30) {
					holder.extraView.setVisibility(View.INVISIBLE);
				}
			}

		}
		// Handled items show the info text in place of the checkbox, so they cannot be selected
		// again.
		if (item.handled) {
			holder.infoText.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			// 安全软件不允许卸载
			if (item.type != 0 && item.packageName.equals("com.melrelix.shield")) {
				holder.infoText.setVisibility(View.GONE);
				// INVISIBLE hides the box but keeps its column space, so the row stays aligned.
				holder.checkBox.setVisibility(View.INVISIBLE);
			} else {
				holder.infoText.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(item.checked);
				// A new listener on each bind carries this row's holder and item, so a recycled
				// view never acts on its old item.
				holder.checkBox.setOnClickListener(new ScanCheckBoxClickListener(
						this, holder, item));
			}

		}
		return convertView;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after the superclass notifies its observers, keeping the footer in step with the
		// checked items.
		refreshFooter();
	}

}
