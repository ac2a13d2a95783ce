package com.jallaren.android;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Package installation and activity-state helpers.
 */
public class FileUtils {

	/**
	 * Hands the APK file to the system installer, which asks the user to confirm. Returns false
	 * when the file cannot be read or the install session cannot be opened.
	 */
	public static boolean installApk(Context context, String apkPath) {
		File apk = new File(apkPath);
		if (!apk.isFile()) {
			return false;
		}

		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		params.setSize(apk.length());

		PackageInstaller.Session session = null;
		try {
			int sessionId = installer.createSession(params);
			session = installer.openSession(sessionId);

			InputStream in = new FileInputStream(apk);
			OutputStream out = session.openWrite(apk.getName(), 0, apk.length());
			try {
				byte[] buffer = new byte[65536];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				session.fsync(out);
			} finally {
				in.close();
				out.close();
			}

			// The installer reports back to this app; the confirmation screen is its own.
			Intent status = new Intent("com.jallaren.android.INSTALL_STATUS").setPackage(context.getPackageName());
			PendingIntent sender = PendingIntent.getBroadcast(context, sessionId, status,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			session.commit(sender.getIntentSender());
			return true;
		} catch (IOException e) {
			if (session != null) {
				session.abandon();
			}
			return false;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * True when an activity of the given class is in one of this app's tasks.
	 */
	public static boolean isActivityRunning(Context context, String className) {
		List<ActivityManager.RunningTaskInfo> tasks = getTasks(context);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
					|| (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the front task's top activity is the named activity or another screen of this app (one
	 * it opened): the user has not left the app for another one or the home screen.
	 */
	public static boolean isTopActivity(Context context, String className) {
		List<ActivityManager.RunningTaskInfo> tasks = getTasks(context);
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& (className.equals(tasks.get(0).topActivity.getClassName())
						|| context.getPackageName().equals(tasks.get(0).topActivity.getPackageName()));
	}

	@SuppressWarnings("deprecation")
	private static List<ActivityManager.RunningTaskInfo> getTasks(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningTasks(Integer.MAX_VALUE);
	}
}
