/*
 * Shows network traffic per day as an expandable list. onCreate opens a MonthlyTrafficQuery,
 * builds a DailyTrafficAdapter over it and places the group indicator. Each onResume reloads the
 * day groups from that query before redrawing. The refresh menu item first asks the query to
 * refresh its daily data and then does the same reload, and taps on child rows go to the adapter
 * by group and child position. The adapter and the query live exactly as long as the activity,
 * because onDestroy clears the adapter and closes the query.
 */
package com.jallaren.antivirus.ui;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;

import java.util.Comparator;

/**
 * rank daily activity
 * 
 *
 */
public class RankDailyActivity extends ExpandableListActivity
		implements View.OnClickListener {
	ProgressDialog progressDialog;
	DailyTrafficAdapter adapter;
	MonthlyTrafficQuery monitor;
	String packageName = null;
	ColorStateList colorStateList = null;
	final Comparator comparator = new DailyComparator(this);

	/**
	 * Builds an explicit intent for this activity, which the caller passes to startActivity.
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RankDailyActivity.class);
		return intent;
	}
	
	/**
	 * Must run after monitor is assigned, because the adapter is built over that query.
	 */
	private void setupAdapter() {
		adapter = new DailyTrafficAdapter(this, this, monitor);
		super.setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.rank_daily);
		// Created before setupAdapter so the adapter has a query to read from.
		monitor = new MonthlyTrafficQuery(getApplicationContext(), false);
		
		((TextView)findViewById(R.id.title_name)).setText(R.string.rank_by_day);

		// group indicator
		int margin = (int) (25 * (double) getResources().getDisplayMetrics().density + 0.5);
		// margin is 25 dp in pixels, rounded: at density 2.0 that is 50.5, which truncates to 50.
		// On a 720-pixel-wide screen, width is then 670 and the indicator occupies pixels 620 to
		// 670, one margin wide and one margin in from the right edge.
		int width = getResources().getDisplayMetrics().widthPixels - margin;
		Drawable drawable = getResources().getDrawable(R.drawable.group_indicator);
		getExpandableListView().setGroupIndicator(drawable);
		getExpandableListView().setIndicatorBounds(width - margin, width);

		setupAdapter();

		// If the color resource cannot be loaded, the error is ignored and colorStateList stays
		// null.
		try {
			colorStateList = getResources().getColorStateList(R.color.expanded_text_color);
		} catch (Exception e) {
		}

		// The count check keeps expandGroup(0) from running on an empty list, and any failure
		// while expanding is swallowed.
		if (getExpandableListView().getAdapter().getCount() > 0) {
			try {
				getExpandableListView().expandGroup(0);
			} catch (Exception e) {
			}
		}
		
		// The spinner cannot be dismissed with back, and its wait message is set once here.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.wait_moment));
		
		AvLogWriter.writeLog(EventCodes.RANK_DAILY_VIEW);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		// Takes the last item of the inflated menu and shows it only on rooted devices. This
		// assumes the menu has at least one item, since getItem(-1) would throw.
		MenuItem lastItem = menu.getItem(menu.size()-1);
		if (CloudManager.isDeviceRooted()) {
			lastItem.setVisible(true);			
		} else {
			lastItem.setVisible(false);  
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// Refresh and firewall report the event as handled by returning true, and any other id
		// returns false.
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			
			refreshData();			
			break;
		case R.id.menu_firewall:
			startActivity(new Intent(this, FirewallMain.class));
			break;			
		default:
			return false;
		}
		
		return true;
	}
	@Override
	public void onClick(View v) {}

	@Override
	protected void onResume() {
		// Reloads the groups on every return to the screen, so data changed while the activity was
		// away is picked up.
		adapter.loadDayGroups();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		adapter.openAppDetail(groupPosition, childPosition);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Nulling each reference after release keeps a repeated destroy path from releasing the
		// same object twice.
		if(adapter != null) {
			adapter.clearAppInfo();
			adapter = null;
		}
		
		if (monitor != null) {
			monitor.close();
			monitor = null;
		}
	}
	
	/**
	 * The query is refreshed first so the reload that follows reads the new daily data, and only
	 * then is the list told to redraw.
	 */
	private void refreshData(){
		monitor.refreshDailyData();
		adapter.loadDayGroups();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Looks up the app label and formats it into the confirmation text. If the package is not
	 * installed, getPackageInfo throws, the stack trace is printed and no dialog appears. The
	 * parameter hides the packageName field.
	 */
	void showUninstallDialog(String packageName){
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			CharSequence label = packageInfo.applicationInfo.loadLabel(pm);
			String message = String.format(getString(R.string.uninst_app_confirm_msg), label);
			DialogHelper.showConfirm(
				this, message, R.string.uninst_app_confirm_title,
				new UninstallConfirmListener(this, packageName),
				new UninstallCancelListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
