/*
 * Walks external storage breadth-first on a background thread looking for .apk files, reading each
 * one's label and icon and adding it to the activity's adapter as it is found. A cancelable
 * progress dialog created in onPreExecute shows the latest file name and is dismissed after the
 * items are sorted at the end. The walk checks activity.busy before each directory entry and stops
 * as soon as it is true.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class SdScanTask extends AsyncTask<Void, PackageItem, Void>
{ 
	final PackageSDActivity activity;
	
	String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	ProgressDialog progressDialog = null;
	
	SdScanTask(PackageSDActivity activity) {
		this.activity = activity; 
	}
	
	private ProgressDialog createProgressDialog() 
	{
		// busy is reset before each scan so a true value left from an earlier run does not end
		// this scan at once.
		activity.busy = false;
        ProgressDialog progressdialog = new ProgressDialog(activity);
        progressdialog.setOnCancelListener(new OnCancelStopListener(this));
        progressdialog.setCancelable(true);
        progressdialog.setTitle(R.string.scan_title);
        progressdialog.setMessage("");
		
        return progressdialog;
	}
 
    private void scanDirectory(String path) 
    { 
   	 	File dir =new File(path);
    	if (!dir.exists()) {
    		return;
    	}
    	
    	// A path naming a single file is handled on its own: it is listed only if it ends in .apk
    	// and getApkInfo returns a result.
    	if (dir.isFile()) 
    	{	// try to handle a single apk file if dir is a file
    		if(dir.getName().endsWith(".apk")) 
    		{
    			// Index 0 of the result is used as the label and index 1 as the icon; a null
    			// result means the file is not listed.
    			Object[] result = PackageOperations.getApkInfo(dir.getAbsolutePath(), activity);
    			if (null != result) 
    			{
    				PackageItem packageItem = new PackageItem(dir.getName(), dir.getAbsolutePath(), 
    						SystemUtil.formatSize(dir.length()), (String)result[0]);
   	    			packageItem.setIcon( (Drawable) result[1]);
    				publishProgress(packageItem);
    			}
    		}
    		return;
    	}	// end of scan single file
    	
    	// if runs here, try to handle a directory
    	
    	ArrayList dirsStack = new ArrayList();
    	dirsStack.add(dir);
    	while(!dirsStack.isEmpty())
    	{
    		// remove(0) takes the oldest queued directory, so the walk is breadth-first: all
    		// direct subfolders of the root are scanned before any of their children.
    		File f = (File) dirsStack.remove(0);
            File[] files = f.listFiles(); 
            // listFiles returns null for a directory that can't be read, which is then skipped.
            if (files == null) { 
           	 	continue;
            }
            
            for(File file :files) 
            {
            	// Checked before every entry so a stop request ends the scan in the middle of a
            	// directory; the queue is cleared and nothing more is published.
            	if (activity.busy) {
            		dirsStack.clear();
            		return;
            	}
            	if(file.isFile()&&file.getName().endsWith(".apk")) /* Do File */ 
            	{ 
            		Object[] result = PackageOperations.getApkInfo(file.getAbsolutePath(), activity);
            		if(null != result) 
            		{
            			PackageItem packageItem = new PackageItem(file.getName(), file.getAbsolutePath(), 
            					SystemUtil.formatSize(file.length()), (String)result[0]);
            			packageItem.setIcon((Drawable)result[1]);
            			publishProgress(packageItem);
            		}
            	} 
            	else if(file.isDirectory() && !file.getPath().equals(PackageOperations.backupDir)) 
            	{
            		// The backup directory is never queued, matched by exact path string, so files
            		// inside it are not listed here.
            		dirsStack.add(file);
            	}
            } 
    	}
    }
    
    protected Void scanInBackground(Void... params)
    { 
    	scanDirectory(sdPath);
    	return null; 
    }
    
    protected void onScanFinished(Void result)
    {
		FileNameComparator comparator = new FileNameComparator(this);
		Collections.sort(activity.items, comparator);
		
		activity.adapter.notifyDataSetChanged(); 
		// progressDialog was set in onPreExecute, which AsyncTask runs before the background work,
		// so it is non-null here.
		progressDialog.dismiss(); 
    }
    
    protected void onAppFound(PackageItem... values)
    {
    	PackageItem item = values[0]; 
		if(item != null)
		{ 
			// The dialog message is the scan text followed by the name of the file just found.
			String message = activity.getString(R.string.scan_sdcard) + " ";
			message = String.format("%s   %s", message, item.getFileName());
			progressDialog.setMessage(message);
			activity.adapter.addItem(item); 
		}   	
    }
    
	protected Void doInBackground(Void... params){
		return scanInBackground(params);
	}
	
	protected void onPostExecute(Void result) {
		onScanFinished(result);;
	}
	
	protected void onPreExecute() 
	{
		progressDialog = createProgressDialog();
		progressDialog.show(); 
	}

	protected void onProgressUpdate(PackageItem... values) {
		onAppFound(values);
	}
}
