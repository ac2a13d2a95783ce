/*
 * Lists the .apk files directly inside one directory on a background thread, adding each one whose
 * label can be read to the activity's adapter as it is found. setPath must be called before
 * execute. Each item reaches the adapter through publishProgress on the UI thread; when the scan
 * ends the activity's items are sorted and message 0 is sent to its handler.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;

import com.jallaren.antivirus.settings.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class LoadBackupedTask extends AsyncTask<Void, PackageItem, Void>
{
	final PackageBackupedActivity activity;
	String path;
	ArrayList apps = new ArrayList(); 
	PackageItem pending = new PackageItem(); 
	
	LoadBackupedTask(PackageBackupedActivity activity) {
		this.activity = activity;
	}
    
    protected Void scanInBackground(Void... params)
    { 
    	scanDirectory(path);
    	return null; 
    }
    
    public void setPath(String path) {
    	this.path = path;
    }
    
    protected void onScanFinished(Void result) 
    {
    	NameComparator comparator = new NameComparator(this);
    	Collections.sort(activity.items, comparator);
    	activity.handler.sendEmptyMessage(0);
    }
    
    protected void onAppFound(PackageItem... values)
    {
    	PackageItem item = values[0];
		if(item != null)
		{
			activity.adapter.addItem(item);		
		}
    }
    
    public void scanDirectory(String path)
    {
        try{
            File d = new File(path); 
        	// Only the top level is read, never subdirectories; a missing or unreadable directory
        	// gives null and adds nothing.
        	File[] files = d.listFiles(); 
        	if (files != null)
        	{
				for(File file : files)
				{
					if(file.isFile() && file.getName().endsWith(".apk")) 
					{
						String appName = PackageOperations.getAppLabel(file.getAbsolutePath(), activity);
						// Files whose app label can't be obtained are skipped.
						if(null != appName) 
						{
							publishProgress(new PackageItem(file.getName(), file.getAbsolutePath(), SystemUtil.formatSize(file.length()), appName));
						}
					} 
				}
			} 
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    } 
    
	protected Void doInBackground(Void... params) {
		return scanInBackground(params);
	}
	
	protected void onPostExecute(Void result) {
		onScanFinished(result);
	}
	
	protected void onProgressUpdate(PackageItem... values) {
		onAppFound(values); 
	}
}
