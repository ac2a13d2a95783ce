/*
 * Binds a list of AppScanInfo records to ListView rows, reusing row views through an AppViewHolder
 * stored as each view's tag. For each row it first checks whether the package is still installed.
 * If it is not, the row is blanked to show only the package name. Otherwise the name and icon come
 * from the PackageManager, and the entry's tag, label, summary and title choose the badge image,
 * star rating, summary text and colour, and whether the info area is shown.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.whitelist.AppScanInfo;
import com.jallaren.antivirus.common.CommonUtils;

public class AppListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every bound row, so it only ever holds the last ApplicationInfo looked up.
	 */
	private ApplicationInfo appInfo;
	private PackageManager packageManager = null;
	/**
	 * Replaced by the list passed to the constructor, so the adapter shares that list with its
	 * caller and positions index straight into it.
	 */
	List apps = new ArrayList();

	public AppListAdapter(Context context, PackageManager packageManager,
			List apps)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.packageManager = packageManager;
		this.apps = apps;
	}

	@Override
	public AppScanInfo getItem(int position)
	{
		return (AppScanInfo) apps.get(position);
	}

	@Override
	public int getCount()
	{
		return apps.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AppViewHolder holder = null;

		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag, so setTag must stay in this branch.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item, null);
			holder = new AppViewHolder(this);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			holder.badgeView = (ImageView) convertView
					.findViewById(R.id.app_badge);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.rootView = convertView.findViewById(R.id.view_info_parent);
			holder.summaryView = (TextView) convertView
					.findViewById(R.id.summary);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.reviewStar);
			convertView.setTag(holder);
		} else
		{
			holder = (AppViewHolder) convertView.getTag();
		}

		// Looked up on every call because the holder does not keep this view.
		View hiddenBadge = convertView.findViewById(R.id.hidden);
		AppScanInfo app = getItem(position);
		String pakageName = app.getPackageName();
		boolean isInstalled = CommonUtils.isPackageInstalled(context, pakageName);
		// The row for an app that is no longer installed is cleared and returned.
		if (!isInstalled)
		{
			// Every view that a recycled row may carry from an earlier binding is reset here,
			// because the early return skips all of the binding below.
			holder.iconView.setImageDrawable(null);
			holder.nameView.setText(pakageName);
			holder.badgeView.setVisibility(View.INVISIBLE);
			hiddenBadge.setVisibility(View.GONE);
			holder.summaryView.setText("");
			holder.ratingBar.setRating(0);
			return convertView;
		}

		PackageManager packageManager = this.packageManager;
		try
		{
			// The hidden marker shows only when the entry is flagged hidden and also has a label.
			if (app.hidden && app.getLabel() != null)
			{
				hiddenBadge.setVisibility(View.VISIBLE);
			} else
			{
				hiddenBadge.setVisibility(View.GONE);
			}
			// A NameNotFoundException from either getApplicationInfo call skips the rest of the
			// binding, and the row is returned as far as it was set.
			holder.nameView.setText(packageManager.getApplicationInfo(
					pakageName, PackageManager.GET_ACTIVITIES).loadLabel(
					packageManager));
			appInfo = packageManager.getApplicationInfo(pakageName,
					PackageManager.GET_ACTIVITIES);
			Drawable icon = appInfo.loadIcon(packageManager);
			holder.iconView.setImageDrawable(icon);
			// Colour and visibility defaults are set before the branches below so that a recycled
			// row does not keep another row's red text or hidden info area.
			holder.summaryView.setTextColor(context.getResources().getColor(
					R.color.safe_black));
			holder.rootView.setVisibility(View.VISIBLE);
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.summaryView.setVisibility(View.VISIBLE);

			// A non-null tag takes priority: the row shows the tag text in red with the black
			// badge and a hidden info area, and the label, summary and title are not used.
			if (app.getTag() != null)
			{
				holder.badgeView.setImageResource(R.drawable.black);
				holder.summaryView.setText(app.getTag());
				holder.summaryView.setTextColor(context.getResources()
						.getColor(R.color.danger_red));
				holder.rootView.setVisibility(View.GONE);
			} else
			{
				if (app.getLabel() != null)
				{
					// The label is parsed as a number for the star rating; a non-numeric label
					// throws NumberFormatException, which is not caught here.
					Float mark = Float.valueOf(app.getLabel());
					holder.ratingBar.setRating(mark);
				} else
				{
					holder.ratingBar.setRating(0);
				}
				if (app.getSummary() != null)
				{
					holder.summaryView.setText(app.getSummary());
				} else
				{
					holder.summaryView
							.setText(R.string.applist_app_risk_evaluation);
				}

				// The title selects the badge. "50" shows the system badge. "10" shows the black
				// badge with red text and a hidden info area. "20" and "30" show the trustworth
				// badge with trust-worth text and a hidden info area. Any other title, or a null
				// title, hides the badge.
				if (app.getTitle() != null && app.getTitle().equals("50"))
				{
					holder.badgeView.setImageResource(R.drawable.system);
				} else if (app.getTitle() != null
						&& app.getTitle().equals("10"))
				{
					holder.summaryView.setTextColor(context.getResources()
							.getColor(R.color.danger_red));
					holder.badgeView.setImageResource(R.drawable.black);
					holder.rootView.setVisibility(View.GONE);
				} else if (app.getTitle() != null
						&& app.getTitle().equals("20"))
				{
					holder.summaryView.setTextColor(context.getResources()
							.getColor(R.color.trust_worth_color));
					holder.rootView.setVisibility(View.GONE);
					holder.badgeView.setImageResource(R.drawable.trustworth);
				}

				else if (app.getTitle() != null
						&& app.getTitle().equals("30"))
				{
					holder.summaryView.setTextColor(context.getResources()
							.getColor(R.color.trust_worth_color));
					holder.rootView.setVisibility(View.GONE);
					holder.badgeView.setImageResource(R.drawable.trustworth);
				}
				else
				{
					holder.badgeView.setVisibility(View.INVISIBLE);
				}
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

}
