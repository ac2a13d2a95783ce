/*
 * Base for screens that show a cancelable progress dialog or a scan progress view, driven through
 * a ProgressMessageHandler built in the constructor. Background work posts numbered messages to
 * handler. The handler shows, updates and closes the views held in the protected fields, and calls
 * the empty hook methods, which subclasses override to react to progress, status, cancel and
 * finish events. The active flag gates most of the handler's UI changes. lockOrientation and
 * unlockOrientation pin the screen orientation while a dialog or view is showing.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;

import com.jallaren.antivirus.common.CancelableProgressDialog;
import com.jallaren.antivirus.common.ScanProgressDialog;
import com.jallaren.antivirus.ui.slidepanel.ActivityHooks;

/**
 * This Activity provide a facility of <code>Cancelable ProgressDialog</code>.
 */
public class ProgressActivityBase extends ActivityHooks {
	protected boolean active = true;
	protected CancelableProgressDialog progressDialog = null;
	protected String message = "";
	protected ScanProgressDialog progressView = null;
	protected String subStatusText = "";
	protected int progressValue = 0;
	/**
	 * Created through the handler's implicit no-argument super constructor, so it is bound to the
	 * looper of the thread that constructs this object.
	 */
	protected final Handler handler;
	protected String statusText = "";
	
	/**
	 * -1 is the value of SCREEN_ORIENTATION_UNSPECIFIED, so before the first lock the field
	 * already reads as unspecified.
	 */
	private int originalOrientation = -1; // Do not touch

	public ProgressActivityBase(Activity activity) {
		super(activity);
		
		handler = new ProgressMessageHandler(this);
	}

	protected void onProgressMessage( Message o_msg ) {
		
	}
	
	protected void onSubStatusMessage(Message msg) {
		
	}
	
	protected void onCancelProgress() {
		
	}
	
	protected void onFinishProgress() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true; // Do not touch this

		// No title for this app
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected boolean onCreateMenu(Menu menu) {
		return super.onCreateMenu(menu);	
	}

	@Override
	protected void onResume() {
		active = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		active = false; // revise active flag
		super.onStart();
	}

	protected void onStatusUpdate(String content) {
		
	}
	
	protected void onProgressChanged(int progress) {
		
	}

	protected void lockOrientation() {
		// --- This code must be put before showDialog(...)
		originalOrientation = activity.getRequestedOrientation();
		// Only an unspecified orientation is pinned. A display with width <= height (e.g.
		// 720x1280) becomes PORTRAIT and a wider one LANDSCAPE; an orientation the activity
		// already requested is left alone.
		if( originalOrientation==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeigh = dm.heightPixels;
			if( screenWidth<=screenHeigh ) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);				
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);					
			}
		} 
		// --- END
	}
	
	protected void unlockOrientation() {
		// --- This code must be put after closeDialog(...)
		if( originalOrientation==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ) {
			// Restores the unspecified request only when lockOrientation found it unspecified. An
			// orientation requested explicitly by the activity is not changed.
			activity.setRequestedOrientation(originalOrientation);
		}
		// --- END
	}
	
}
