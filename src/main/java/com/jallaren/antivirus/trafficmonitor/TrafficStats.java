/*
 * Runs the traffic monitor: the constructor and refreshConfig read traffic preferences and, while
 * the switch is on, build the bar view and start a TrafficThread given mHandler. The thread
 * reports back through TrafficCallback: transferHandler stores its handler so screen events and
 * config reloads can be posted to it, and showTraffic takes each sample to refresh the
 * notification, start blocking past the limit and update the bar. Two usage marks, reset to -1 by
 * refreshConfig, throttle notification refreshes and quota checks.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;

import java.text.DecimalFormat;

public class TrafficStats implements TrafficCallback, TrafficBarObserver{
    /**
     * Milliseconds mChangeTextRunnable waits after a mode-0 sample; each such sample cancels and
     * re-posts it.
     */
    final private static long DISPLAY_SPEED_INTERVAL = 4000;
    /**
     * 32768 bytes: usage growth beyond this past the last notification mark forces a notification
     * refresh.
     */
    final private static long SEGMENT_TO_REFRESH_NOTIFY = 0x8000;
    
    Context mContext = null;
    TrafficBarView mTrafficBarView = null;
    TrafficThread mTrafficThread = null;
    boolean mShowTraffic = true;  // at first

    long mUsedTraffic = 0;
    long mTrafficUpperLimit = 0;
    
    /**
     * Usage at the last quota check; -1 means unset and makes the next sample force a refresh.
     */
    private long mLastTrafficMark = -1;
    private long mLastNotificationMark = -1;

    private int mDaysLeft = -1;
    private boolean mOverTrafficProtection = false;
    private boolean mAppliedIptables = false;
    private boolean mSwitchOn = true;
    
    private long mNotifyThreshold = 0;
    
    /**
     * Null until transferHandler runs; posts to the thread are skipped while it is null.
     */
    private Handler mThreadHandler = null;
    
	final PrefsWrapper mTrafficConfig;

	public TrafficStats(Context context) {
		mContext = context;
		mTrafficConfig = AppPrefs2.getInstance2(mContext).trafficPrefs;
		mSwitchOn = mTrafficConfig.getBoolean(TrafficSettings.switch_on, Boolean.valueOf(true));
        mShowTraffic = mTrafficConfig.getBoolean(TrafficSettings.show_bar, Boolean.valueOf(true));
        mOverTrafficProtection = mTrafficConfig.getBoolean(TrafficSettings.over_protection, Boolean.valueOf(false));
        mNotifyThreshold = mTrafficConfig.getLong(TrafficSettings.traffic_notify_threshold, 5*1024*1024);
		mDaysLeft = CommonUtils.getDailyQuota(mContext, false);
        // With the switch off, the bar and thread stay null, and later uses check for that.
        if (mSwitchOn) {
        	mTrafficBarView = new TrafficBarView(mContext,this);
			mTrafficThread = new TrafficThread(mContext, mHandler, this);
			mTrafficThread.start();
        }
	}
	
	/**
	 * Decides whether a non-first sample must refresh the notification. An unset mark takes the
	 * current usage and forces a refresh; if usage falls below either mark, both marks drop to it
	 * and a refresh is forced. Example: marks 200000 and usage 5000 give both marks 5000 and true.
	 */
	private boolean checkAndUpdateRefreshMarks(long usedTraffic) {
		boolean refresh = false;
		if (mLastNotificationMark < 0) {
			mLastNotificationMark = usedTraffic;
			refresh = true;
		}
		if (mLastTrafficMark < 0) {
			mLastTrafficMark = usedTraffic;
			refresh = true;
		}
		if (usedTraffic < 0) return refresh;
		if (mLastNotificationMark <= 0 || mLastTrafficMark <= 0) {
			return refresh;
		} else if ((usedTraffic < mLastNotificationMark) || (usedTraffic < mLastTrafficMark)) {
			mLastNotificationMark = usedTraffic;
			mLastTrafficMark = usedTraffic;				
			refresh = true;
		}
		return refresh;
	}

	/**
	 * Formats bytes per second in 1024-based units after clamping negatives to 0: up to 1024 as
	 * B/s, up to 1048576 as K/s, up to 1073741824 as M/s, above that G/s. Example: 1536.0 / 1024 =
	 * 1.5 gives "1.5K/s".
	 */
	public static String convertSpeed(double m) {
		// measured in byte
		DecimalFormat df;
		String result;
		if (m < 0.0)
			m = 0.0;

		if (m > 1024.0)
			if (m > 1048576.0)
				if (m > 1073741824.0) {
					// G
					m = m / 1073741824.0;
					df = new DecimalFormat("####.###");
					result = df.format(m) + "G/s";
				} else {
					// M
					m = m / 1048576.0;
					df = new DecimalFormat("####.##");
					result = df.format(m) + "M/s";
				}
			else {
				// K 1024< m <= 1048576
				m = m / 1024.0;
				// Over 999 K prints "1M/s" rather than four digits; e.g. 1030000 B/s is 1005.9 K.
				if (m > 999.0) {
					result = "1M/s";
				} else {
					df = new DecimalFormat("####.#");
					result = df.format(m) + "K/s";
				}
			}
		else {
			// B
			if (m > 999.0) {
				result = "1K/s";
			} else {
				df = new DecimalFormat("####");
				result = df.format(m) + "B/s";
			}
		}
		return result;
	}

	/**
	 * Formats a byte total in 1024-based units with a B, K, M or G suffix, keeping fewer decimals
	 * in G and M as the value grows. Example: 1610612736 bytes is 1.5 G and prints "1.5G";
	 * 157286400 bytes is 150 M and prints "150M".
	 */
	public static String convertTraffic(long t) {
		// measured in byte
		DecimalFormat df;
		String result;
		double m;

		m = t < 0.0 ? 0.0 : t;

		if (m > 1024.0)
			if (m > 1048576.0)
				if (m > 1073741824.0) {
					// G
					m = m / 1073741824.0;
					if (m > 99)
						df = new DecimalFormat("####.#");
					else if (m > 9.0)
						df = new DecimalFormat("####.##");
					else
						df = new DecimalFormat("####.###");
					result = df.format(m) + "G";
				} else {
					// M
					m = m / 1048576.0;
					if (m > 999.0)
						df = new DecimalFormat("####");
					else if (m > 99.0)
						df = new DecimalFormat("####.#");
					else
						df = new DecimalFormat("####.##");
					result = df.format(m) + "M";
				}
			else {
				// K 1024< m <= 1048576
				m = m / 1024.0;
				df = new DecimalFormat("####.#");
				result = df.format(m) + "K";
			}
		else {
			// B
			df = new DecimalFormat("####");
			result = df.format(m) + "B";
		}
		return result;
	}
	
	/**
	 * Sums this month's uplink and downlink bytes counted from balance_day; unless protection is
	 * on and that sum has reached the limit (default 30 MiB), it starts Unblock3gThread and clears
	 * the auto-blocked flag. A failed query leaves the sum at 0.
	 */
	private void unblock3gIfNeed() {
		MonthlyTrafficQuery queryTool = null;
		long usedBytes = 0;
		long limit = mTrafficConfig.getLong(TrafficSettings.traffic_limit,30*(1<<20));
		TrafficUsage usage = null;
		int day = mTrafficConfig.getInt(TrafficSettings.balance_day, 1);
		try {
			queryTool = new MonthlyTrafficQuery(mContext, false);
			usage = queryTool.queryMonthTotalStats(null, day);
		} catch (Exception e) {
		} finally {
			if (queryTool != null)
				queryTool.close();
		}
		if (usage != null) {
			usedBytes = usage.uplinkBytes + usage.downlinkBytes;
		}
		if (mOverTrafficProtection && (limit <= usedBytes)) {
			// need to block again, don't update preference
		} else {	
			// now would try to unblock
			new Unblock3gThread(this).start();
			// set the preferences auto_blocked_all_3g_connections to false
			mTrafficConfig.setBoolean(TrafficSettings.auto_blocked_all_3g_connections, Boolean.valueOf(false));
		}
	}

	/**
	 * Cancels the pending text change and detaches the bar; the sampling thread is left running.
	 */
	@Override
	public void closeTraffic() {
		if (mHandler != null && mChangeTextRunnable != null)
		    mHandler.removeCallbacks(mChangeTextRunnable);
		if (mTrafficBarView != null)
			mTrafficBarView.detach();
	}
	
	/**
	 * Stops sampling and detaches the bar, nulling both so refreshConfig can create them again
	 * when the switch comes back on.
	 */
	public void destroy() {
		if (mTrafficThread != null) {
			mTrafficThread.stopSampling();
			mTrafficThread = null;
		}
		if (mTrafficBarView != null) {
			mTrafficBarView.detach();
			mTrafficBarView = null;
		}
	}
	
	public void handleScreenEvent(boolean screenOn) {
		// destroy does not clear mThreadHandler, so the thread check keeps events from being
		// posted after the thread is dropped.
		if (mThreadHandler != null && mTrafficThread != null) {
			mThreadHandler.post(new ScreenEventRunnable(this,screenOn));
		}
	}
	
	@Override
	public void notifyTrafficBarClosed() {
		mShowTraffic = false;
	}
	
	public void refreshConfig() {
		// first detect whether need to open or close
		// reset mLastNotificationMark, mLastTrafficMark
		// reset mSwitchON, mShowTraffic, mOverTrafficProtection
		// close or open accordingly.
		boolean on = mTrafficConfig.getBoolean(TrafficSettings.switch_on, Boolean.valueOf(true));
		// Switch turned off stops everything; switch turned on rebuilds whichever of bar and
		// thread is missing.
		if (mSwitchOn && !on) {
			destroy();
		} else if (!mSwitchOn && on){
			if (mTrafficBarView == null)
				mTrafficBarView = new TrafficBarView(mContext,this);
			if (mTrafficThread == null) {
				mTrafficThread = new TrafficThread(mContext,mHandler,this);
				mTrafficThread.start();
			}
		}
		mSwitchOn = on;
		if (mTrafficBarView != null)
			mTrafficBarView.reloadPosition();
		// update config
		mNotifyThreshold = mTrafficConfig.getLong(TrafficSettings.traffic_notify_threshold, 5*1024*1024);
        mOverTrafficProtection = mTrafficConfig.getBoolean(TrafficSettings.over_protection, Boolean.valueOf(false));
		mShowTraffic = mTrafficConfig.getBoolean(TrafficSettings.show_bar, Boolean.valueOf(true));
	
		mDaysLeft = CommonUtils.getDailyQuota(mContext.getApplicationContext(), false);
		// Unset marks make the next sample refresh the notification.
		mLastNotificationMark = -1;
		mLastTrafficMark = -1;
		// While connections are auto-blocked, try to unblock under the new settings; otherwise
		// allow blocking to be applied again.
		if (mTrafficConfig.getBoolean(TrafficSettings.auto_blocked_all_3g_connections, Boolean.valueOf(false))) {
			unblock3gIfNeed();
		} else {
			mAppliedIptables = false;
		}
		//update bar view
		if (!mShowTraffic && mTrafficBarView != null) {
			mTrafficBarView.detach();
		}

		if (mThreadHandler != null && mTrafficThread != null) {
			mThreadHandler.post(new RefreshConfigRunnable(this));
		}
	}

	/**
	 * Handles each sample from the thread: blocking first, then the notification, then, if the bar
	 * may show, the mode-0 quota checks and the bar update.
	 */
	@Override
	public void showTraffic(boolean firstInvoke, int trafficMode,
			int connCount, double speed, long usedTraffic,
			long ceiling) {
		// Starts blocking once when protection is on and usage reaches the ceiling.
		if (mOverTrafficProtection && usedTraffic >= ceiling) {
			if (!mAppliedIptables) {
				new ApplyIptablesThread(this).start();
				mAppliedIptables = true;
			}
		}

		boolean sendBroadcast = firstInvoke;
		if (!firstInvoke) {
			sendBroadcast = checkAndUpdateRefreshMarks(usedTraffic);
		}
		// refresh the notification if needed
		if (sendBroadcast || (usedTraffic - mLastNotificationMark > SEGMENT_TO_REFRESH_NOTIFY)) {
			// Refreshes on a forced refresh or after more than 32768 bytes of growth; e.g. mark
			// 1000000 and usage 1040000 refreshes and moves the mark. A failing notification call
			// is swallowed so the bar still updates.
			mLastNotificationMark = usedTraffic;
			try {
				CommonUtils.showTrafficNotification(mContext.getApplicationContext(), usedTraffic, ceiling, mDaysLeft);
			} catch (Exception e) {
			}
		}
		// Blocking and the notification above run even when the bar is hidden.
		if (!mShowTraffic) return;
		int pBar = 0;

		if (trafficMode == 0) {
			// Percent of the ceiling, truncated; a ceiling of 0 counts as 100. Example: 15 MiB
			// used of 30 MiB gives 50.
			pBar = (int) (ceiling==0?100:((double)usedTraffic/(double) ceiling * 100));

			boolean warningForLeftQuota = false;
			if (pBar > 100)
				CommonUtils.checkOverLimitNotify(mContext.getApplicationContext(), mTrafficConfig);
			else if (ceiling > 0) {
				// A warning here suppresses the month-over check below.
				if ((ceiling-usedTraffic < mNotifyThreshold)) {
					warningForLeftQuota = CommonUtils.checkLeftLimitNotify(mContext.getApplicationContext(), mTrafficConfig, mNotifyThreshold);
				}
				// ceiling/30 is about 3.3%, e.g. 1048576 bytes for a 30 MiB ceiling; past that
				// growth, or on a forced refresh, days left and the mark are renewed.
				if ((usedTraffic-mLastTrafficMark > ceiling/30) || sendBroadcast) {
					// vary 3.3% send broadcast
					mDaysLeft = CommonUtils.getDailyQuota(mContext.getApplicationContext(), false);
					mLastTrafficMark = usedTraffic;
					if (!warningForLeftQuota) {
						int totalDays = CommonUtils.getRemainingDaysInMonth(mContext.getApplicationContext());
						if(totalDays>mDaysLeft && totalDays <= 5)
							CommonUtils.checkMonthOverNotify(mContext.getApplicationContext(), mDaysLeft);
					}
				}
			}
			mTrafficUpperLimit = ceiling;
			mUsedTraffic = usedTraffic;
			
			// Removing first leaves one pending change, run 4 s after the latest mode-0 sample.
			mHandler.removeCallbacks(mChangeTextRunnable);
			mHandler.postDelayed(mChangeTextRunnable, DISPLAY_SPEED_INTERVAL);
		} 
		String speedString = convertSpeed(speed);
		
		if (mTrafficBarView != null) {
			if (!mTrafficBarView.isAttached() && mShowTraffic)
				mTrafficBarView.attach();
			mTrafficBarView.updateConnCount(connCount,false);
			mTrafficBarView.updateSpeed(speedString, pBar);
		}

	}
	
    /**
     * Field initializers run before the constructor body, so this handler, bound to the creating
     * thread's Looper, exists when it is passed to TrafficThread.
     */
    protected Handler mHandler = new Handler();    
    	
    private Runnable mChangeTextRunnable = new ChangeTextRunnable(TrafficStats.this);

	@Override
	public void transferHandler(Handler wtfHandler) {
		mThreadHandler = wtfHandler;		
	}

	@Override
	public void updateConnCount(int connCount) {
		if (mTrafficBarView != null)
			mTrafficBarView.updateConnCount(connCount,true);
	}
}
