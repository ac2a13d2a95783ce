/*
 * Base class of overridable activity callbacks that keeps, in a public field, the activity it was
 * built with. Every method here is a no-op: the void hooks do nothing, onCreateDialog returns
 * null, and each boolean hook returns false. A subclass overrides only the callbacks it needs.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public abstract class ActivityHooks {
	
	public Activity activity;
	
	public ActivityHooks(Activity activity)
	{
		this.activity = activity;
	}
	
	protected Dialog onCreateDialog(int id)
	{
		return null;
	}
	
	protected void onStart()
	{
		
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		
	}
	
	protected void onFocusChanged(boolean isFocus)
	{
		
	}
	
	protected boolean onCreateMenu(Menu menu)
	{
		return false;
	}
	
	protected boolean onMenuItemSelected(MenuItem item)
	{
		return false;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent key)
	{
		return false;
	}
	
	protected boolean onKeyUp(int whichButton, KeyEvent event)
	{
		return false;
	}
	
	protected void onResume()
	{
		
	}
	
	protected void onPause()
	{
		
	}
	
	protected void onStop()
	{
		
	}
	
	protected void onDestroy()
	{
		
	}

}
