package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.CloudStatsLogger;
import com.jallaren.antivirus.settings.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Runs one scan on its own thread. Scan types: 1 quick (installed apps), 2 full (installed apps
 * and every file on external storage), 3 the files picked in the file manager, 5 the scheduled
 * scan (as full), 6 the background check of new installs (pref newinstallapk, cloud only).
 * The local engine checks each file and APK; virusList collects the VirusInfo of each detection.
 * For app scans, cloudResults lists one CloudScanResult per app (level = its index) and is then sent
 * to the cloud through CloudScanController, whose reply fills the same entries in place.
 * The listener hears onScanBegin and onScanItem on the scan thread; the end of the scan
 * (onScanEnd, onScanErr, and the cloud callbacks) arrives on the handler's thread.
 */
public class ScanController {

	private static int activeCount = 0;

	Context context;
	ScanListener listener;
	CloudScanController cloudScanner;
	public Vector virusList = new Vector();
	public ArrayList cloudResults = new ArrayList();

	private ScanListener client;
	private Handler handler;
	private volatile boolean running = false;
	private boolean active = false;
	private boolean cloudPhase = false;
	private int scanType = 2;
	private LinkedHashSet files;
	private boolean selectAll;

	public ScanController(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 0 when the engine is loaded or loads now, -1 when it cannot be loaded.
	 */
	public static int checkEngine() {
		return ScanEngineManager.isEngineReady() ? 0 : -1;
	}

	/**
	 * 0 when no scan runs, 1 while one does.
	 */
	public static synchronized int getState() {
		return activeCount > 0 ? 1 : 0;
	}

	public static synchronized int getActiveScanCount() {
		return activeCount;
	}

	/**
	 * The listener's end-of-scan callbacks are posted to handler; without one they run on the
	 * main thread.
	 */
	public void setListener(ScanListener listener, Handler handler) {
		this.client = listener;
		this.handler = handler;
		this.listener = (listener == null) ? null : new Relay();
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public void setFiles(LinkedHashSet files) {
		this.files = files;
	}

	/**
	 * With selectAll a file-manager scan covers all of external storage.
	 */
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	/**
	 * Clearing it stops the scan: the scan thread ends before its next item and a running cloud
	 * request is cancelled. No end callback follows a stop.
	 */
	public void setRunning(boolean running) {
		this.running = running;
		if (!running) {
			cancelCloud();
			setActive(false);
		}
	}

	public void start() {
		running = true;
		setActive(true);
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		new Thread(new Runnable() {
			public void run() {
				scan();
			}
		}, "ScanController").start();
	}

	/**
	 * Stops the scan and drops the result lists; callers that keep them take them first.
	 */
	public void destroy() {
		setRunning(false);
		virusList = null;
		cloudResults = null;
		listener = null;
		client = null;
	}

	/**
	 * Checks one file with the local engine. Returns the virus name, or null when it is clean or
	 * the engine cannot be loaded.
	 */
	public String scanFile(String path) {
		try {
			ScanEngineManager engine = ScanEngineManager.getInstance(context);
			if (!engine.checkAndUpdateDb()) {
				return null;
			}
			return engine.scanFile(path, false, false);
		} catch (LinkageError e) {
			// the engine library is missing
			return null;
		}
	}

	/**
	 * Checks an installed package's APK with the local engine. Returns its detection, or null when
	 * it is clean, not installed, or the engine cannot be loaded.
	 */
	public VirusInfo scanPackage(String packageName) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		try {
			ScanEngineManager engine = ScanEngineManager.getInstance(context);
			if (!engine.checkAndUpdateDb()) {
				return null;
			}
			String virusName = engine.scanFile(appInfo.publicSourceDir, false, false);
			if (virusName == null) {
				return null;
			}
			return appVirus(appInfo, appInfo.loadLabel(pm).toString(), virusName, engine);
		} catch (LinkageError e) {
			// the engine library is missing
			return null;
		}
	}

	private void scan() {
		long localStart = System.currentTimeMillis();
		try {
			if (client != null) {
				client.onScanBegin();
			}
			boolean withApps = scanType != 3;
			boolean withEngine = scanType != 6;
			ScanEngineManager engine = ScanEngineManager.getInstance(context);
			if (withEngine && !engine.checkAndUpdateDb()) {
				postError(1);
				return;
			}
			if (withApps) {
				if (client != null) {
					client.onScanPackage();
				}
				scanApps(withEngine ? engine : null);
			}
			if (scanType == 2 || scanType == 5 || (scanType == 3 && selectAll)) {
				if (client != null) {
					client.onScanFiles();
				}
				scanTree(engine, Environment.getExternalStorageDirectory());
			} else if (scanType == 3 && files != null) {
				if (client != null) {
					client.onScanFiles();
				}
				for (Iterator it = new ArrayList(files).iterator(); it.hasNext() && running;) {
					scanTree(engine, new File(String.valueOf(it.next())));
				}
			}
			if (!running) {
				return;
			}
			CloudStatsLogger stats = new CloudStatsLogger(context);
			stats.setLocalScanningUsetime(String.valueOf(System.currentTimeMillis() - localStart));
			if (withApps && cloudResults != null && cloudResults.size() > 0 && listener != null) {
				stats.setCloudStartTime(DateUtils.getCurrentDateTime());
				cloudPhase = true;
				client.onScanCloud();
				handler.post(new ScanTaskRunnable(this));
			} else {
				postEnd();
			}
		} catch (Throwable e) {
			// the engine library may be missing or fail; the scan ends with an error
			e.printStackTrace();
			postError(1);
		}
	}

	/**
	 * The installed apps outside the system image, or for type 6 the newly installed packages
	 * queued in newinstallapk.
	 */
	private void scanApps(ScanEngineManager engine) {
		PackageManager pm = context.getPackageManager();
		List apps = new ArrayList();
		if (scanType == 6) {
			String[] names = AppPrefs.getNewInstallApk(context).split("\n");
			for (int i = 0; i < names.length; i++) {
				if (TextUtils.isEmpty(names[i])) {
					continue;
				}
				try {
					apps.add(pm.getPackageInfo(names[i].trim(), 0));
				} catch (PackageManager.NameNotFoundException e) {
					// removed again since it was queued
				}
			}
		} else {
			List installed = pm.getInstalledPackages(0);
			for (int i = 0; i < installed.size(); i++) {
				PackageInfo info = (PackageInfo) installed.get(i);
				if (info.applicationInfo != null
						&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					apps.add(info);
				}
			}
		}

		String filesDir = context.getFilesDir().getAbsolutePath();
		for (int i = 0; i < apps.size() && running; i++) {
			PackageInfo info = (PackageInfo) apps.get(i);
			ApplicationInfo appInfo = info.applicationInfo;
			String label = appInfo.loadLabel(pm).toString();
			boolean infected = false;
			if (engine != null) {
				String virusName = engine.scanFile(appInfo.publicSourceDir, scanType != 1, scanType == 1);
				if (virusName != null) {
					infected = true;
					virusList.add(appVirus(appInfo, label, virusName, engine));
				}
			}
			if (client != null) {
				client.onScanItem(2, appInfo.publicSourceDir, label, infected, false);
			}

			CloudScanResult app = new CloudScanResult();
			app.setLevel(String.valueOf(cloudResults.size()));
			app.setChecksum(info.packageName);
			app.setKey(appInfo.sourceDir);
			app.setSampleId(label);
			app.setIcon(appInfo.loadIcon(pm));
			app.setFilePath(String.valueOf(info.versionCode));
			app.setDigest(info.versionName);
			byte[] cert = CloudManager.readFileBytes(filesDir + "/" + info.packageName);
			if (cert == null || cert.length == 0) {
				cert = CloudManager.readCertBytes(appInfo.publicSourceDir, ".RSA",
						filesDir + "/xml/META-INF/CERT.RSA");
				CloudManager.writeFile(filesDir + "/" + info.packageName, cert);
			}
			app.setRawData(cert);
			cloudResults.add(app);
		}
	}

	/**
	 * Checks a file, or every file below a directory, depth first.
	 */
	private void scanTree(ScanEngineManager engine, File root) {
		if (root.isFile()) {
			scanOneFile(engine, root);
			return;
		}
		FileTraverser traverser = new FileTraverser();
		traverser.setRoot(root.getAbsolutePath());
		FileEntry entry;
		while (running && (entry = traverser.next()) != null) {
			if (!entry.directory) {
				scanOneFile(engine, new File(entry.path));
			}
		}
	}

	private void scanOneFile(ScanEngineManager engine, File file) {
		String path = file.getAbsolutePath();
		String virusName = engine.scanFile(path, scanType == 2 || scanType == 5, scanType == 1);
		if (virusName != null) {
			VirusInfo info = new VirusInfo();
			info.id = path;
			info.type = 1;
			info.kind = 1;
			info.name = file.getName();
			info.fileName = file.getName();
			info.fullPath = path;
			info.filePath = path;
			info.virusName = virusName;
			info.nickname = engine.getVirusNickName();
			info.virusClass = engine.getVirusDescription();
			virusList.add(info);
		}
		if (client != null) {
			client.onScanItem(1, path, file.getName(), virusName != null, false);
		}
	}

	private static VirusInfo appVirus(ApplicationInfo appInfo, String label, String virusName,
			ScanEngineManager engine) {
		VirusInfo info = new VirusInfo();
		info.id = appInfo.packageName;
		info.type = 2;
		info.kind = 2;
		info.name = appInfo.packageName;
		info.fileName = appInfo.packageName;
		info.packageName = appInfo.packageName;
		info.targetPackage = appInfo.packageName;
		info.fullPath = appInfo.publicSourceDir;
		info.filePath = appInfo.publicSourceDir;
		info.programName = label;
		info.apkName = label;
		info.virusName = virusName;
		info.nickname = engine.getVirusNickName();
		info.virusClass = engine.getVirusDescription();
		return info;
	}

	private void postEnd() {
		handler.post(new Runnable() {
			public void run() {
				if (running && listener != null) {
					listener.onScanEnd();
				} else {
					setActive(false);
				}
			}
		});
	}

	private void postError(final int reason) {
		handler.post(new Runnable() {
			public void run() {
				if (running && listener != null) {
					listener.onScanErr(reason);
				} else {
					setActive(false);
				}
			}
		});
	}

	private void cancelCloud() {
		if (cloudPhase && cloudScanner != null) {
			cloudPhase = false;
			cloudScanner.cancelScan();
		}
	}

	private void setActive(boolean value) {
		synchronized (ScanController.class) {
			if (active != value) {
				active = value;
				activeCount += value ? 1 : -1;
			}
		}
	}

	/**
	 * Passes every callback on to the caller's listener; the end of the scan or an error also
	 * ends this controller's activity, so another scan may start.
	 */
	private class Relay implements ScanListener {
		public void onScanFiles() {
			client.onScanFiles();
		}

		public void onScanPackage() {
			client.onScanPackage();
		}

		public void onScanCloud() {
			client.onScanCloud();
		}

		public void onScanBegin() {
			client.onScanBegin();
		}

		public void onScanEnd() {
			cloudPhase = false;
			setActive(false);
			if (client != null) {
				client.onScanEnd();
			}
		}

		public void onScanErr(int reason) {
			cloudPhase = false;
			setActive(false);
			if (client != null) {
				client.onScanErr(reason);
			}
		}

		public void onScanItem(int type, String name, String path, boolean infected, boolean symbolic) {
			client.onScanItem(type, name, path, infected, symbolic);
		}

		public void onScanCloudDone(int res) {
			if (client != null) {
				client.onScanCloudDone(res);
			}
		}
	}
}
