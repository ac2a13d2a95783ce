/*
 * Hosts three log screens as tabs: guard, threat and operation logs, each running the activity
 * returned by that class's createIntent. onCreate sets the tabs_container layout and its heading
 * text before setupTabs, because getTabHost needs the TabHost from that layout. Each tab gets a
 * custom indicator view, inflated from tab_indicator, that shows its label.
 */
package com.jallaren.antivirus.log;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallaren.antivirus.R;

public class LogManageActivity extends TabActivity {

	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LogManageActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tabs_container);
		// setting orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		((TextView) findViewById(R.id.head_title)).setText(R.string.diet_menu_history);

		setupTabs();
	}

	/**
	 * Returning true marks every trackball event that reaches the activity as handled.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	private void setupTabs() {
		TabHost tabs = getTabHost();
		addTabs(tabs);
	}

	private void addTabs(TabHost tabs) {
		// The order of these calls is the order the tabs appear in. The tag strings identify each
		// tab within the TabHost.
		tabs.addTab(tabs.newTabSpec("log_guard").setIndicator(createTabIndicator(R.string.myProtection_log_guard)).setContent(LogGuardActivity.createIntent(this)));
		tabs.addTab(tabs.newTabSpec("log_threat").setIndicator(createTabIndicator(R.string.myProtection_log_threat)).setContent(LogThreatActivity.createIntent(this)));
		tabs.addTab(tabs.newTabSpec("log_operate").setIndicator(createTabIndicator(R.string.myProtection_log_operate)).setContent(LogOperateActivity.createIntent(this)));
	}

	private View createTabIndicator(int labelResId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tabIndicator = inflater.inflate(R.layout.tab_indicator, null);

		TextView text = (TextView) tabIndicator.findViewById(R.id.text);
		text.setText(labelResId);

		return tabIndicator;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc is only a request to the VM for a collection.
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
