package com.jallaren.antivirus.cloud.signature;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudScanResult;

/**
 * Checks an installed package against the verdicts the cloud has sent (kept by CloudDataStore).
 * A package is listed when its verdict names a virus or has type code 10; the verdict holds for
 * the copy signed with the certificate the cloud judged. Call close() when done.
 */
public class CloudXmlChecker {

	private CloudDataStore store;

	public CloudXmlChecker(Context context) {
		store = new CloudDataStore(context);
	}

	public boolean hasPackage(String packageName) {
		CloudScanResult result = store.scanFileDetailed(packageName, null, null, null, true);
		return result != null
				&& (!TextUtils.isEmpty(result.getCheckKey()) || "10".equals(result.getTypeCode()));
	}

	/**
	 * True when the stored verdict was made for this certificate. An unknown certificate on either
	 * side cannot tell copies apart and counts as the same.
	 */
	public boolean verifyCert(String packageName, byte[] cert) {
		return store.scanFileDetailed(packageName, null, null, cert, false) != null;
	}

	/**
	 * The virus name of a listed package: its check key, else the name of its security level,
	 * else its type code. Null for a package without a verdict.
	 */
	public String getVirusName(String packageName) {
		CloudScanResult result = store.scanFileDetailed(packageName, null, null, null, true);
		if (result == null) {
			return null;
		}
		if (!TextUtils.isEmpty(result.getCheckKey())) {
			return result.getCheckKey();
		}
		if (!TextUtils.isEmpty(result.getPackageName())) {
			return result.getPackageName();
		}
		return result.getTypeCode();
	}

	public void close() {
		store.release();
	}
}
