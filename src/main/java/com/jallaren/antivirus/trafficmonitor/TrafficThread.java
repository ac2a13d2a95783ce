/*
 * Background thread that reads total mobile and Wi-Fi byte counters through JNIInterface and turns
 * them into per-sample deltas and a speed. It spreads the mobile bytes over the apps currently
 * holding connections. run prepares a Looper, sets baselines in initState, posts sampleRunnable to
 * its own handler and posts HandlerTransferTask to the main handler. refresh collects the
 * connected uids and passes them to sampleTraffic. appList carries per-uid readings from one
 * sample to the next. Pending per-app and total bytes are written through MonthlyTrafficQuery at
 * most every 15 seconds unless a save is forced, and results reach the UI as runnables posted to
 * mainHandler.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrafficThread extends Thread
{
	TrafficCallback trafficListener = null;
	
	private JNIInterface jniInterface = null;
	private Context context = null;
	private Handler mainHandler = null; 
	/**
	 * Handler bound to this thread's Looper; it is created in run and stays null until the thread
	 * has started.
	 */
	Handler handler = null;

	private ConnectivityManager connectivityManager = null;
	
	/**
	 * Previous counter readings; each sample subtracts them to get its delta and then replaces
	 * them.
	 */
	private long lastMobileRxBytes, lastMobileTxBytes, lastWifiRxBytes, lastWifiTxBytes;
	/**
	 * nanoTime of the previous sample, used to turn byte deltas into a speed.
	 */
	private long lastSampleTime;
	/**
	 * nanoTime of the last sample that saw any traffic; 12 s without traffic triggers the idle
	 * branch.
	 */
	private long lastActiveTime;
	/**
	 * Wall-clock milliseconds of the last refresh, or 0 before the first one.
	 */
	private long lastRefreshTime;
	/**
	 * Read from the balance_day preference (default 1) and passed to every monthly query and save.
	 */
	private int balanceDay;

	/**
	 * AppTrafficEntry objects carried between samples. A uid is added when it first appears, and
	 * removed after a final flush once it no longer has a connection.
	 */
	List appList = null;
	
	// 每15秒保存一次数据到数据库
	private long pendingTxBytes, pendingRxBytes, lastSaveTime;
		
	/**
	 * Set when the idle close runnable is posted, so it is posted once per idle period; cleared
	 * when a show update is posted or the limit is reloaded.
	 */
	private boolean limitNotified;
	
	private MonthlyTrafficQuery trafficDao = null;
	
	private PrefsWrapper settings = null;
	
	/**
	 * Type of the active connected network, or 0 when none is connected.
	 */
	int networkType;
	
	double speedBytesPerSec;
	/**
	 * Mobile bytes for the current period, loaded from the monthly database total and then
	 * increased by each sample's mobile delta.
	 */
	long totalTraffic;
	/**
	 * Limit in bytes; the default 31457280 equals 30 * 1024 * 1024, that is 30 MiB.
	 */
	long trafficLimit;
	
	boolean stopped;
	
	/**
	 * 1 while the screen is off, 0 while on; set in initState and onScreenChanged.
	 */
	int screenOff = 0;
	
	/**
	 * True on API level 8 and above; when true, sampleTraffic skips distributeMobileTraffic and
	 * keeps the per-uid byte values as collected.
	 */
	private boolean legacyApi = Integer.parseInt(Build.VERSION.SDK) >= 8;
	
	// 统计与appList相比流量有变化、3秒内有变化或新出现的应用数
	private int countActiveApps(List uidInfos, long now) {
		int count = 0;
		AppTrafficEntry uidInfo;
		AppTrafficEntry appInfo;
		boolean found;
		
		for (int i = 0; i < uidInfos.size(); i++) {
			uidInfo = (AppTrafficEntry) uidInfos.get(i);
			found = false;
			
			for (int j = 0; j < appList.size(); j++) {
				appInfo = (AppTrafficEntry) appList.get(j);
				if (uidInfo.uid == appInfo.uid) {
					// now comes from nanoTime, so 3000000000 is 3 seconds.
					if (uidInfo.rxBytes > appInfo.rxBytes
							|| uidInfo.txBytes > appInfo.txBytes
							|| now - appInfo.lastChangeTime < 3000000000L) {
						count++;
					}
					found = true;
					break;
				}
			}
			
			if (!found) {
				count++;
			}
		}
		return count;
	}
	
	// 把ConnectionUidCollector.getConnectedUids()取到的连接信息分摊Mobile流量
	// 并对比appList分配到合适的应用
	private void distributeMobileTraffic(List uidInfos, long diffMobileRx, long diffMobileTx) {
		AppTrafficEntry uidInfo;
		AppTrafficEntry appTraffic;
		boolean found;
		
		for (int i = 0; i < uidInfos.size(); i++) {
			uidInfo = (AppTrafficEntry) uidInfos.get(i); 
			found = false;
			
			for (int j = 0; j < appList.size(); j++) {
				appTraffic = (AppTrafficEntry) appList.get(j);
				if (uidInfo.uid == appTraffic.uid) {
					// 根据网络连接比例和上一次的读数计算这一次的值
					uidInfo.rxBytes = appTraffic.rxBytes + diffMobileRx / uidInfos.size();
					uidInfo.txBytes = appTraffic.txBytes + diffMobileTx / uidInfos.size();
					found = true;
					break;
				}			
			}
			
			if (!found) {
				// A uid not yet in appList gets only the share, since there is no previous reading
				// to add it to.
				uidInfo.rxBytes = diffMobileRx / uidInfos.size();
				uidInfo.txBytes = diffMobileTx / uidInfos.size();
			}
		}
	}
	
	/**
	 * One sampling step: it computes counter deltas, merges uidInfos into appList, saves pending
	 * bytes, and posts a show, idle-close or connection-count runnable. forceSave flushes pending
	 * bytes regardless of the 15-second interval. canNotify false suppresses every UI post.
	 */
	void sampleTraffic(List uidInfos, boolean forceSave, boolean canNotify) {

		long now = System.nanoTime();
		int activeCount, oldAppCount;
		long deltaAnyBytes, deltaMobileRx, deltaMobileTx, deltaWifiRx, deltaWifiTx;
		long existMobileRx, existMobileTx; 
		long wifiRx, wifiTx;
		boolean found;
		AppTrafficEntry uidInfo;
		AppTrafficEntry appInfo;
		boolean showed = false;
		
		networkType = currentNetworkType();
		
		existMobileRx = jniInterface.getMobileRxBytes();
		existMobileTx = jniInterface.getMobileTxBytes();
		wifiRx = jniInterface.getWifiRxBytes();
		wifiTx = jniInterface.getWifiTxBytes();
		
		// Mobile网络计算差值
		if (existMobileRx < 0 || lastMobileRxBytes >= 0) {
			// Negative results are clamped to 0, so a counter that went backwards adds nothing.
			// For example, last 1000 and now 1500 give 500, while last 1000 and now 200 give 0.
			deltaMobileRx = existMobileRx - lastMobileRxBytes;
			if (deltaMobileRx < 0)
				deltaMobileRx = 0;
		} else {
			deltaMobileRx = 0;
		}
		
		// The baseline is replaced even when no delta was taken, so the next sample measures from
		// this reading.
		lastMobileRxBytes = existMobileRx;
		
		if (existMobileTx < 0 || lastMobileTxBytes >= 0) {
			deltaMobileTx = existMobileTx - lastMobileTxBytes;
			if (deltaMobileTx < 0)
				deltaMobileTx = 0;
		} else {
			deltaMobileTx = 0;
		}
		lastMobileTxBytes = existMobileTx;
		
		// Wifi网络计算差值
		if (wifiRx < 0 || lastWifiRxBytes >= 0) {
			deltaWifiRx = wifiRx - lastWifiRxBytes;
			if (deltaWifiRx < 0)
				deltaWifiRx = 0;
		} else {
			deltaWifiRx = 0;
		}
		
		lastWifiRxBytes = wifiRx;
		
		if (wifiTx < 0 || lastWifiTxBytes >= 0) {
			deltaWifiTx = wifiTx - lastWifiTxBytes;
			if (deltaWifiTx < 0)
				deltaWifiTx = 0;
		} else {
			deltaWifiTx = 0;
		}
		lastWifiTxBytes = wifiTx;
		
		if (!legacyApi && uidInfos.size() > 0 && (deltaMobileRx > 0 || deltaMobileTx > 0)) {
			distributeMobileTraffic(uidInfos, deltaMobileRx, deltaMobileTx);
		}
		
		// Size before merging; it is compared at the end to detect apps that were added or
		// removed.
		oldAppCount = appList.size();
		
		activeCount = countActiveApps(uidInfos, now);
		// Falls back to the number of uids so the shares below never divide by zero while uids
		// exist; with no uids the loops that divide do not run.
		if (activeCount <= 0)
			activeCount = uidInfos.size();
		
		// 复制连接信息到appList			
		for (int i = 0; i < uidInfos.size(); i++) {

			uidInfo = (AppTrafficEntry) uidInfos.get(i);

			found = false;
			
			for (int j = 0; j < appList.size(); j++) {

				appInfo = (AppTrafficEntry) appList.get(j);

				if (uidInfo.uid == appInfo.uid) {
					// Counters that did not grow add a share only when the uid changed within the
					// last 3 s; grown counters are stored, update the change time and always add a
					// share. For example, 600 received mobile bytes and 3 active apps give each
					// 200 pending.
					if (uidInfo.rxBytes <= appInfo.rxBytes
							&& uidInfo.txBytes <= appInfo.txBytes) {

						// 结合3秒定时器刷新数据相加Mobile流量
						if (now - appInfo.lastChangeTime < 3000000000L) {
							appInfo.pendingTxBytes += deltaMobileTx / activeCount;
							appInfo.pendingRxBytes += deltaMobileRx / activeCount;
						}				
					} else {					
						appInfo.txBytes = uidInfo.txBytes;
						appInfo.rxBytes = uidInfo.rxBytes;
						appInfo.lastChangeTime = now;
						appInfo.pendingTxBytes += deltaMobileTx / activeCount;
						appInfo.pendingRxBytes += deltaMobileRx / activeCount;
					}
					
					// Flushes at most every 15 s per app, on its first pass (lastSaveTime 0) or
					// when forced; pending counts are cleared after the attempt whether or not it
					// succeeded.
					if (appInfo.lastSaveTime <= 0 || now - appInfo.lastSaveTime >= 15000000000L || forceSave) {
						// 每15秒保存
						appInfo.lastSaveTime = now;
	
						if (appInfo.pendingTxBytes + appInfo.pendingRxBytes > 0) {
							// 保存每项流量记录到数据库
							try {
								saveAppTraffic(appInfo.uid,
										appInfo.pendingTxBytes,
										appInfo.pendingRxBytes);
							} catch (Exception e) {
								
							}
							appInfo.pendingRxBytes = 0;
							appInfo.pendingTxBytes = 0;
						}
					}

					found = true;
					break;
				}
			}

			// A uid seen for the first time is added with its share already pending, reusing the
			// uidInfos object itself.
			if (!found) {
				uidInfo.lastChangeTime = now;
				uidInfo.pendingTxBytes += deltaMobileTx / activeCount;
				uidInfo.pendingRxBytes += deltaMobileRx / activeCount;
				appList.add(uidInfo);
			}

		}
		
		// Apps that lost their connection have their pending bytes flushed before removal; i--
		// revisits the slot that the next element shifted into.
		for (int i = 0; i < appList.size(); i++) {

			appInfo = (AppTrafficEntry) appList.get(i);

			found = ConnectionUidCollector.containsUid(appInfo.uid, uidInfos);

			if (!found) {
				
				if (appInfo.pendingTxBytes + appInfo.pendingRxBytes > 0) {
					// 保存每项流量记录到数据库
					try {
						saveAppTraffic(appInfo.uid,
								appInfo.pendingTxBytes,
								appInfo.pendingRxBytes);
					} catch (Exception e) {
						
					}
				}
				
				appList.remove(i);
				i --;
			}
		}
		
		// Only mobile bytes count toward totalTraffic and the saved totals; Wi-Fi deltas affect
		// only the speed and the idle test.
		totalTraffic += (deltaAnyBytes = deltaMobileRx + deltaMobileTx);
		pendingTxBytes += deltaMobileTx;
		pendingRxBytes += deltaMobileRx;

		// 判断流量使用量是否有更改
		if (deltaAnyBytes <= 0 && deltaWifiRx + deltaWifiTx <= 0
				&& now - lastActiveTime >= 12000000000L) {
			// Idle means neither mobile nor Wi-Fi moved and the last activity was 12 s or more
			// ago; the speed drops to 0 and the close runnable is posted once until activity
			// resumes.
			showed = true;
			speedBytesPerSec = 0;  
			if (!limitNotified && canNotify) {
				limitNotified = true;
				mainHandler.post(new CloseTrafficRunnable(this));
			}			
		} else {
			
			if (deltaAnyBytes > 0 || deltaWifiRx + deltaWifiTx > 0) {
				lastActiveTime = now;
			}
			
			double speed = 0;
			// Seconds since the previous sample. For example, 2000000 bytes over 2.0 s gives a
			// speed of 1000000 bytes per second.
			double duration = (now - lastSampleTime) / 1E9;
			if (duration > 0) {
				speed = (deltaAnyBytes + deltaWifiRx + deltaWifiTx) / duration;
			}
			
			// A show update is posted whenever the speed changed or is positive, and doing so
			// re-arms the idle close notice.
			if ((speedBytesPerSec != speed || speed > 0) && canNotify) {
				limitNotified = false;
				speedBytesPerSec = speed;
				mainHandler.post(new ShowTrafficRunnable(this));
				showed = true;
			}
		}
		
		lastSampleTime = now;

		// Same 15-second flush rule as for each app, here applied to the device-wide mobile
		// totals.
		if (lastSaveTime == 0 || now - lastSaveTime >= 15000000000L || forceSave) {
			// 每15秒保存
			lastSaveTime = now;

			if (pendingTxBytes > 0 || pendingRxBytes > 0) {
				// 保存流量记录到数据库
				try {
					saveTotalTraffic(pendingTxBytes, pendingRxBytes);
				} catch (Exception e) {
					
				}
				pendingTxBytes = 0;
				pendingRxBytes = 0;
			}
		}
		
		// The connection count is posted only when this sample posted nothing else, no idle notice
		// is pending and the number of tracked apps changed.
		if (!limitNotified && !showed && canNotify && oldAppCount != appList.size()) {
			mainHandler.post(new UpdateConnCountRunnable(this));
		}
	}
	
	/**
	 * Records the bytes against today's date and against the monthly period resolved through
	 * balanceDay; one is added because Calendar.MONTH starts at 0. The month record leaves year
	 * and month at 0, so the DAO decides the period.
	 */
	private void saveAppTraffic(int uid, long uploadBytes, long downloadBytes) {
		
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(System.currentTimeMillis());
		
		AppTrafficRecord record = new AppTrafficRecord();
		record.year = currentCalendar.get(Calendar.YEAR);
		record.month = currentCalendar.get(Calendar.MONTH) + 1;
		record.day = currentCalendar.get(Calendar.DAY_OF_MONTH);
		record.uid = uid;
		record.uplinkBytes = uploadBytes;
		record.downlinkBytes = downloadBytes;
		
		trafficDao.saveDayAppStats(record, true);
		
		AppTraffic monthRecord = new AppTraffic();
		monthRecord.uid = uid;
		monthRecord.uplinkBytes = uploadBytes;
		monthRecord.downlinkBytes = downloadBytes;
		trafficDao.saveMonthAppStats(monthRecord, true, balanceDay);
	}
	
	/**
	 * Same pattern as saveAppTraffic, without a uid, for the device-wide totals.
	 */
	private void saveTotalTraffic(long uploadBytes, long downloadBytes) {
		
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(System.currentTimeMillis());
		
		DailyTrafficSummary record = new DailyTrafficSummary();
		record.year = currentCalendar.get(Calendar.YEAR);
		record.month = currentCalendar.get(Calendar.MONTH) + 1;
		record.day = currentCalendar.get(Calendar.DAY_OF_MONTH);
		record.uplinkBytes = uploadBytes;
		record.downlinkBytes = downloadBytes;
		
		trafficDao.saveDayTotalStats(record, true);
		
		TrafficUsage monthRecord = new TrafficUsage();
		monthRecord.uplinkBytes = uploadBytes;
		monthRecord.downlinkBytes = downloadBytes;
		trafficDao.saveMonthTotalStats(monthRecord, true, balanceDay);
	}
	
	/**
	 * Only stores references; all other state is built by initState on this thread after start.
	 */
	public TrafficThread(Context context, Handler mainHandler, TrafficCallback trafficListener) {
		
		this.context = context;
		this.mainHandler = mainHandler;
		this.trafficListener = trafficListener;
	}
	
	/**
	 * Runs on this thread before the first sample. The counter baselines are taken here so the
	 * first delta covers only traffic since start; if reading them throws, the baselines keep
	 * their current values.
	 */
	private void initState() {
        
		settings = AppPrefs2.getInstance2(context).trafficPrefs;

		jniInterface = new JNIInterface();
		
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		appList = new ArrayList();
		
		trafficDao = new MonthlyTrafficQuery(context, true);
		
		speedBytesPerSec = 0;
		pendingTxBytes = 0;
		pendingRxBytes = 0;
		totalTraffic = 0;
		trafficLimit = 0;
		lastSampleTime = 0;
		lastSaveTime = 0;   	   
   
		stopped = false;
		lastRefreshTime = 0;
		// Starting at now means the idle rule waits 12 s before any close notice.
		lastActiveTime = System.nanoTime();
		limitNotified = false;
		
		try {
			lastMobileRxBytes = jniInterface.getMobileRxBytes();
			lastMobileTxBytes = jniInterface.getMobileTxBytes();
			lastWifiRxBytes = jniInterface.getWifiRxBytes();
			lastWifiTxBytes = jniInterface.getWifiTxBytes();
		} catch (Exception e) {
			
		}
		
		try {
			balanceDay = settings.getInt(TrafficSettings.balance_day, 1);
			// totalTraffic resumes from what the database holds for the current period, so a
			// restart continues the count.
			TrafficUsage trafficUsage = trafficDao.queryMonthTotalStats(null, balanceDay);
			totalTraffic = trafficUsage.downlinkBytes + trafficUsage.uplinkBytes;
			trafficLimit = settings.getLong(TrafficSettings.traffic_limit, 31457280L);
		} catch (Exception e) {
			
		}
		
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);   
			boolean isScreenOn = pm.isScreenOn();  
			screenOff = isScreenOn ? 0 : 1;
		} catch (Exception e) {
			
		}
		
		networkType = currentNetworkType();
	}
	
	private Runnable sampleRunnable = new TrafficLoopRunnable(this);
	
	/**
	 * Reloads the limit when more than 60 s of wall-clock time has passed or the clock moved
	 * backwards; the very first call never reloads because lastRefreshTime is 0. It then samples
	 * with notifications on and no forced save.
	 */
	final void refresh() {
		
		long now = System.currentTimeMillis();
		if (lastRefreshTime > 0 && (lastRefreshTime - now > 0
				|| now - lastRefreshTime > 60000)) {
			reloadLimit();
		}
		
		lastRefreshTime = now;
		sampleTraffic(ConnectionUidCollector.getConnectedUids(context, jniInterface), false, true);
	}
	
	private int currentNetworkType()
    {
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		return networkInfo != null && networkInfo.isConnected() ? networkInfo.getType() : 0;
	}
	
	/**
	 * Restarts the 12-second idle countdown checked in sampleTraffic.
	 */
	public void resetIdleTimer() {
		lastActiveTime = System.nanoTime();   		
	}
	
	/**
	 * Ignores turnOn and rereads the screen state from PowerManager, then replaces any queued
	 * sample with one run at once. Exceptions are swallowed, including the one raised when handler
	 * is still null before run.
	 */
	public void onScreenChanged(boolean turnOn) {
		try {         
	        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);   
	        boolean isScreenOn = pm.isScreenOn();          
            screenOff = isScreenOn ? 0 : 1;
            handler.removeCallbacks(sampleRunnable);
            handler.post(sampleRunnable);
        } catch (Exception e) {
        	
        }
	}
	
	public void stopSampling() {
		stopped = true;
	}
	
	/**
	 * Re-reads the balance day, monthly total and limit, clears limitNotified and posts
	 * ShowFirstTrafficRunnable. An exception at any step skips the remaining steps, including the
	 * post.
	 */
	public void reloadLimit() {
		
		try {
			balanceDay = settings.getInt(TrafficSettings.balance_day, 1);
			TrafficUsage trafficUsage = trafficDao.queryMonthTotalStats(null, balanceDay);
			totalTraffic = trafficUsage.downlinkBytes + trafficUsage.uplinkBytes;
			trafficLimit = settings.getLong(TrafficSettings.traffic_limit, 31457280L);
			limitNotified = false;
			networkType = currentNetworkType();
			mainHandler.post(new ShowFirstTrafficRunnable(this));
		} catch (Exception e) {
			
		}
	}
	
    /**
     * Order matters: the Looper must exist before handler is created, and initState must finish
     * before the first sample. Looper.loop blocks until the looper quits; only then are the DAO
     * closed and the JNI interface freed.
     */
    @Override
    public void run() {
    	
    	Looper.prepare();
    	initState();
    	handler = new Handler();
    	handler.post(sampleRunnable);
    	mainHandler.post(new HandlerTransferTask(this));
    	Looper.loop();    	

    	trafficDao.close();
    	jniInterface.freeAll();
    	
    	appList = null;
    }
}
