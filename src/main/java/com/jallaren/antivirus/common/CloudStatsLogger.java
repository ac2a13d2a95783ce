/*
 * Records timing and status figures for a cloud scan in a preferences store, and appends them as
 * one quoted CSV line to a stats file in the app's files directory. Each setter stores a string
 * under its CloudScanStats key. Each getter reads it back with a default of "-1", or "0" for
 * status code, cancel tag and scan type, so unset fields still produce a value. Callers set the
 * fields during a scan and then call writeStatsRecord; save delegates to the store's clear2.
 */
package com.jallaren.antivirus.common;

import android.content.Context;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudPathConstants;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.CloudScanStats;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logger for cloud passage scanning statistics
 */
public class CloudStatsLogger {
    private PrefsWrapper prefs;
    private Context context = null;

    private boolean debug = false;

    public CloudStatsLogger(Context context) {
        this.context = context;
        prefs = AppPrefs2.getInstance2(context).cloudPassagePrefs;
    }

    public void save() {
        prefs.clear2();
    }

    public void setScanId(String value) {
        prefs.setString(CloudScanStats.scan_id, value);
    }

    public String getScanId() {
        return prefs.getString(CloudScanStats.scan_id, "-1");
    }

    public void setApn(String value) {
        prefs.setString(CloudScanStats.apn, value);
    }

    public String getApn() {
        return prefs.getString(CloudScanStats.apn, "-1");
    }

    public void setCloudStartTime(String value) {
        prefs.setString(CloudScanStats.cloud_start_time, value);
    }

    public String getCloudStartTime() {
        return prefs.getString(CloudScanStats.cloud_start_time, "-1");
    }

    public void setLocalScanningUsetime(String value) {
        prefs.setString(CloudScanStats.local_scanning_usetime, value);
    }

    public String getLocalScanningUsetime() {
        return prefs.getString(CloudScanStats.local_scanning_usetime, "-1");
    }

    public void setChainEstablishConnUsetime(String value) {
        prefs.setString(CloudScanStats.chain_establish_conn_usetime, value);
    }

    public String getChainEstablishConnUsetime() {
        return prefs.getString(CloudScanStats.chain_establish_conn_usetime, "-1");
    }

    public void setConveyPostUsetime(String value) {
        prefs.setString(CloudScanStats.convey_post_usetime, value);
    }

    public String getConveyPostUsetime() {
        return prefs.getString(CloudScanStats.convey_post_usetime, "-1");
    }

    public void setWaitReplyUsetime(String value) {
        prefs.setString(CloudScanStats.wait_reply_usetime, value);
    }

    public String getWaitReplyUsetime() {
        return prefs.getString(CloudScanStats.wait_reply_usetime, "-1");
    }

    public void setScanType(String value) {
        prefs.setString(CloudScanStats.scan_type, value);
    }

    public void setCloudStatusCode(String value) {
        prefs.setString(CloudScanStats.cloud_status_code, value);
    }

    public String getCloudStatusCode() {
        return prefs.getString(CloudScanStats.cloud_status_code, "0");
    }

    public void setCloudCancelTag(String value) {
        prefs.setString(CloudScanStats.cloud_cancel_tag, value);
    }

    public String getScanType() {
        return prefs.getString(CloudScanStats.scan_type, "0");
    }

    public void setCloudEndTime(String value) {
        prefs.setString(CloudScanStats.cloud_end_time, value);
    }

    public String getCloudCancelTag() {
        return prefs.getString(CloudScanStats.cloud_cancel_tag, "0");
    }

    public String getCloudEndTime() {
        return prefs.getString(CloudScanStats.cloud_end_time, "-1");
    }

    public void writeStatsRecord() {

        // Every field is wrapped in double quotes, separated by commas and ended with a newline.
        // For example, scan id "7" with nothing else set gives a line that begins "7","-1","-1".
        String log = new StringBuffer().append('\"').append(getScanId()).append('\"').append(",")
                .append('\"').append(getApn()).append('\"').append(",").append('\"')
                .append(getCloudStartTime()).append('\"').append(",").append('\"')
                .append(getLocalScanningUsetime()).append('\"').append(",").append('\"')
                .append(getChainEstablishConnUsetime()).append('\"').append(",").append('\"')
                .append(getConveyPostUsetime()).append('\"').append(",").append('\"')
                .append(getWaitReplyUsetime()).append('\"').append(",").append('\"')
                .append(getWaitReplyUsetime()).append('\"').append(",").append('\"')
                .append(getCloudStatusCode()).append('\"').append(",").append('\"')
                .append(getCloudCancelTag()).append('\"').append(",").append('\"')
                .append(getScanType()).append('\"').append(",").append('\"')
                .append(getCloudEndTime()).append('\"').append('\n').toString();

        // The files directory and STATS_FILE are joined as plain strings, so STATS_FILE must begin
        // with a path separator for the file to land inside that directory.
        File f = new File(context.getFilesDir() + CloudPathConstants.STATS_FILE);

        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            // The second argument true opens the file in append mode, so each call adds one line
            // after the earlier records.
            FileWriter fwr = new FileWriter(context.getFilesDir() + CloudPathConstants.STATS_FILE, true);

            // close runs in finally, so the writer is released even when write or flush fails. I/O
            // errors are only printed, and that record is lost.
            try {
                fwr.write(new String(log.getBytes()));

                fwr.flush();
            } finally {
                fwr.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When debug is true, a WebsiteLogPrefs entry filled with fixed sample values is also
        // written.
        if (debug) {
            WebsiteLogPrefs websiteLogPrefs = new WebsiteLogPrefs(context);
            websiteLogPrefs.setMaliciousWebsiteStartTime("2011-3-30 10:30:10");
            websiteLogPrefs.setVisitUrl("www.sample-site.example");
            websiteLogPrefs.setVisitUrlUseTime("123");
            websiteLogPrefs.setVisitServerUseTime("123");
            websiteLogPrefs.setClientReceiveServerUseTime("132");
            websiteLogPrefs.writeLogEntry();
        }
    }
}
