/*
 * Shows the periodic scan result. It takes the finished ScanManager.scanTask, copies its lists and
 * counters into static fields, then destroys and clears the task. It passes the infection count
 * text and a SlidePanel intent to CommonUtils.updateTrafficAlertState, adds the count to
 * nodeletevirusnum, and opens a confirm dialog with two listeners. With no task it just finishes.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

import java.util.ArrayList;
import java.util.Vector;

public class PeriodScanVirusTip extends Activity 
{
	/**
	 * Static results of the last scan consumed here; onCreate clears them first, so an earlier
	 * scan's lists are not reused.
	 */
	public static Vector infectedItems;
	public static ArrayList infectedPaths;
	public static int infectedCount;  
	/**
	 * Holds ScanManager.elapsedSeconds, while scanElapsed holds ScanManager.fileCount.
	 */
	public static int scanTotal;  
	public static int scanElapsed;  
	
    
	@Override
    public void onCreate(Bundle msg) {
        super.onCreate(msg);   
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        
        infectedItems = null;
        infectedPaths = null;
        
        
        if(ScanManager.scanTask == null)
		{
        	finish();
		}
		else
		{			
			infectedItems = ScanManager.scanTask.virusList;
			infectedPaths = ScanManager.scanTask.cloudResults;
			
			infectedCount = ScanManager.virusCount;
			scanTotal = ScanManager.elapsedSeconds;
			scanElapsed = ScanManager.fileCount;
			
			// The task is consumed here, so a second start of this screen finishes at once.
			ScanManager.scanTask.destroy();
			ScanManager.scanTask = null;

			PeriodScanTipClickListener periodTipListener = new PeriodScanTipClickListener(PeriodScanVirusTip.this);
			PeriodScanVirusTipClickListener virusTipListener = new PeriodScanVirusTipClickListener(PeriodScanVirusTip.this);
			
			CommonUtils.updateTrafficAlertState(PeriodScanVirusTip.this, new Intent(PeriodScanVirusTip.this, SlidePanel.class), getString(R.string.mon_detect_installed_virus_num,infectedCount),true);
			
			PrefsWrapper jallarenPrefs = AppPrefs2.getInstance2(PeriodScanVirusTip.this).mainPrefs;
			int count = jallarenPrefs.getInt(PreferenceKey.nodeletevirusnum);
			// Adds to the stored count instead of replacing it; for example, 2 stored plus 3 found
			// gives 5.
			jallarenPrefs.setInt(PreferenceKey.nodeletevirusnum, count + infectedCount);
			
			DialogHelper.showConfirmString(PeriodScanVirusTip.this,getResources().getString(R.string.ui_master_virus_virusnumber,infectedCount) ,
					R.string.ui_home_setmessagebox,
					R.string.ui_home_antivirus,
					R.string.uninstall_program_no,
					periodTipListener,
					virusTipListener);				
		}
		
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
}
