package com.jallaren.antivirus.net.update;

import java.util.Vector;

/**
 * Receives the results of an UpdateChecker, on the thread that created the checker.
 */
public interface UpdateCallback {

	/**
	 * A newer version is offered. info is the server's first Message (may be empty); the reply's
	 * values are already in the ContentValues given to check.
	 */
	void onUpdateInfo(String info);

	/**
	 * The reply offers no update. params holds the texts of the reply's Message elements.
	 */
	void onUpdateError(Vector params);

	void onDownloadStart(int totalSize);

	void onDownloadProgress(int downloaded);

	/**
	 * 8 network failure, 14 unreadable reply, 10 foreground check done, 7890 background check
	 * done, 18 update file downloaded.
	 */
	void onUpdateResult(int reason);

}
