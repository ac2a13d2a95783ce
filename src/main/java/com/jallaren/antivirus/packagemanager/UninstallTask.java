/*
 * Uninstalls one package off the UI thread and then updates the autoboot activity. setTarget must
 * be called before execute, as the background step reads the target's package name. A result of 0
 * removes the entry from the adapter and shows a success toast; any other result opens the system
 * uninstall screen for the package instead.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.whitelist.AppScanInfo;

class UninstallTask extends AsyncTask<Void, Void, Void>
{
	final PackageAutobootActivity activity;
	private CharSequence label;
	private int result;
	private AppScanInfo target;
	
	UninstallTask(PackageAutobootActivity activity)
	{
		this.activity = activity;
		// Stays -1 until the background step stores the value returned by
		// PackageOperations.uninstallPackage.
		this.result = -1;
		this.label = null;
	}

	void setTarget(AppScanInfo appInfo, CharSequence cs) {
		target = appInfo;
		label = cs;
	}

    protected Void uninstallPackage(Void...params)
    {
    	result = PackageOperations.uninstallPackage(target.getPackageName());
    	return null;
    }
    
    protected void onUninstallFinished(Void result)
    {
		// dismiss progress dialog happen earlier than others
		activity.progressDialog.dismiss();
		
		// This is the result field set in the background, not the Void parameter of the same name.
		if (this.result == 0) 
		{
	    	activity.adapter.removeEntry(target);
	    	activity.adapter.notifyDataSetChanged();
			
			Toast.makeText(activity.getApplicationContext(), String.format(activity.getString(R.string.uninstall_success_dialog_title), label), Toast.LENGTH_LONG).show();
		}
		else 
		{
			// fall back to the system uninstall screen
			Uri uriTarget = Uri.fromParts("package", target.getPackageName(), null);
			Intent intentUninstall = new Intent(Intent.ACTION_DELETE, uriTarget);
			intentUninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intentUninstall);
		}
    }
    
	protected Void doInBackground(Void... params) {
		return uninstallPackage(params);
	}
	
	protected void onPostExecute(Void result) {
		onUninstallFinished(result);
	}

	protected void onPreExecute() {
		
	}
}
