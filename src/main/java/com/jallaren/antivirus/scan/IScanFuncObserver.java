/*
 * Receives scan progress as a percentage, each checked file, each virus name and a pair of counts.
 */
package com.jallaren.antivirus.scan;

public interface IScanFuncObserver {
	public void onScanProgress(int percent);
	public void onFileChecked(String file);
	public void onVirusFound(String virusName);
	public void onScanCount(int count,int virusscan);
}
