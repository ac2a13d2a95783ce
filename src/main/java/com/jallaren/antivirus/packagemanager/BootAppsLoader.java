/*
 * Classifies every app shown in the activity's autoboot list and rebuilds the activity's bootApps
 * in priority order. For each item it first confirms the package is still installed, then checks
 * for a locally saved app name, then asks CloudDataStore for a detailed result, placing the item
 * in a malicious, risk, safe or unmatched group. Packages that are no longer installed are
 * dropped. The groups are sorted and joined, and AdapterSetupRunnable is posted with runOnUiThread
 * to display them.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageManager;
import android.widget.ListView;

import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

class BootAppsLoader implements Runnable
{
	final PackageAutobootActivity activity;
	 
	BootAppsLoader(PackageAutobootActivity activity) {
		this.activity = activity;
	}

	public void run()
	{ 
		ListView autobootList = activity.listView;
		CloudDataStore cloudDataStore = null; 
		// The count is read once here; the catch loop also checks getCount() so it stops at the
		// list's current end.
		int size = autobootList.getCount();
		// i is declared outside the loop so the catch block can resume from the item that was
		// being processed when the exception hit.
		int i = 0;
		Vector<String> lastInvalidpkgVector = new Vector<String>();
		
		ArrayList<AppScanInfo> noSavedUnMatchApps = new ArrayList<AppScanInfo>();
		ArrayList<AppScanInfo> identifiedSafeApps = new ArrayList<AppScanInfo>();
		ArrayList<AppScanInfo> identifiedRiskApps = new ArrayList<AppScanInfo>();
		ArrayList<AppScanInfo> identifiedMaliciousApps = new ArrayList<AppScanInfo>();
		
		try
		{
			// Created inside the try so that a constructor failure also reaches the catch, which
			// then lists every item as unmatched; finally releases the store only if it was
			// created.
			cloudDataStore = new CloudDataStore(activity.getApplicationContext());
			for (; i < size; i++)
			{
				AppScanInfo item = (AppScanInfo)autobootList.getItemAtPosition(i);
				try
				{
					String pkgName = item.getPackageName();
					// throws NameNotFoundException when the package is no longer installed
					activity.packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
					// A saved name puts the item straight into the malicious group with no cloud
					// lookup; the name becomes its tag and the item is hidden.
					String savedAppName = CommonUtils.getAppNameByPackage(activity.context, pkgName);
					if (savedAppName != null) {
						item.setTag(savedAppName);
						item.hidden = true;
						item.setLabel("0");
						identifiedMaliciousApps.add(item);
						continue;
					}
					// A null result means the store has no entry for the package, so the item
					// falls to the unmatched group.
					CloudScanResult cloudResult = cloudDataStore.scanFileDetailed(pkgName, null, null, null, false);
					if (cloudResult != null)
					{
						item.hidden = true;
						item.setTitle("40");
						item.setLabel("0");
						item.setLabel(cloudResult.getRemark());
						item.setSummary(cloudResult.getPackageName());
						
						// The type code picks the group: "10" goes to malicious and is
						// pre-selected, "50" goes to safe, and any other code, including null,
						// goes to risk.
						String thisClass = cloudResult.getTypeCode();
						item.setTitle(thisClass);
						if ("10".equals(thisClass))
						{
							item.selected = true;		// check this item
							identifiedMaliciousApps.add(item);
						}
						else if ("50".equals(thisClass))	// safe
						{
							identifiedSafeApps.add(item);
						}
						else
						{
							identifiedRiskApps.add(item);
						}
					}
					else
					{
						noSavedUnMatchApps.add(item);
					}
				}
				catch (PackageManager.NameNotFoundException e) 
				{
					// application does not exist anymore
					lastInvalidpkgVector.add(item.getPackageName());
				}
			}
		}
		catch(Exception e)
		{
			// stop scanning, keep the results collected so far and list the unscanned apps as unmatched
			for (; i < size && i < autobootList.getCount(); i++) {
				noSavedUnMatchApps.add((AppScanInfo)autobootList.getItemAtPosition(i));
			}
		}
		finally
		{
			if(cloudDataStore != null) cloudDataStore.release();
		}
		
		// Removes the activity's current bootApps entries whose package lookup failed, matching by
		// package name.
		if(lastInvalidpkgVector.size() > 0){
			Iterator<AppScanInfo> it = activity.bootApps.iterator();
	        while (it.hasNext()) {  
	        	AppScanInfo appScanInfo = it.next();
	        	if(lastInvalidpkgVector.contains(appScanInfo.getPackageName()))
	        		it.remove();
	        }  
		}
		// Each group is sorted on its own, then risk, unmatched and safe items are appended after
		// the malicious ones, e.g. malicious A,B + risk C + unmatched D + safe E gives A,B,C,D,E.
		AppLabelComparator comparator = new AppLabelComparator(this);
		Collections.sort(identifiedMaliciousApps, comparator);
		Collections.sort(identifiedRiskApps, comparator);
		Collections.sort(identifiedSafeApps, comparator);
		Collections.sort(noSavedUnMatchApps, comparator);
		for (AppScanInfo appInfo : identifiedRiskApps) {
			identifiedMaliciousApps.add(appInfo);
		}
		for (AppScanInfo appInfo : noSavedUnMatchApps) {
			identifiedMaliciousApps.add(appInfo);
		}
		for (AppScanInfo appInfo : identifiedSafeApps) {
			identifiedMaliciousApps.add(appInfo);
		}
		// The joined list replaces bootApps before the adapter setup is queued on the UI thread.
		activity.bootApps = identifiedMaliciousApps;
		activity.runOnUiThread(new AdapterSetupRunnable(this));
	}
}
