/*
 * Main screen of the antivirus scanner. onCreate builds an untitled, portrait-only layout and
 * wires each feature tile, the top button and the virus-database status row to click-listener
 * objects, each built with this activity. Every onResume decides again whether the database counts
 * as current, using the latest known version, the installed version setting and the installed
 * version's age in days. It then restyles the status row to match and shows or hides the top
 * button according to membership. The options menu opens the settings screen or a feedback page.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.softsetting.SoftsecuritySetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * virus scan
 * 
 */
public class ScanMain extends Activity{
	
    /**
     * Each listener is created once per activity instance and keeps a reference to it. Which tile
     * each listener serves is decided by the attachments in onCreate, not by these field names.
     */
    private OnClickListener featureClickListener = new ScanMainFileManagerClickListener(this);
    private OnClickListener scanClickListener    = new ScanMainScanClickListener(this);
    private OnClickListener updateClickListener  = new ScanMainQuickScanClickListener(this);
    private OnClickListener rescanClickListener  = new ScanMainRealTimeClickListener(this); 
    private OnClickListener settingsClickListener= new ScanMainForecastClickListener(this);
    private OnClickListener cleanClickListener   = new ScanMainLogClickListener(this);
    private OnClickListener upgradeClickListener = new ScanMainCloudClickListener(this);

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        TextView actionBarTitle = (TextView) findViewById(R.id.title_label);
        actionBarTitle.setText(R.string.antiv_actionbar_title);
        
        findViewById(R.id.layout_fast_scan).setOnClickListener(scanClickListener);
        findViewById(R.id.layout_quick_scan).setOnClickListener(updateClickListener);
        findViewById(R.id.layout_feature_scan).setOnClickListener(featureClickListener);
        findViewById(R.id.layout_forecast).setOnClickListener(rescanClickListener);
        findViewById(R.id.layout_uninstall).setOnClickListener(cleanClickListener);
        findViewById(R.id.layout_setting).setOnClickListener(settingsClickListener);
        
        Button uPdate = (Button) findViewById(R.id.btn_top);
        uPdate.setOnClickListener(upgradeClickListener);
        
