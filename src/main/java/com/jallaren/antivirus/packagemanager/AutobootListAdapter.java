/*
 * Backs the list of AppScanInfo entries for PackageAutobootActivity. getView fills each row with
 * the app's label and icon, a rating and a summary line. The summary's colour and arrow image are
 * chosen from the entry's tag, hidden flag, summary and title code. Access to the shared list is
 * synchronized, so a removal cannot interleave with a count or a lookup. Each row's action icon
 * gets an UninstallOrDeleteClickListener bound to that row's entry.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;

public class AutobootListAdapter extends BaseAdapter {

	Context context;

	/**
	 * Raw list whose elements are cast to AppScanInfo in getEntry, so any other element type fails
	 * at that cast.
	 */
	private ArrayList apps;

	private LayoutInflater inflater;

	PackageManager packageManager;
	
	final PackageAutobootActivity activity;

	public AutobootListAdapter(PackageAutobootActivity activity, Object context, ArrayList apps) {
		super();
		this.activity = activity;
		this.apps = apps;
		this.context = (Context) context;
		packageManager = this.context.getPackageManager();
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Synchronized on the adapter, like removal and getCount, so the list is not read while an
	 * entry is being removed.
	 */
	public synchronized AppScanInfo getEntry(int position) {
		return ((AppScanInfo)apps.get(position));
	}

	/**
	 * Does not refresh the list, so the caller must call notifyDataSetChanged afterwards, or use
	 * removeEntryAndNotify with true.
	 */
	public void removeEntry(AppScanInfo appInfo) {
		removeEntryAndNotify(appInfo, false);
	}

	public synchronized void removeEntryAndNotify(AppScanInfo appInfo,
			boolean isNeedNotify) {
		apps.remove(appInfo);
		if (isNeedNotify)
			notifyDataSetChanged();
	}

	public synchronized int getCount() {
		return apps.size();
	}

	public synchronized Object getItem(int position) {
		return apps.get(position);
	}

	/**
	 * The row position doubles as the id, so ids shift when an entry before it is removed.
	 */
	public synchronized long getItemId(int position) {
		return position;
	}

	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PackageItemHolder holder;
		// A row is inflated and its child views looked up only once; recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.package_list_adapter2_005a, null);
			holder = new PackageItemHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.action_imageview);
			holder.flagIcon = (ImageView) convertView.findViewById(R.id.pkg_imageview);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.package_list_adapter2_018c);
			holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_inner);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (PackageItemHolder) convertView.getTag();
		}
		View layout = (View) convertView.findViewById(R.id.item_left);
		
		AppScanInfo scanInfo = getEntry(position);

		holder.titleView.setText(scanInfo.getApplicationInfo().loadLabel(packageManager));
		holder.flagIcon.setImageDrawable(scanInfo.getApplicationInfo().loadIcon(packageManager));
		// The arrow and divider are reset to visible first, because a recycled row may carry
		// hidden state from its previous entry.
		holder.arrowIcon.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.VISIBLE);
		// The left block is shown only for a hidden entry that also has a label.
		if (scanInfo.hidden && scanInfo.getLabel() != null) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
		
		// A non-null tag takes precedence: it becomes the summary text, and the rating and
		// summary-code branches below are skipped.
		if (scanInfo.getTag() != null)
		{
			holder.arrowIcon.setImageResource(R.drawable.package_list_adapter2_0188);
			holder.summaryView.setText(scanInfo.getTag());
			holder.summaryView.setTextColor(context.getResources().getColor(R.color.package_list_adapter2_0006));
			holder.divider.setVisibility(View.GONE);
		}
		else
		{
			if (scanInfo.getLabel() != null) {
				// The label is parsed as the rating value, so it must hold a float string such as
				// "3.5"; a missing label gives a rating of 0.
				holder.ratingBar.setRating(Float.parseFloat(scanInfo.getLabel()));
			} else {
				holder.ratingBar.setRating(Float.parseFloat("0"));
			}

			if (scanInfo.hidden) {
				if (scanInfo.getSummary() != null) {
					holder.arrowIcon.setVisibility(View.VISIBLE);
					holder.divider.setVisibility(View.VISIBLE);
					holder.summaryView.setText(scanInfo.getSummary());
					holder.summaryView.setTextColor(context.getResources().getColor(R.color.package_list_adapter2_0008));
					// The title code picks the arrow image and summary colour. "20" and "30"
					// render identically, and an unlisted code hides the arrow.
					if ("50".equals(scanInfo.getTitle())) {
						holder.arrowIcon.setImageResource(R.drawable.package_list_adapter2_018c);
					} else if ("10".equals(scanInfo.getTitle())) {
						holder.arrowIcon.setImageResource(R.drawable.package_list_adapter2_0188);
						holder.summaryView.setTextColor(context.getResources()
								.getColor(R.color.package_list_adapter2_0006));
						holder.divider.setVisibility(View.GONE);
					} else if ("20".equals(scanInfo.getTitle())) {
						holder.arrowIcon.setImageResource(R.drawable.package_list_adapter2_018d);
						holder.summaryView.setTextColor(context.getResources()
								.getColor(R.color.package_list_adapter2_0007));
						holder.divider.setVisibility(View.GONE);
					} else if ("30".equals(scanInfo.getTitle())) {
						holder.arrowIcon.setImageResource(R.drawable.package_list_adapter2_018d);
						holder.summaryView.setTextColor(context.getResources()
								.getColor(R.color.package_list_adapter2_0007));
						holder.divider.setVisibility(View.GONE);
					} else {
						holder.arrowIcon.setVisibility(View.INVISIBLE);
						holder.divider.setVisibility(View.GONE);
					}
				} else {
					// A hidden entry without a summary shows the same default black text as a
					// non-hidden entry.
					holder.summaryView.setText(R.string.apk_info_activity_00e6);
					holder.summaryView.setTextColor(Color.BLACK);
					holder.arrowIcon.setVisibility(View.INVISIBLE);
				}
				
			} else {
				holder.summaryView.setText(R.string.apk_info_activity_00e6);
				holder.summaryView.setTextColor(Color.BLACK);
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}

		}
		// The action icon is hidden for this package itself
		if (scanInfo.getPackageName().equals("com.melrelix.shield")) {
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
		}
		// A new listener is bound on every call, so a recycled row always acts on its current
		// entry.
		holder.icon.setOnClickListener(new UninstallOrDeleteClickListener(this, scanInfo));
		
		
		return convertView;
	}
}
