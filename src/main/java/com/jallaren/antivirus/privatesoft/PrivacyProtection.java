/*
 * Shows a screen of three tappable rows, each wired to its own click listener; the third opens
 * PrivacyReport. Each time the screen resumes, the first row's comment is refreshed with the space
 * name stored in the privacy space preferences, or with the space_name string if none is stored.
 * The running instance is exposed through a static field that onDestroy clears. The options menu
 * offers a feedback entry.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

public class PrivacyProtection extends Activity
{
    /**
     * Set to the newest instance in onCreate and cleared in onDestroy, so any code that reads it
     * must allow for null.
     */
    public static Activity instance = null;
	private RelativeLayout firstRow;
	private RelativeLayout secondRow;
	private RelativeLayout thirdRow;
	private TextView statusText;
	PrefsWrapper spaceInfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_protection);
        // Must be set before onResume runs, because onResume reads it to fill statusText.
        spaceInfo = AppPrefs2.getInstance2(getApplicationContext()).privacySpacePrefs;
		initViews();
        
        firstRow.setOnClickListener(firstListener);
        secondRow.setOnClickListener(secondListener);
        thirdRow.setOnClickListener(thirdListener);
	}
	
	private void initViews()
	{
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.locked_photo);
		
		firstRow = (RelativeLayout) findViewById(R.id.first_row);
		secondRow = (RelativeLayout) findViewById(R.id.second_row);
		thirdRow = (RelativeLayout) findViewById(R.id.third_row);	
		statusText = (TextView) findViewById(R.id.first_comment_text);
	}
	
	// Create a menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.virus_main_nine_engines, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		firstRow = null;
		secondRow = null;
		thirdRow = null;	
		PrivacyProtection.instance = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for every item, so items other than feedback are also reported as handled.
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case R.id.feed_back:
			CommonUtils.openFeedbackPage(this);
			break;
			
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Read on every resume so that a name changed elsewhere shows up when the user returns.
		statusText.setText(spaceInfo.getString(PrivacyKey.strSpaceName, getString(R.string.space_name)));
	}
	
	private View.OnClickListener firstListener = new PrivacyGuideClickListener(this);
	
	private View.OnClickListener secondListener = new EavesdroppingClickListener(this);
	
	private View.OnClickListener thirdListener = new ProtectionClickListener(this);
}
