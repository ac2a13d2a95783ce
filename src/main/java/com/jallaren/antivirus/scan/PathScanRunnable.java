/*
 * Carries one path so that scanDirectory can run with it on whatever thread executes this
 * Runnable.
 */
package com.jallaren.antivirus.scan;

class PathScanRunnable implements Runnable {
	
	final String path;
	final DelayedFileObserver target;
	
	PathScanRunnable(DelayedFileObserver target, String path) {
		this.target = target;
		this.path = path;
	}
	
	@Override
	public void run() {
		target.scanDirectory(path);
	}
}
