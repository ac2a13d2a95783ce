/*
 * Runs a scan of the chosen type and shows live progress. onCreate reads the type, takes over the
 * file manager's selection for type 3, starts two radar animations and calls startScan. startScan
 * launches a ScanStartThread and a Timer that runs a ScanTimerTask every 250 ms. The engine
 * reports through the ScanListener callbacks, which update the counters and flags that
 * updateProgress draws. finishScan stops the timer and engine and opens ScanResult when no scan is
 * in progress. The static scanEngine and scanLock are shared with launchScanTask, which replaces
 * any running controller.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.common.CloudStatsLogger;
import com.jallaren.antivirus.filemanager.FileManagerActivity;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.Vector;

public class ScanActivity extends Activity implements ScanListener,
		Animation.AnimationListener {
	int scanType = 2;
	boolean fromFileManager;
	LinkedHashSet selectedFiles;
	volatile int virusCount;
	private int riskCount;
	volatile String currentFileName;
	/**
	 * These statics outlive the activity and are reset by startScan. scanEngine is replaced only
	 * inside launchScanTask while scanLock is held.
	 */
	public static boolean cloudScanOk;
	public static boolean scanInProgress = false;
	public static volatile int scannedFiles;
	public static volatile int elapsedSeconds;
	public static Object scanLock = new Object();
	public static ScanController scanEngine;
	
	private ProgressBar progressBar;
	private TextView statusText;
	private TextView tipText;
	private TextView elapsedText;
	private TextView scannedCountText;
	private TextView virusCountText;
	private TextView riskCountText;

	Animation radarAnim1, radarAnim2;
	View radarView1, radarView2;
	Context appContext;
	boolean finishing;
	Timer updateTimer;
	private final int refreshInterval = 250;
	
	/**
	 * Integer.MAX_VALUE + Integer.MAX_VALUE + 0 wraps to -2, so updateProgress's totalFiles > 0
	 * test fails and the bar shows 0 until real totals replace these. pendingItems and
	 * progressOffset form the part of the bar that is advanced by ticks rather than by scanned
	 * files.
	 */
	int totalItems = Integer.MAX_VALUE, cloudTotal = Integer.MAX_VALUE,
			pendingItems = 0, progressOffset = 0;
	
	/**
	 * After the scan ends, progressOffset moves up by stepSize for stepLimit ticks, then jumps to
	 * pendingItems.
	 */
	int stepCount = 0, stepLimit = 3;
	int stepSize = 0;
	
	volatile int tickCounter;
	boolean scanDone = false, virusListChecked = false,
			finalStepDone = false, cloudScanning = false, showCloudTip = false;

	@Override
	public void onAnimationEnd(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_progress);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appContext = getApplicationContext();
		scanType = getIntent().getIntExtra("type",
				2);
		TextView scan_title = (TextView) findViewById(R.id.topmenu_settings_title);
		tipText = (TextView) findViewById(R.id.scan_banal_tips);
		
		// The selection is copied into this activity's own set before the shared static set is
		// cleared and selectAll reset. The next file-manager visit therefore starts empty while
		// this scan keeps its list.
		if (scanType == 3) {
			selectedFiles = new LinkedHashSet();
			selectedFiles.addAll(FileManagerActivity.selectedFiles);
			fromFileManager = FileManagerActivity.selectAll;
			FileManagerActivity.selectedFiles.clear();
			FileManagerActivity.selectAll = false;
			scan_title.setText(R.string.action_scanfile);
		} else if (scanType == 1) {
			scan_title.setText(R.string.quick_scan);
		} else if (scanType == 2) {
			scan_title.setText(R.string.full_scan);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.scan_progressbar);
		progressBar.setProgress(0);
		statusText = (TextView) findViewById(R.id.scan_message);
		elapsedText = (TextView) findViewById(R.id.scan_timer);
		scannedCountText = (TextView) findViewById(R.id.display_scan_number);
		virusCountText = (TextView) findViewById(R.id.display_virus_number);
		riskCountText = (TextView) findViewById(R.id.display_risk_number);
		
		findViewById(R.id.scan_button).setOnClickListener(new StopScanClickListener(this));
		
		radarAnim1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.radar_animation);
		radarAnim2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.radar_animation_second);
		radarAnim1.setInterpolator(new LinearInterpolator());
		radarAnim2.setInterpolator(new LinearInterpolator());
		radarView1 = findViewById(R.id.radar1);
		radarView2 = findViewById(R.id.radar2);
		radarView1.setAnimation(radarAnim1);
		radarView2.setAnimation(radarAnim2);
		radarAnim1.setAnimationListener(this);
		radarAnim2.setAnimationListener(this);
		radarAnim1.start();
		radarAnim2.start();
		startScan();
	}

	/**
	 * Linear search that returns true at the first entry whose id equals the result's checksum,
	 * ignoring case. Entries with a null id are skipped. A null list, result or checksum gives
	 * false.
	 */
	private boolean isKnownVirus(Vector virusList,
			com.jallaren.antivirus.cloud.model.CloudScanResult scanResult) {
		
		if (virusList == null || scanResult == null
				|| scanResult.getChecksum() == null) {
			return false;
		}
		
		Iterator iterator = virusList.iterator();
		VirusInfo info;
		do {
			if (iterator.hasNext()) {
				info = (VirusInfo) iterator.next();
			} else {
				return false;
			}
		} while (info.id == null
				|| !info.id.equalsIgnoreCase(scanResult.getChecksum()));
		
		return true;
	}

	/**
	 * The timer is always stopped; pending handler messages are removed only when an engine
	 * exists. Setting finishing makes updateProgress do nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		finishing = true;
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		
		if (scanEngine != null) {
			if (uiHandler != null) {
				uiHandler.removeMessages(1);
			}
		}
	}

	public ScanActivity() {
		// uiHandler is final, so it must be assigned here; the ScanResultHolder is given this
		// activity.
		uiHandler = new ScanResultHolder(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// Back goes through finishScan so the timer and engine are stopped before leaving;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishScan();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final Handler uiHandler;

	/**
	 * Counters are reset both before and after the ScanStartThread starts, and the second pass
	 * also clears virusCount, riskCount and currentFileName. Any earlier timer is cancelled before
	 * a new one is scheduled with a 1 ms delay and a 250 ms period.
	 */
	private void startScan() {

		LogDatabase.writeTypeLog(100,
				"", getFilesDir().getPath());

		tipText.setText(getString(R.string.scan_tip_2));
		scanInProgress = false;
		showCloudTip = true;
		cloudScanning = false;
		cloudScanOk = false;
		scannedFiles = 0;
		elapsedSeconds = 0;
		statusText.setText(R.string.scan_init);
		
		new ScanStartThread(this).start();
		cloudScanOk = false;
		scannedFiles = 0;
		virusCount = 0;
		riskCount = 0;
		currentFileName = null;
		elapsedSeconds = 0;

		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
		
		updateTimer = new Timer();
		updateTimer.scheduleAtFixedRate(new ScanTimerTask(this), 1L,
				refreshInterval);
	}

	/**
	 * The finishing flag makes this run once, however many times Back is pressed, and also stops
	 * updateProgress from drawing. The engine is told to stop and a ScanStopThread runs.
	 * ScanResult is opened here only when scanInProgress is false. Event 1205 is logged when a
	 * cloud scan was under way.
	 */
	final void finishScan() {
		if (!finishing) {
			finishing = true;
			
			LogDatabase.writeTypeLog(101,
					"", getFilesDir().getPath());
			
			if (updateTimer != null) {
				updateTimer.cancel();
			}
			
			if (scanEngine != null) {
				scanEngine.setRunning(false);
			}
			
			new ScanStopThread(this).start();
			
			if (!scanInProgress) {
				startActivity(new Intent(this, com.jallaren.antivirus.scan.ScanResult.class));
				finish();
			}
			
			if (cloudScanning) {
				AvLogWriter.writeLog(EventCodes.EVENT_1205);
			}
		}
	}

	@Override
	public void onScanCloud() {
		cloudScanning = true;
		showCloudTip = true;
	}

	@Override
	public void onScanCloudDone(int flag) {
		// Only flag 0 counts as a successful cloud scan.
		if (flag == 0) {
			cloudScanOk = true;
		} else {
			cloudScanOk = false;
		}
		
	}

	@Override
	public void onScanBegin() {
		if (!finishing) {
			new ScanBeginThread(this).start();
		}
		
	}

	@Override
	public void onScanEnd() {
		// Switches updateProgress into its closing phase; onScanErr does the same, so an error
		// also finishes the bar.
		scanDone = true;
		AppPrefs.setLastScanTime(this, DateUtils.getCurrentDateTime());
	}

	@Override
	public void onScanErr(int errorCode) {
		scanDone = true;
		
	}

	@Override
	public void onScanFiles() {}

	@Override
	public void onScanItem(int type, String name, String nickname,
			boolean maliciousItem, boolean virusFile) {

		// Type 1 shows the name and any other type shows the nickname. A malicious item raises
		// virusCount but not scannedFiles, so the scanned total counts only clean items.
		if (type == 1) {
			currentFileName = name;
		} else {
			currentFileName = nickname;
		}
		
		if (maliciousItem) {
			virusCount++;
		} else {
			scannedFiles++;
		}
	}

	/**
	 * Holds both the class lock and scanLock. It stops and drops any ScanManager task and
	 * background ScanController, destroys the previous scanEngine, then builds and starts a new
	 * one. The file list and selectAll are set only for type 3. Startup exceptions are printed and
	 * scanLock.notify still runs, so a thread waiting on scanLock is woken either way.
	 */
	static synchronized void launchScanTask(final Context context, final ScanListener listener,
            final Handler reportHandler,
			final int scanType, final boolean fromFileManager,
			final LinkedHashSet selectedFiles) {
        synchronized (scanLock) {
        	
			if (ScanManager.scanTask != null) {
				ScanManager.scanTask.setRunning(false);
				ScanManager.scanTask = null;
			}
			
			if (BackgroundScanHandler.mScanController != null) {
				BackgroundScanHandler.mScanController.setRunning(false);
				BackgroundScanHandler.mScanController = null;
			}
			
			if (scanEngine != null) {
				scanEngine.destroy();
				scanEngine = null;
			}
			
			scanEngine = new ScanController(context);
			
			try {
				scanEngine.setRunning(true);
				scanEngine.setListener(listener, reportHandler);
				scanEngine.setScanType(scanType);
				
				if (scanType == 3) {
					scanEngine.setFiles(selectedFiles);
					scanEngine.setSelectAll(fromFileManager);
				}
				
				scanEngine.start();
			} catch (Exception e) {
                e.printStackTrace();
			}
			
			scanLock.notify();
		}
	}

	/**
	 * Writes one cloud stats record with status code "1" and the current time as its end time,
	 * then saves it.
	 */
	static synchronized void reportUsage(Context context) {
		CloudStatsLogger usageLogger = new CloudStatsLogger(context);
		usageLogger.setCloudStatusCode("1");
		usageLogger.setCloudEndTime(DateUtils.getCurrentDateTime());
		usageLogger.writeStatsRecord();
		usageLogger.save();
	}

	/**
	 * While scanning, progress is
	 * 100*(scannedFiles+progressOffset)/(totalItems+cloudTotal+pendingItems). For example, 30
	 * scanned with offset 0 and totals 80+20+100 gives 15. Once scannedFiles reaches
	 * totalItems+cloudTotal, the offset creeps up by pendingItems/120 per tick, capped at
	 * pendingItems.
	 */
	public void updateProgress() {
		if (!finishing) {
			int minutes;
			final int seconds;
			int hours = 0;
			tickCounter++;
			
			// the timer fires every 250 ms, so four ticks make one second
			if (tickCounter == 4) {
				elapsedSeconds++;
				tickCounter = 0;
			}

			if (!scanDone) {
				int totalFiles = totalItems + cloudTotal + pendingItems;
				if (totalFiles > 0) {
					progressBar.setProgress(100
							* (scannedFiles + progressOffset)
							/ (totalItems + cloudTotal + pendingItems));
				} else {
					progressBar.setProgress(0);
				}
				
				if (scannedFiles >= totalItems + cloudTotal) {
					progressOffset += pendingItems / 120;
					if (progressOffset > pendingItems) {
						progressOffset = pendingItems;
					}
				}
				
			} else {
				// stepSize is one quarter of the remaining gap, worked out once. With pendingItems
				// 100 and offset 20 it is 20: three ticks raise the offset to 40, 60 and 80, and
				// the fourth sets it to 100.
				if (stepSize == 0) {
					stepSize = (pendingItems - progressOffset) / 4;
				}
				
				if (stepCount < stepLimit) {
					progressOffset += stepSize;
					stepCount++;
				} else {
					progressOffset = pendingItems;
					finalStepDone = true;
				}
				
				// When all totals are zero the bar jumps straight to 100.
				if (totalItems + cloudTotal + pendingItems != 0) {
					progressBar.setProgress((100 * (scannedFiles + progressOffset))
							/ (totalItems + cloudTotal + pendingItems));
				} else {
					progressBar.setProgress(100);
				}
			}

			if (cloudScanning) {
				showCloudTip = false;
				statusText.setText(R.string.scan_cloud);
				tipText.setText(getString(
						R.string.scan_tip_3_content));
			} else {
				// Names of one character or less are not shown. The text is ellipsized in the
				// middle to the view width minus padding, so both the "detecting" prefix and the
				// end of the name stay visible.
				if (currentFileName != null && currentFileName.length() > 1) {
					StringBuilder builder = new StringBuilder();
					String s = builder
							.append(getResources().getString(
									R.string.scan_detecting)).append(" ")
							.append(currentFileName).toString();
					CharSequence chArray = TextUtils.ellipsize(s, 
							statusText.getPaint(),
							statusText.getWidth()
							- statusText.getPaddingLeft()
							- statusText.getPaddingRight(), 
							TextUtils.TruncateAt.MIDDLE);
					
					statusText.setText(chArray);
				}
			}
			
			// Splits elapsedSeconds into zero-padded hh:mm:ss. For example, 3725 s gives 62
			// minutes, hence hours 1, minutes 2 and seconds 5, shown as 01:02:05.
			minutes = elapsedSeconds / 60;
			
			if (minutes >= 60) {
				hours = minutes / 60;
				minutes %= 60;
			}
			
			seconds = elapsedSeconds % 60;
			String hText = hours > 9 ? "" + hours : "0" + hours;
			String mText;
			String sText;
			
			if (minutes > 9) {
				mText = "" + minutes;
			} else {
				mText = "0" + minutes;
			}
			
			if (seconds > 9) {
				sText = "" + seconds;
			} else {
				sText = "0" + seconds;
			}
			
			StringBuilder builder = new StringBuilder();
			builder.append(getResources().getString(
					R.string.scan_elapsed_time)).append(" ").append(hText)
					.append(":").append(mText).append(":").append(sText);

			elapsedText.setText(builder.toString());
			builder = new StringBuilder();
			builder.append(getResources().getString(
					R.string.scan_scanned_progress)).append(" ")
					.append(scannedFiles);
			
			scannedCountText.setText(builder.toString());
			
			// Runs once after the scan ends. Each cloud result's type code is parsed, with 40 used
			// when it is missing. Codes 20 or 30 add a risk and code 10 adds a virus, but only
			// when no virusList entry has an id equal to the result's checksum. A file found by
			// both the engine and the cloud is therefore counted once.
			if (scanDone && scanEngine != null && !virusListChecked) {
				virusListChecked = true;
				ArrayList localScanResults = scanEngine.cloudResults;
				Vector knownViruses = scanEngine.virusList;
				Iterator s;

				if (localScanResults != null) {
					for (s = localScanResults.iterator(); s.hasNext();) {
						com.jallaren.antivirus.cloud.model.CloudScanResult scanResult = (com.jallaren.antivirus.cloud.model.CloudScanResult) s
								.next();
						String level = scanResult.getTypeCode();
						int riskLevel = 40;
						
						if (level != null) {
							riskLevel = Integer.parseInt(level);
						}
						
						if (riskLevel == 20 || riskLevel == 30) {
							if (!isKnownVirus(knownViruses, scanResult)) {
								riskCount++;
							}
						} else if (riskLevel == 10) {
							if (!isKnownVirus(knownViruses, scanResult)) {
								virusCount++;
							}
						}
					}
					
				}
				
			}
			StringBuilder srisk = new StringBuilder();
			srisk.append(getResources().getString(R.string.risk_found)).append(" ")
					.append(riskCount);
			
			riskCountText.setText(srisk);
			
			if (riskCount > 0) {
				riskCountText.setTextColor(getResources().getColor(
						R.color.scan_risk_text_color));
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append(getResources().getString(R.string.virus_found)).append(" ")
					.append(virusCount);

			virusCountText.setText(sb);
			
			if (virusCount > 0) {
				virusCountText.setTextColor(Color.RED);
			}
			
		}
	}

	@Override
	public void onScanPackage() {}
	
    @Override
	public void onStop() {
		super.onStop();
	}
}
