package com.jallaren.antivirus.scan;

import com.jallaren.antivirus.common.CommonUtils;

/**
 * JNI bridge to the native engine. The static block loads the library when the class is first
 * initialized, before any native method can run.
 */
public class ScanFunc {
	IScanFuncObserver mObserver = null;

	/**
     * Constructs a ScanFunc that reports to the given observer.
     */
	public ScanFunc(IScanFuncObserver observer) {
		mObserver = observer;
	}

	/**
     * Sets an observer to ScanFunc
     */
	public void setIScanFuncObserver(IScanFuncObserver observer) {
		// Replaces the observer. A null observer makes the Handle methods drop their events.
		mObserver = observer;
	}

	/**
     * Scans a file.
     */
	public native int avEngineCheckFile(String path, int scanType);

	/**
     * Destroys the scanning engine.
     */
	public native int avEngineEnd(int scanHandle);

	/**
     * Loads the scanning engine.
     */
	public native int avEngineLoad(String str1, String str2, String str3,
			String str4, int scanFlag);

	public native int avEngineSetTempDirInfo(int scanHandle, int level);

	public native int avEngineUpdateDB(String sourceFile);

	public native String avEngineVirusDescription();

	public native String avEngineVirusName();

	public native String avEngineVirusNickName();

	/**
     * Queries whether scanning engine is loaded
     */
	public native int isAvEngineLoad(int scanHandle);

	/**
     * Forwards the database count reported by the native engine to the observer.
     */
	public void HandleUpdateDBCount(int dbSize) {
		// With no observer the count is dropped.
		if (mObserver != null) {
			mObserver.onScanProgress(dbSize);
		}

	}

	/**
     * Forwards the database update progress reported by the native engine to the observer.
     */
	public void HandleUpdateDBProgress(int processedBytes, int totalBytes) {
		if (mObserver != null) {
			mObserver.onScanCount(processedBytes, totalBytes);
		}
	}

	/**
     * Forwards the sub file being scanned to the observer.
     */
	public void HandleScanSubFile(String folderPath) {
		if (mObserver != null) {
			mObserver.onFileChecked(folderPath);
		}
	}

	/**
     * Forwards the sub file being decompressed to the observer.
     */
	public void HandleDecompressedSubFile(String filePath) {
		if (mObserver != null) {
			mObserver.onVirusFound(filePath);
		}
	}
	
	public static native float nativeVersion();

	static {
		// Runs once at class initialization; if loading fails, none of the native methods can be
		// used.
		CommonUtils.loadNativeLib("libnetqinantivirus.so");
	}
}
