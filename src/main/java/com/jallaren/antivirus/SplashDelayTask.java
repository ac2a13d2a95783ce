/*
 * Waits 800 ms on the thread that runs it, then posts SplashNavigationTask to the splash
 * activity's UI thread. An interrupt only shortens the wait.
 */
package com.jallaren.antivirus;

class SplashDelayTask implements Runnable {
	final AntiVirusSplash splash;
	
	SplashDelayTask(AntiVirusSplash activity) {
		splash = activity;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		splash.runOnUiThread(new SplashNavigationTask(this));
	}
	
}
