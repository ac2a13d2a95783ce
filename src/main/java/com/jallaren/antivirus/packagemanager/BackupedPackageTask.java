/*
 * Restores the checked backup packages of PackageBackupedActivity on a background thread.
 * doInBackground first adds up the size of each checked file and its extension-stripped path and
 * compares the total with the free data space. It then installs each package in order, by
 * reinstallPackage when backupedType is 0 or by installToSystem otherwise, publishing the package
 * label before each install. The first non-zero result stops the loop and stays in resultCode,
 * which onPostExecute reads on the UI thread to choose between a success toast that finishes the
 * activity and one of three OK dialogs. The activity's progressDialog must exist before execute,
 * because progress and completion both use it.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;

class BackupedPackageTask extends AsyncTask<Void, String, Integer> {

	/**
	 * Written by doInBackground and read by onPostExecute; 0 means every attempted install
	 * succeeded, 48 is set here when space is short, and any other value comes from
	 * PackageOperations.
	 */
	private int resultCode = 0;
	final PackageBackupedActivity activity;

	BackupedPackageTask(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int count = 0;
		String apk;
		ArrayList checked = activity.adapter.getCheckedItems();
		// With nothing checked, 0 is returned and resultCode stays 0, so onPostExecute shows the
		// finished toast with a count of 0 and closes the activity.
		if ((checked == null) || (checked.size() <= 0)) {
		  return count;
		}
		long apkTotalSize = 0L;
		String apks[] = new String[2];
		Iterator<PackageItem> itr = checked.iterator();
		PackageItem item;
		while (itr.hasNext()) {
		  item = (PackageItem) itr.next();
		  apks[0] = item.getFilePath();
		  // The extension-stripped path is counted as well, so each item adds its APK and that
		  // path to the total.
		  apks[1] = PackageOperations.stripExtension(item.getFilePath());
		  apkTotalSize += PackageOperations.getTotalSize(apks);
		}
		// Example: checked files totalling 30 MB against 25 MB free set resultCode to 48 and
		// install nothing.
		if(apkTotalSize < SystemUtil.getDataAvailableSize()) {
		    if (activity.backupedType == 0) {
		      Object[] apkInfo;
		      itr = checked.iterator();
		      while (itr.hasNext()) {
		        item = (PackageItem) itr.next();
		        apkInfo = PackageOperations.getApkInfo(item.getFilePath(), activity.context);
		        // An APK whose info cannot be read is skipped without counting it and without
		        // stopping the loop.
		        if(null == apkInfo) {
		            continue;
		        }
		        apk = (String) apkInfo[0];
		        publishProgress(apk);
		        // resultCode keeps the last result, so a failure leaves its code for onPostExecute
		        // and count holds only the installs that finished before it.
		        resultCode = PackageOperations.reinstallPackage(activity, item.getFilePath(), true);
		        // Returning here has the same effect as the break in the other branch: the loop
		        // stops and the count so far is returned.
		        if(resultCode != 0) {
		            return count;
		        }
		        count += 1;
		      }
		    } else {
		      itr = checked.iterator();
		      Object[] apkInfo;
		      while (itr.hasNext()) {
		        item = (PackageItem) itr.next();
		        apkInfo = PackageOperations.getApkInfo(item.getFilePath(), activity.context);
		        if (apkInfo == null) {
		          continue;
		        }
		        apk = (String) apkInfo[0];
		        publishProgress(apk);
		        // Same loop as the reinstall branch, using installToSystem instead of
		        // reinstallPackage.
		        resultCode = PackageOperations.installToSystem(item.getFilePath(), true);
		        if (resultCode != 0) {
		          break;
		        }
		        count += 1;
		      }
		    }
		}else{
			// not enough free space for the selected packages
			resultCode = 48;
		}
		// Example: with four items where the third fails, count is 2 and resultCode holds the
		// third item's code.
		return Integer.valueOf(count);
	}

	@Override
	protected void onPostExecute(Integer result) {
		 // The progress dialog is closed first, whatever the outcome.
		 activity.progressDialog.dismiss();
	     if (resultCode == 0) {
	         // The install count is the only argument given to the formatted message.
	         String msg = String.format(activity.getString(R.string.view_toast_restore_apks_finished_formatted), result);
	         Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	         activity.finish();
	     } else {
	    	 if (resultCode == 48) {
	        	activity.alertDialog = DialogHelper.createOkDialog(activity,
		  	     			R.string.view_install_insufficient_storage_msg, R.string.action_dialog_listener_00fd);
		  	     	if (activity.alertDialog != null) {
		  	     		activity.alertDialog.show();
		  	     	}
	         } else if (resultCode == 255 || resultCode == 127) {
	        	 // Result codes 255 and 127 both lead to the media-unavailable dialog.
	        	 activity.alertDialog = DialogHelper.createOkDialog(activity, R.string.view_backuped_package_media_unavailable, R.string.action_dialog_listener_00fd);
		  	     	if (activity.alertDialog != null) {
		  	     		activity.alertDialog.show();
		  	     	}
	         } else {
	        	 // Any other non-zero code shows the restore-cancelled dialog.
	        	 activity.alertDialog = DialogHelper.createOkDialog(activity, R.string.view_toast_restore_apks_cancelled, R.string.action_dialog_listener_00fd);
		  	     	if (activity.alertDialog != null) {
		  	     		activity.alertDialog.show();
		  	     	}
	         }
	     }
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		 super.onProgressUpdate(values);
		 // values[0] is the label published just before each install, so the dialog names the
		 // package being installed.
		 activity.progressDialog.setMessage(values[0]);
	}


}
