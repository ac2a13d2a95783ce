/*
 * Wraps CloudDbHelper with three lookup maps loaded from it, keyed by type code, by description
 * and by vendor, and uses them to fill display fields on results the helper returns from a scan.
 * Writes and queries go straight to the helper. Once release nulls the helper, scanning, saving,
 * updating, deleting and queryList throw IllegalStateException, and reload then leaves all three
 * maps null.
 */
package com.jallaren.antivirus.cloud.model;

import android.content.Context;

import com.jallaren.antivirus.cloud.data.bean.CloudAppInfo;
import com.jallaren.antivirus.cloud.data.db.CloudDbHelper;

import java.util.List;
import java.util.Map;

public class CloudDataStore {

	private Context context = null;
	private CloudDbHelper db = null;
	private Map nameMap = null;
	private Map categoryMap = null;
	private Map vendorMap = null;

	public CloudDataStore(Context context) {
		this.context = context.getApplicationContext();
		db = new CloudDbHelper(this.context);

		// A failing load is only printed, and it stops the loads after it, so those maps stay
		// null; the scan methods check each map for null before using it.
		try {
			this.nameMap = db.loadNameMap();
			this.categoryMap = db.loadCategoryMap();
			this.vendorMap = db.loadVendorMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only apkPath and certBytes reach the helper. A hit gets its packageName from the name map
	 * entry for its type code, and a miss returns null unchanged.
	 */
	public CloudScanResult scanFile(String apkPath, String signatureCertFilePath,
			String signatureCertFile, byte[] certBytes) {

		CloudScanResult maliciousCloudApp = null;

		if (db != null) {
			maliciousCloudApp = db.scanFile(apkPath, certBytes);
		} else {
			throw(new IllegalStateException());
		}

		if (maliciousCloudApp != null) {
			if (nameMap != null && nameMap.get(maliciousCloudApp.getTypeCode()) != null) {
				maliciousCloudApp.setPackageName(((CloudAppInfo) nameMap.get(maliciousCloudApp
						.getTypeCode())).getName());
			}
		}

		return maliciousCloudApp;
	}

	/**
	 * Fills packageName from the name map by type code, appName and label from the category map by
	 * description, and version from the vendor map by vendor. A key with no map entry leaves that
	 * field as the helper set it.
	 */
	public CloudScanResult scanFileDetailed(String digest, String certFilePath,
			String signatureCertFile, byte[] certBytes, boolean partialMatchingEnabled) {

		CloudScanResult maliciousCloudApp = null;

		if (db != null) {
			maliciousCloudApp = db.scanFile(digest, certBytes, partialMatchingEnabled);
		} else {
			throw(new IllegalStateException());
		}

		if (maliciousCloudApp != null) {
			if (nameMap != null && nameMap.get(maliciousCloudApp.getTypeCode()) != null) {
				maliciousCloudApp.setPackageName(((CloudAppInfo) nameMap.get(maliciousCloudApp
						.getTypeCode())).getName());
			}
			if (categoryMap != null
					&& categoryMap.get(maliciousCloudApp.getDescription()) != null) {
				maliciousCloudApp.setAppName(((CloudAppInfo) categoryMap.get(maliciousCloudApp
						.getDescription())).getName());
				maliciousCloudApp.setLabel(((CloudAppInfo) categoryMap.get(maliciousCloudApp
						.getDescription())).getLabel());
			}
			if (vendorMap != null && vendorMap.get(maliciousCloudApp.getVendor()) != null) {
				maliciousCloudApp.setVersion(((CloudAppInfo) vendorMap.get(maliciousCloudApp
						.getVendor())).getName());
			}
		}

		return maliciousCloudApp;
	}

	/**
	 * Returns null when the key has no entry or the maps were released, because the resulting
	 * exception is caught and printed.
	 */
	public String getNameByKey(String key) {
		String defName = null;
		try {
			defName = ((CloudAppInfo) nameMap.get(key)).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defName;
	}

	/**
	 * After this the store cannot be reused: db stays null, so reload only leaves the maps null
	 * and the other db methods throw.
	 */
	public void release() {
		if (db != null) {
			db.release();
			db = null;
		}
		if (this.nameMap != null) {
			this.nameMap.clear();
			this.nameMap = null;
		}
		if (this.categoryMap != null) {
			this.categoryMap.clear();
			this.categoryMap = null;
		}
		if (this.vendorMap != null) {
			this.vendorMap.clear();
			this.vendorMap = null;
		}
	}

	public void saveEntry(CloudAppInfo entry) {
		if (db != null) {
			db.saveEntry(entry);
		} else {
			throw(new IllegalStateException());
		}
	}

	public void saveResult(CloudScanResult result) {
		if (db != null) {
			db.saveResult(result);
		} else {
			throw(new IllegalStateException());
		}
	}

	public void saveRecord(String checksum, String behaviorFlag, String typeCode, String level) {

		if (db != null) {
			db.saveRecord(checksum, behaviorFlag, typeCode, level);
		} else {
			throw(new IllegalStateException());
		}
	}

	/**
	 * The helper receives the name and category maps but not the vendor map.
	 */
	public List<CloudScanResult> queryList(String query) {

		List<CloudScanResult> results = null;

		if (db != null) {
			results = db.queryList(query, this.nameMap, this.categoryMap);
		} else {
			throw(new IllegalStateException());
		}

		return results;
	}

	/**
	 * The old maps are cleared before loading, so if a load fails that map and the ones after it
	 * end up null rather than stale.
	 */
	public void reload() {

		if (this.nameMap != null) {
			this.nameMap.clear();
			this.nameMap = null;
		}

		if (this.categoryMap != null) {
			this.categoryMap.clear();
			this.categoryMap = null;
		}

		if (this.vendorMap != null) {
			this.vendorMap.clear();
			this.vendorMap = null;
		}

		try {
			this.nameMap = db.loadNameMap();
			this.categoryMap = db.loadCategoryMap();
			this.vendorMap = db.loadVendorMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateEntry(CloudAppInfo entry) {

		if (db != null) {
			db.updateEntry(entry);
		} else {
			throw(new IllegalStateException());
		}
	}

	public void deleteEntry(CloudAppInfo entry) {
		if (db != null) {
			db.deleteEntry(entry);
		} else {
			throw(new IllegalStateException());
		}
	}
}
