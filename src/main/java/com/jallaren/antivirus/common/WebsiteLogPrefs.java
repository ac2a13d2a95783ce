package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.antivirus.cloud.model.cellinfo.CloudPathConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * website securiry check model
 * 
 * 
 */
public class WebsiteLogPrefs {

  /**
   * get sharedPreferences
   */
  private SharedPreferences preferences;

  /**
   * Shared Preferences file name and, with Shared Preferences get context
   */
  private Context context = null;

  /**
   * Maybe malicious website start time
   * 
   * @return Maybe malicious website start time
   */
  public String getMaliciousWebsiteStartTime() {
    // "-1" is returned for any key never stored, and that same default lands in the log line.
    return preferences.getString(
        "malicious_website_start_time", "-1");
  }

  /**
   * set maybe malicious website start time
   * 
   * @param startTime
   *          maybe malicious website start time
   */
  public void setMaliciousWebsiteStartTime(String startTime) {
    // commit() writes synchronously on the calling thread.
    preferences.edit()
        .putString("malicious_website_start_time", startTime)
        .commit();
  }

  /**
   * get visit url
   * 
   * @return visit url
   */
  public String getVisitUrl() {
    return preferences.getString("visit_url", "-1");
  }

  /**
   * set visit url
   * 
   * @param url
   *          visit url
   */
  public void setVisitUrl(String url) {
    preferences.edit().putString("visit_url", url).commit();
  }

  /**
   * get visit url use time with the server
   * 
   * @return Visit URL use time with the server
   */
  public String getVisitServerUseTime() {
    return preferences.getString("visit_nqserver_usetime",
        "-1");
  }

  /**
   * set visit url use time
   * 
   * @param url
   *          visit url use time
   */
  public void setVisitUrlUseTime(String url) {
    preferences.edit()
        .putString("visit_url_usetime", url).commit();
  }

  /**
   * get client receive result from the server use time
   * 
   * @return client receive result from the server use time
   */
  public String getClientReceiveServerUseTime() {
    return preferences.getString(
        "client_receive_nqserver_usetime", "-1");
  }

  /**
   * set visit url use time with the server
   * 
   * @param useTime
   *          visit url use time
   */
  public void setVisitServerUseTime(String useTime) {
    preferences.edit()
        .putString("visit_nqserver_usetime", useTime).commit();
  }

  /**
   * Constructor to get sharedPreferences
   * 
   * @param context
   *          has preferences of the context
   */
  public WebsiteLogPrefs(Context context) {
    this.context = context;

    preferences = this.context.getSharedPreferences(
        "MaliciousWebsiteLog", Context.MODE_PRIVATE);
  }

  /**
   * Appends the stored values as one quoted, comma separated line to the log
   * file.
   */
  public void writeLogEntry() {

    String uid = UserInfoHelper.getUid(context);
    // Builds one line of seven quoted, comma-separated fields: start time, user id, a fixed "0",
    // URL, local IP, server time and receive time. With nothing stored it reads
    // "-1","<id>","0","-1","<ip>","-1","-1".
    String dataString = new StringBuffer().append('"')
        .append(getMaliciousWebsiteStartTime()).append('"').append(",")
        .append('"')
        .append(uid == null || uid.length() == 0 ? CommonUtils.getImei(context) : uid)
        .append('"').append(",")
        .append('"').append("0").append('"')
        .append(",").append('"').append(getVisitUrl()).append('"')
        .append(",").append('"')
        .append(CommonUtils.getLocalIpAddress()).append('"')
        .append(",").append('"')
        .append(getVisitServerUseTime()).append('"')
        .append(",").append('"')
        .append(getClientReceiveServerUseTime()).append('"')
        .append('\n').toString();

    File file = new File(context.getFilesDir() + CloudPathConstants.WEBSITE_LOG_FILE);
    try {
      if(!file.exists()) {
        file.createNewFile();
      }
      // true opens the file in append mode, so entries accumulate across calls and the file is
      // never truncated here.
      FileWriter fstream = new FileWriter(
          context.getFilesDir() + CloudPathConstants.WEBSITE_LOG_FILE, true);
      try {
        fstream.write(new String(dataString.getBytes()));
        fstream.flush();
      } finally {
        fstream.close();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * set client receive result from the server use time
   * 
   * @param url
   *          visit url use time
   */
  public void setClientReceiveServerUseTime(String url) {
    preferences
        .edit()
        .putString("client_receive_nqserver_usetime", url)
        .commit();
  }
}