        // The status row gets its own listener, created here on each onCreate rather than held in
        // a field.
        findViewById(R.id.layout_virusdb_version_status).setOnClickListener(new ScanMainUpdateClickListener(this));

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.antivirus_menu, menu);
        return true;
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for every item, unknown ids included, marks the selection as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent intent = new Intent(this, SoftsecuritySetting.class);
                startActivity(intent);
                break;
            case R.id.menu_feedback:
                CommonUtils.openFeedbackPage(this);
                break;

            default:
                break;
        }
        return true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Shows the virus database version and whether it is up to date
     * (it counts as out of date when a newer version is known or it is
     * 15 days old or more), then updates the top button.
     */
    @Override
    public void onResume() {
    	super.onResume();

    	int createButton;
    	// The version strings are compared as text, which only orders them by date while both keep
    	// the same all-digit layout. For example, "2012040101" against "2012031601" gives a
    	// positive result, so the installed database counts as out of date.
    	String lastMonthDate = AppPrefs.getLatestVirusVersion(getApplicationContext());
        // This default is used when no installed version has been stored.
        String vertionDate = StringBoolSettings.getStringSettingOr(this, AppStartupKey.virusDBVer, 
        		"2012031601");
        int result = lastMonthDate.compareTo(vertionDate);
        if (result > 0) {
            createButton = 0;
        } else {
            createButton = 1;
        }
        
        RelativeLayout frameLayout = (RelativeLayout)findViewById(R.id.virusdb_version_frame_layout);
        TextView vertionDateLabel = (TextView)findViewById(R.id.virusdb_version_label);
        
        // The first eight characters are shown as year-month-day, so "2012031601" appears as
        // "2012-03-16". A shorter value is shown as it is, and the frame is made visible in both
        // cases.
        if(vertionDate.length() >= 8) {
            String showDateString = vertionDate.substring(0,4) + "-" + vertionDate.substring(4,6) + "-" + vertionDate.substring(6,8);
            frameLayout.setVisibility(View.VISIBLE);
            vertionDateLabel.setText(getString(R.string.antiv_label_antiv_version) + " " + showDateString);
        } else {
        	frameLayout.setVisibility(View.VISIBLE);
        	vertionDateLabel.setText(getString(R.string.antiv_label_antiv_version) + " " + vertionDate);
        }


		// Defaults stand in when the version cannot be split into numbers. The catch resets only
		// year and month, while day keeps 10 because day is the last field parsed. For example,
		// "201203" parses year 2012 and month 3, then fails on day, giving 2011/6/10.
		int year = 2011;
		int month = 6;
		int day = 10;
		try {
			year = Integer.parseInt(vertionDate.substring(0,4));
			month = Integer.parseInt(vertionDate.substring(4,6));
			day = Integer.parseInt(vertionDate.substring(6,8));
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			// fall back to the default year and month
			year = 2011;
			month = 6;
		}
		
		long between_days=0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		Date evdDate = null;
		
		Date now = new Date(); 
		try {
			// Single-digit months and days such as "2012/3/16" still parse under the two-letter
			// pattern.
			evdDate = df.parse(year + "/" + month + "/" + day);
			// Formatting and reparsing today drops the time of day, so both dates sit at local
			// midnight and the difference comes out in whole days.
			now = df.parse(df.format(now));
		
			long time1 = evdDate.getTime();
			long time2 = now.getTime();
			long diff = time2 - time1;
			// Integer division truncates, so a version dated in the future gives zero or a
			// negative count.
			between_days = diff / 1000 / 60 / 60 / 24;
		
		} catch (ParseException e) {
			// On a parse failure between_days stays 0, so the age rule below cannot mark the
			// database out of date.
			e.printStackTrace();
		}
		
		// Age can only push the result toward out of date. For example, version 2012031601 checked
		// on 2012/03/31 is 15 days old and is flagged even if no newer version is known.
		if(between_days>=15)
			createButton = 0;
        
        View filterRelative = findViewById(R.id.layout_virusdb_version_status);
        TextView upateStatusTxt = (TextView)findViewById(R.id.text_status);//whether virus database updated

        TextView vertionDateTxt = (TextView)findViewById(R.id.virusdb_version_text);
        RelativeLayout innerFrameLayout = (RelativeLayout) findViewById(R.id.virusdb_version_inner_frame_layout);
        ImageView dbVersionStatusImage = (ImageView) findViewById(R.id.status_image);
        String finalString;
        // Zero (out of date) selects the "not updated" styling and text, nonzero the "updated"
        // ones; only the first branch sets the label colour and outer frame background.
        if(createButton == 0) {
            upateStatusTxt.setTextColor(getResources().getColor(R.color.translucent_view));
            vertionDateLabel.setTextColor(getResources().getColor(R.color.drawcolor_virusdb_date));
            finalString = getString(R.string.antiv_label_antiv_update_failing);
            
            filterRelative.setBackgroundResource(R.drawable.antiv_virusdb_status_not_update);
            frameLayout.setBackgroundColor(getResources().getColor(R.color.drawcolor_no_virusdb_version_background));
            innerFrameLayout.setBackgroundColor(getResources().getColor(R.color.drawcolor_no_virusdb_inner_background));
            vertionDateTxt.setTextColor(getResources().getColor(R.color.translucent));
            dbVersionStatusImage.setImageResource(R.drawable.antiv_virusdb_status_no_update);
        } else {
            upateStatusTxt.setTextColor(getResources().getColor(R.color.translucent));
            filterRelative.setBackgroundResource(R.drawable.antiv_virusdb_status_update);
            vertionDateTxt.setTextColor(getResources().getColor(R.color.white));
            dbVersionStatusImage.setImageResource(R.drawable.antiv_virusdb_status_updated);
            finalString = getString(R.string.antiv_status_antiv_update_success);
            innerFrameLayout.setBackgroundColor(getResources().getColor(R.color.drawcolor_virusdb_inner_background));
        }
        // The status strings are rendered as HTML, so markup inside the resources takes effect.
        upateStatusTxt.setText(Html.fromHtml(finalString));

        
        // Running this on every resume picks up membership changes made while another screen was
        // open.
        updateButtonVisibility();
    }
    
    private void updateButtonVisibility(){
    	Button btn = (Button)findViewById(R.id.btn_top);
    
    	// The top button stays visible for non-members and for basic-type members, and is hidden
    	// only for members of any other type.
    	if(!UserInfoHelper.isMember(this))
    		btn.setVisibility(View.VISIBLE);
    	else if(UserInfoHelper.isBasicType(this))
    		btn.setVisibility(View.VISIBLE);
    	else
    		btn.setVisibility(View.GONE);
    }
    
    @Override
    public void onStop() {
        super.onStop();    
    }
}
