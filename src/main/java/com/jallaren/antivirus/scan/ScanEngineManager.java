/*
 * Keeps one process-wide ScanFunc engine. getInstance creates the manager lazily. loadEngine makes
 * sure the database files exist and loads the engine, and scanFile, getVirusDescription and
 * getVirusNickName query it. Installing a downloaded database goes through updateVirusDb, after
 * which the engine is released and loaded again; loaded records whether that last load succeeded.
 * Both update paths hold the instance monitor and the static lock, and they call lock.notify
 * before leaving so one thread waiting on lock can resume.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.io.IOException;

public class ScanEngineManager {

	/**
	 * Static monitor held by checkAndUpdateDb and updateVirusDbWithCallback. Each of them notifies
	 * it once its work is done.
	 */
	private static Object lock = new Object();

	private static ScanEngineManager instance = null;
	private Context context;
	private PrefsWrapper settings;
	private ScanFunc scanFunc;
	private IScanFuncObserver observer;
	/**
	 * Becomes true only when a load returns 0. isReady needs this flag as well as a non-null
	 * scanFunc, because loadEngine assigns scanFunc even when loading fails.
	 */
	private boolean loaded = false;

	private ScanEngineManager(Context context) {
		this.context = context.getApplicationContext();
		settings = AppPrefs2.getInstance2(this.context).imConfigPrefs;
	}
	
	/**
	 * Loads an engine first if none exists. A 0 result stores newVer as the current version and
	 * writes log type 120-series entry 121; any other result writes 122. Callers reload the engine
	 * after a 0 result.
	 */
	private int updateVirusDb(String virusDbPath, String newVer) {
		if (scanFunc == null) {
			loadEngine();
		}
		int result = scanFunc.avEngineUpdateDB(virusDbPath);
		if (result == 0) {
			AppPrefs2.getInstance2(context).imConfigPrefs.setString(AppStartupKey.virusDBVer, newVer);
			LogDatabase.writeTypeLog(121, "", context.getFilesDir().getPath());
		}else {
			LogDatabase.writeTypeLog(122, "", context.getFilesDir().getPath());
		}
		// The downloaded database file is deleted whether or not the update succeeded, and the
		// pending version with it, so a refused file is not tried again once it is gone.
		VirusDbFiles.deleteFile(virusDbPath);
		settings.setString(AppStartupKey.newVirusDBVer, "");
		return result;
	}
	
	/**
	 * Synchronized on the class so two threads cannot both build the manager. The first caller's
	 * application context is kept for the whole process.
	 */
	public synchronized static ScanEngineManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScanEngineManager(context);
		}
		return instance;
	}
	
	/**
	 * True when an engine was loaded in this process and is ready to scan.
	 */
	static synchronized boolean isEngineReady() {
		return instance != null && instance.isReady();
	}

	final boolean isReady() {
		return scanFunc != null && loaded;
	}
	
	/**
	 * Sets loaded from the reload result, so a failed reload leaves the engine not ready.
	 */
	private synchronized int reinit() {
		// Ends the old engine before a new ScanFunc replaces the reference.
		releaseEngine();
		int result = loadEngine();
		loaded = (result == 0);
		return result;
	}
	
	/**
	 * A failure from ensureDatabases is only printed, and loading goes ahead anyway. Returns the
	 * avEngineLoad result, where 0 means loaded. The current observer is passed to the new engine.
	 */
	private synchronized int loadEngine() {
		try {
			VirusDbFiles.ensureDatabases(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		scanFunc = new ScanFunc(observer);
		String strImei = CommonUtils.getImei(context);
		int result = scanFunc.avEngineLoad(VirusDbFiles.getVirusDbPaths(context),VirusDbFiles.getAndroidVirusDbPaths(context), VirusDbFiles.getTmpZipDir(context), strImei,0);
		if (result == 0) {
			StatFs statFs = new StatFs(VirusDbFiles.getTmpZipDir(context));
			// Example: 1000 free blocks of 4096 bytes give 4,096,000 minus 262,144 = 3,833,856
			// bytes. Math.min caps larger products at Integer.MAX_VALUE so the int cast cannot
			// wrap.
			long blockSize = statFs.getBlockSize();
			long totalBlocks = statFs.getBlockCount();
			long availableBlocks = statFs.getAvailableBlocks();
			// free space minus a 256 KB reserve, and the total size of the temp directory
			scanFunc.avEngineSetTempDirInfo(
					(int) Math.min(availableBlocks * blockSize - 262144, Integer.MAX_VALUE),
					(int) Math.min(totalBlocks * blockSize, Integer.MAX_VALUE));
		}
		return result;
	}
	
	/**
	 * Dropping the reference makes the next loadEngine or updateVirusDb start from a fresh
	 * ScanFunc. A second call does nothing.
	 */
	private synchronized void releaseEngine() {
		if (scanFunc != null) {
			scanFunc.avEngineEnd(0);
			scanFunc = null;
		}
	}
	
	/**
	 * 更新病毒库，如果更新成功则重新初始化引擎
	 */
	public synchronized int updateVirusDbWithCallback(CloudScanCallback callback, String virusDbPath, String newVer) {
		int result;
		synchronized (lock) {
			result = updateVirusDb(virusDbPath, newVer);
			// The callback hears the apply result through onCloudDone. Only after a 0 does it hear
			// the reload result through onCloudError. A null callback skips both.
			if (callback != null) {
				callback.onCloudDone(result);
			}
			if (result == 0) { 
				// result now holds the reload outcome, so the caller gets 0 only when both the
				// apply and the reload succeeded.
				result = reinit();
				if (callback != null) {
					callback.onCloudError(result);
				}
			}
			lock.notify();
		}
		return result;
	}
	
	/**
	 * 以某种模式扫描文件
	 * @param sdcardFullScan 是否为全盘扫描
	 * @param fastScan 是否为快速扫描
	 */
	public synchronized String scanFile(String filePath,
			boolean sdcardFullScan, boolean fastScan) {
		String virusName = null;
		// Without an engine the method returns null and nothing is scanned.
		if (scanFunc != null) {
			// The flags combine as bits: fast adds 2 and full adds 1, so a fast full scan passes
			// 3.
			int scanFlag = 0;
			if (fastScan) {
				scanFlag |= 2;
			}
			if (sdcardFullScan) {
				scanFlag |= 1;
			}
			
			// A positive return means a match, and the name is then read from the engine. Because
			// the method is synchronized, no other scan can run between the check and that read.
			if (scanFunc.avEngineCheckFile(filePath, scanFlag) > 0) {
				virusName = scanFunc.avEngineVirusName();
			}
		}
		return virusName;
	}
	
	/**
	 * 注册病毒扫描时各种回调的观察者
	 */
	public void setObserver(IScanFuncObserver observer) {
		// Not synchronized. The stored observer reaches any engine created later by loadEngine,
		// and an existing engine gets it directly.
		this.observer = observer;
		if (scanFunc != null) {
			scanFunc.setIScanFuncObserver(observer);
		}
	}

	/**
	 * 检查是否有最新病毒库，如果有，则更新到最新
	 */
	public synchronized boolean checkAndUpdateDb() {

		boolean initSuc = false;
		synchronized (lock) {
			// When no version has been stored, 2012031601 stands in for the current one.
			String oldVer = settings.getString(
					AppStartupKey.virusDBVer,
					"2012031601");
			String newVer = settings.getString(AppStartupKey.newVirusDBVer);
			// matches treats newVer as a regular expression, so a plain digit string only matches
			// identical text. An empty pending version also counts as nothing to install.
			if (oldVer.matches(newVer) || TextUtils.isEmpty(newVer)) {
				// If it failed in initializing last time
				if (!isReady()) {
					if (loadEngine() == 0) {
						loaded = true;
						initSuc = true;
					}
				} else {
					initSuc = true;
				}
			} else {
				String newPath = settings.getString(AppStartupKey.newVirusDBPath);
				// A failed apply leaves initSuc false and does not reload. A successful one
				// releases the engine and clears loaded, so isReady reports false until the reload
				// succeeds.
				if (updateVirusDb(newPath, newVer) == 0) {
					releaseEngine();
					loaded = false;
					if (loadEngine() == 0) {
						loaded = true;
						initSuc = true;
					}
				}
			}
			lock.notify();
		}
		return initSuc;
	}

	/**
	 * Reads from the engine after scanFile reported a match. Returns null when there is no engine.
	 * Not synchronized, unlike scanFile.
	 */
	public String getVirusDescription() {
		if (scanFunc != null) {
			return scanFunc.avEngineVirusDescription();
		}
		return null;
	}

	public String getVirusNickName() {
		if (scanFunc != null) {
			return scanFunc.avEngineVirusNickName();
		}
		return null;
	}
}
