/*
 * Firewall screen. onCreate creates a TrafficMonitor, wires the list view and the wifi and mobile
 * check boxes (each box has its own select-all listener), then calls loadConnections. When the
 * monitor has no connections yet, a fresh adapter is installed and a FirewallLoadTask is executed
 * with a FirewallListHandler to fill it. wifiState and mobileState decide the check box states. A
 * back press after canExit is set shows a progress dialog and passes it to FirewallFinishHandler.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FirewallMain extends Activity implements
		View.OnClickListener {
	ListView listView = null;
	CheckBox wifiCheckBox;
	CheckBox mobileCheckBox;
	ConnectionListAdapter adapter;
	/**
	 * While false, back falls through to default handling; once true, back starts the exit dialog
	 * instead.
	 */
	boolean canExit = false;
	/**
	 * 0 means unchecked and any other value means checked; see updateCheckBoxes.
	 */
	int wifiState = 0;
	int mobileState = 0;
	
	/**
	 * Keeps the exit dialog from being shown twice on repeated back presses.
	 */
	private boolean exiting = false;
	
	@Override
	public void onClick(View view) {
	}
	
	TrafficMonitor monitor= null;
	List items = null;
	
	Comparator sorter = new FirewallAppComparator(this);
	
	private void loadConnections() {
		// The adapter and the load task are created only while the monitor has no connections; the
		// check boxes are updated either way.
		if (monitor.connections == null)
		{
			// Needs listView, which onCreate assigns before calling loadConnections.
			initAdapter();
			FirewallListHandler mHandler = new FirewallListHandler(this);
			FirewallLoadTask connCollector = new FirewallLoadTask(this);
			connCollector.execute(mHandler);
		}
		//update check boxes
        updateCheckBoxes();
	}
	
	private void initAdapter() {
		items = new ArrayList<>();
		adapter = new ConnectionListAdapter(this, this);
		listView.setAdapter(adapter);
	}
	
	private void showLoadingDialog() {
		String startString = null;
		String contentString = null;
		Resources res = getResources();
		startString = res.getString(R.string.firewall);
		contentString = res.getString(R.string.exitingfromfirewallcontent);
		ProgressDialog ex = ProgressDialog.show(this, 
				startString,contentString, 
				true);
		
		FirewallFinishHandler finisher = new FirewallFinishHandler(this, ex);
		// The finisher receives an empty message 100 ms after the dialog is shown.
		finisher.sendEmptyMessageDelayed(0, 100);
	}
	
	final void updateCheckBoxes() {
	   	if(mobileState == 0)
    		mobileCheckBox.setChecked(false);
        else
            mobileCheckBox.setChecked(true);
        if(wifiState == 0)
        	wifiCheckBox.setChecked(false);
        else
        	wifiCheckBox.setChecked(true);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.firewallmain);
		TextView title = (TextView) findViewById(R.id.txtTitle);	
		title.setText(R.string.firewall);	
		
		monitor = new TrafficMonitor();
		monitor.init(this,false);
		
		if (listView == null)
		{
			listView = (ListView) findViewById(R.id.listView);
		}
		
		wifiCheckBox = (CheckBox) findViewById(R.id.checkBoxSelect);
    	// Both boxes start checked here. loadConnections then overwrites them from wifiState and
    	// mobileState, which start at 0, so both end unchecked unless those states have changed.
    	wifiCheckBox.setChecked(true);
    	mobileCheckBox = (CheckBox) findViewById(R.id.checkBoxSelect2);
    	mobileCheckBox.setChecked(true);
    	
    	wifiCheckBox.setOnClickListener(new FirewallSelectAllListener(this));
		mobileCheckBox.setOnClickListener(new FirewallOtherSelectAllListener(this));
		
		loadConnections();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The monitor is released once and set to null, and both states are reset to 0.
		if (monitor!= null) {
			monitor.release();
			monitor = null;
		}
		listView = null;
		wifiCheckBox = null;
		mobileCheckBox = null;
		adapter = null;
		items = null;
		
		wifiState = 0;
		mobileState = 0;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Without canExit, back keeps its default behaviour.
			if (canExit)
			{
				if (!exiting)
				{
					exiting = true;
					showLoadingDialog();
				}
			}
			else
				result = super.onKeyUp(keyCode, event);
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;

		}
		return result;
	}
}
