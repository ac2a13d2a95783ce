/*
 * Runs a scan and records its outcome in static fields. startScan clears the previous results and
 * starts a ScanController of type 5 with this object as listener, then moves the periodic scan
 * schedule. onScanItem counts files and infections. onScanEnd merges cloud results, saves danger
 * files and packages and writes stats. It then either saves the clean outcome or stores the virus
 * count and opens PeriodScanVirusTip. Errors and cloud result 1 set schedule_scan_need_retry.
 * Every field except context, handler and the times is static, so all instances share one set of
 * results.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CloudStatsLogger;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.WidgetSettingKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class ScanManager implements ScanListener {
	
	public static ScanController scanTask = null;
	public static boolean stopped = false;
	private Context context = null;
	private Handler handler = null;
	public static Vector lastFiles = null;
	public static int lastCount = 0;
	public static ArrayList lastVirusList = null;
	public static int virusCount = 0;
	public static int fileCount = 0;
	public static int elapsedSeconds = 0;
	long startTime = 0;
	long endTime = 0;
	
	public ScanManager(Context context, Handler handler){
		super();
		this.context = context;
		this.handler = handler;
	}
	
	public void startScan() {
		// These resets happen before the busy check, so a refused start still clears the previous
		// results.
		lastFiles = null;
		lastVirusList = null;
		AppPrefs2.getInstance2(context).
				mainPrefs.setInt(PreferenceKey.neverscan, 0);
		virusCount = 0;
		
		// While another scan is active, the method returns here. The schedule below is left
		// unchanged.
		if (ScanController.getActiveScanCount() > 0) {
			return;
		}
		// The previous controller is destroyed before a new one takes the shared static slot.
		if (scanTask != null) {
			scanTask.destroy();
			scanTask = null;
		}
		scanTask = new ScanController(context);
		scanTask.setListener(this, handler);
		scanTask.setScanType(5);
		stopped = false;
		fileCount = 0;
		startTime = System.currentTimeMillis();
		// A failure to start is only printed, and the schedule below is still updated.
		try {
			scanTask.start();//start thread
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// regular_scans holds a day count as a string, default 7; 0 or less leaves the schedule
		// alone. Example: with 7, now is stored as the last scan time and now plus 7 days as the
		// next.
		int nDay = Integer.parseInt(AppPrefs2.getInstance2(context).
				defaultPrefs.getString(WidgetSettingKey.regular_scans, "7"));
		if (nDay > 0) {
			Calendar cCurTime = Calendar.getInstance();
			AppPrefs.setLastPeriodScanTime(context, cCurTime);
			cCurTime.add(Calendar.DAY_OF_YEAR, nDay);
			AppPrefs.setNextPeriodScanTime(context, cCurTime);
		}
	}
	
	@Override
	public void onScanBegin() {

	}

	@Override
	public void onScanCloud() {

	}
	
	@Override
	public void onScanCloudDone(int res) {
		// Result 1 marks the scheduled scan for retry. Other results leave the flag as it is.
		if(res == 1){
			AppPrefs2.getInstance2(context).
						mainPrefs.setBoolean(PreferenceKey.schedule_scan_need_retry, true);
		}
	}
	
	@Override
	public void onScanEnd() {
		if (scanTask != null) {
			// For each cloud result, the local virus list is walked. A type 2 entry whose name
			// equals the result's checksum, ignoring case, is saved as a danger package and ends
			// the walk. Entries of any other type are saved as danger files every time the walk
			// reaches them.
			ArrayList list = scanTask.cloudResults;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					boolean isDangerApp = false;
					CloudScanResult sr2 = (CloudScanResult) list.get(i);
					String strCheckSum = sr2.getChecksum();
					for(int j = 0; j < scanTask.virusList.size(); j++){
						VirusInfo vi = (VirusInfo) (scanTask.virusList.get(j));
						if(vi.type == 2){
							if(vi.name.compareToIgnoreCase(strCheckSum) == 0){
								CommonUtils.addDangerPackage(context, vi.name, vi.filePath, vi.virusName);
								isDangerApp = true;
								break;
							}
						}else{
							CommonUtils.addDangerFile(context, vi.filePath, vi.virusName);
						}
					}
					// A cloud result with a non-empty check key that matched no local package adds
					// one to the count already built in onScanItem.
					if(!isDangerApp && sr2.getCheckKey() != null && sr2.getCheckKey().length() > 0){
						virusCount++;
					}
				}
			}
		}
		CloudStatsLogger log = new CloudStatsLogger(context);
		log.setCloudEndTime(DateUtils.getCurrentDateTime());
		log.writeStatsRecord();
		AppPrefs.setLastScanTime(context, DateUtils.getCurrentDateTime());

		// When the flag is unset it defaults to true, and true takes the branches below that show
		// no notification and no tip.
		boolean bNeedRetry = AppPrefs2.getInstance2(context).
			mainPrefs.getBoolean(PreferenceKey.schedule_scan_need_retry, true);
		if(virusCount <= 0){
			lastCount = fileCount;
			endTime = System.currentTimeMillis();
			// Integer division drops the remainder. Example: 125,900 ms gives 125 seconds.
			elapsedSeconds = (int)((endTime - startTime)/1000);
			// The notification and event 110911 need a non-empty earlier cloud list and no pending
			// retry. The shared lists are then replaced by this scan's lists.
			if(lastVirusList != null && lastVirusList.size() > 0 && bNeedRetry == false)
			{
				lastFiles = scanTask.virusList;
				lastVirusList = scanTask.cloudResults;
				
				CommonUtils.notifyScanResult(context, context.getString(R.string.app_name),
						context.getString(R.string.s_scanner_scan_cloud_info),
					R.drawable.icon,
					500005, AppConfig.codeThree);
				EventCodes.reportEventWithValue(EventCodes.EVENT_1109, 
						EventCodes.EVENT_110911);
				AvLogWriter.writeLog(EventCodes.EVENT_1109, EventCodes.EVENT_110911);
		
			}
			if (scanTask != null) {
				scanTask.destroy();
				scanTask = null;
			}
		}else{
			// The count is stored for later. The controller stays alive when the tip activity is
			// started and is destroyed only on the retry path.
			AppPrefs2.getInstance2(context).mainPrefs.
				setInt(PreferenceKey.nodeletevirusnum, virusCount);
			endTime = System.currentTimeMillis();
			elapsedSeconds = (int)((endTime - startTime)/1000);
			if(bNeedRetry == false){
					Intent virustip = new Intent(context, PeriodScanVirusTip.class);
					virustip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// setFlags replaces the flag added on the line before, leaving NEW_TASK and
					// EXCLUDE_FROM_RECENTS. NEW_TASK is required when starting an activity from a
					// context that is not an activity.
					virustip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(virustip);
			}else{
				if (scanTask != null) {
					scanTask.destroy();
					scanTask = null;
				}
			}
			EventCodes.reportEventWithValue(EventCodes.EVENT_1109, 
					EventCodes.EVENT_110909);
			AvLogWriter.writeLog(EventCodes.EVENT_1109, EventCodes.EVENT_110909);
		}
	}

	@Override
	public void onScanErr(int reason) {
		// Any error marks the scheduled scan for retry. The reason value itself is not used.
		AppPrefs2.getInstance2(context).
			mainPrefs.setBoolean(PreferenceKey.schedule_scan_need_retry, true);
	}

	@Override
	public void onScanFiles() {

	}

	@Override
	public void onScanItem(int itemType, String name, String path,
			boolean infected, boolean symbolic) {	
		// Every item adds to fileCount, and infected ones also add to virusCount. The type and
		// symbolic values are not used.
		if(infected){
			virusCount++;
		}	
		fileCount++;
	}


	@Override
	public void onScanPackage() {

	}
}
