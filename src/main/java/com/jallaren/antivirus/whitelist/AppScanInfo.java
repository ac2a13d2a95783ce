/*
 * Mutable holder for one installed app's scan data: package name, display strings, the platform's
 * ApplicationInfo and PackageInfo, an optional cloud record, and two public flags. The
 * ApplicationInfo constructor copies the package name out of it. The no-argument constructor
 * leaves every field null or false for callers to fill through setters, and no value is checked.
 */
package com.jallaren.antivirus.whitelist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jallaren.antivirus.cloud.data.bean.CloudAppInfo;

public class AppScanInfo {
    
    private String packageName;
    
    private String label;
    
    private String summary;
    
    private String title;
    
    private ApplicationInfo applicationInfo;
    
    private PackageInfo packageInfo;
    
    private String tag;
    
    private CloudAppInfo cloudInfo;
    
    /**
     * Read and written directly, with no accessors; both flags start false.
     */
    public boolean selected = false;

    public boolean hidden = false;
    
    public AppScanInfo(){
        
    }
    
    /**
     * A null ApplicationInfo throws NullPointerException here, because its packageName is read at
     * once.
     */
    public AppScanInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
        this.packageName = this.applicationInfo.packageName;
    }
    
    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
    
    public void setCloudInfo(CloudAppInfo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

    /**
     * Replaces the name taken from ApplicationInfo without touching applicationInfo, so the two
     * can differ afterwards.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setSummary(String version) {
        this.summary = version;
    }

    public String getTitle() {
        return title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSummary() {
        return summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public CloudAppInfo getCloudInfo() {
        return cloudInfo;
    }

    public String getTag() {
        return tag;
    }
    
}
