/*
 * Holds process-wide settings as public static fields: device and build identifiers read once when
 * the class is first initialised, the network timeout, service endpoints, and small shared int and
 * string constants. A static block chooses one set of endpoint addresses through a constant switch
 * and assigns the eleven URL fields declared after it. Most fields are plain mutable statics with
 * no locking, so any class can reassign them at run time.
 */
package com.jallaren.antivirus.common;

import android.content.Intent;
import android.os.Build;

import com.jallaren.android.NetworkHelper;

public class AppConfig {

  /**
   * Null until some other class assigns it.
   */
  public static Intent launchIntent;
  
  /**
   * Computed once during class initialisation, so a later change to the underlying id is not
   * picked up.
   */
  public static final String clientId = CommonUtils.getOsId();
  
  /**
   * Reading ScanConfig.productBuild makes ScanConfig run its static block first, so this copy gets
   * the build set there. Reassigning ScanConfig.productBuild later does not change buildNumber.
   */
  public static final String buildNumber = ScanConfig.productBuild;
  public static final String deviceModel = android.os.Build.MODEL;
  public static final String osVersion = Build.VERSION.RELEASE;
  public static final String buildDisplay = Build.DISPLAY;
  /**
   * Like the other final fields here, both values come from NetworkHelper once when the class
   * initialises and stay fixed for the life of the process.
   */
  public static final String deviceKey = NetworkHelper.getDialingCode();
  public static final String deviceSecret = NetworkHelper.getTimeZoneOffsetHours();
  public static String platformType ="2";

  /**
   * A single shared object for code to synchronise on; for synchronized blocks only its identity
   * matters, not its text.
   */
  public static final Object lock = "324234";

  /**
   * Network time out.
   */
  public static int timeoutMillis = 30 * 1000;

  /**
   * Packet size key.
   */
  public static String packetSizeKey = "MaxPacketSize";

  /**
   * buy vip.
   */
  public static String payUrl = "http://pay.vendorshort.example/en/products/mguardian.jsp";
  
  /**
   * 病毒知识库链接
   */
  public static String virusInfoWapUrl = "http://wap.vendor.example/v2/w2/virusInfo.jsp?name=%s&c=%s";
  /**
   * Both virus info templates carry two %s placeholders, for the name and c query values in that
   * order, so String.format must be given two arguments.
   */
  public static String virusInfoUrl = "http://vendor-mobile.example/virusInfo.jsp?name=%s&c=%s";
  static {
    // The selector is the constant 0, so only the first case runs, and choosing another endpoint
    // set means changing that constant. Every case assigns all eleven URL fields.
    switch (0) {
    case 0:
      comconUrl = "http://comcon.vendor.example/BOSS_ComCon/app.htm";
      ucServiceUrl = "http://www.vendor.example/uc/service/http";
      backupInfoUrl = "http://comcon.vendor.example/BOSS_ComCon/getBackUpInfo.htm?userName=";
      cavServerUrl = "http://cavserver.vendor.example:8297/BOSS_CS_AV_V4/app.htm";
      contentServerUrl = "http://contentserver.vendor.example:8297/BOSS_USServlet";
      cloudScanUrl = "http://sc.vendor.example/CloudScan/";
      vipBuyUrl = "http://pay.vendor.example/m/";
      myUrl="http://my.vendorshort.example/m/";
      myCdmaUrl ="http://my.vendorshort.example/m/cdma/";
      checkReasonUrl="http://www.urlsecurity.example/url/checkReascon?lang=";
      reportUrl="http://www.urlsecurity.example/url/report?lang=";
      break;

    case 1:
      comconUrl = "http://release.vendor.example:8297/CommonContacts/app.htm";
      ucServiceUrl = "http://vm.vendor-cn.example:4080/uc/service/http";
      backupInfoUrl = "http://release.vendor.example:8297/CommonContacts/getBackUpInfo.htm?userName=";
      cavServerUrl = "http://release.vendor.example:8297/BOSS_CS_AV_V4_YXY/app.htm";
      contentServerUrl = "http://release.vendor.example:8297/BOSS_USServlet";
      cloudScanUrl = "http://203.0.113.81:8082/CloudScan/";
      vipBuyUrl = "http://203.0.113.99:1318/vip/buy/buy_av5.jsp";
      myUrl="http://203.0.113.99:1318/m/index.jsp";
      myCdmaUrl ="http://203.0.113.99:1318/m/cdma/index.jsp";
      checkReasonUrl="http://www.urlsecurity.example/url/checkReascon?lang=";
      reportUrl="http://www.urlsecurity.example/url/report?lang=";
      
      break;

    case 2:
      comconUrl = "http://203.0.113.110:8297/BOSS_ComCon/app.htm";
      ucServiceUrl = "http://vf.vendor-cn.example:8297/uc/service/http";
      backupInfoUrl = "http://203.0.113.110:8297/BOSS_ComCon/getBackUpInfo.htm?username=";
      cavServerUrl = "http://verify.vendor.example:8297/BOSS_CS_AV_V4/app.htm";
      contentServerUrl = "http://verify.vendor.example:8297/BOSS_USServlet";
      cloudScanUrl = "http://203.0.113.81:8082/CloudScan/";
      vipBuyUrl = "http://my.vendor.example/vip/buy/buy_av5.jsp";
      myUrl="http://my.vendorshort.example/m/";
      myCdmaUrl ="http://my.vendorshort.example/m/cdma/";
      checkReasonUrl="http://www.urlsecurity.example/url/checkReascon?lang=";
      reportUrl="http://www.urlsecurity.example/url/report?lang=";
      break;
   
    default:
      comconUrl = "http://comcon.vendor.example/BOSS_ComCon/app.htm";
      ucServiceUrl = "http://www.vendor.example/uc/service/http";
      backupInfoUrl = "http://comcon.vendor.example/BOSS_ComCon/getBackUpInfo.htm?userName=";
      cavServerUrl = "http://contentserver.vendor.example:8297/BOSS_CS_AV_ANDROID/app.htm";
      contentServerUrl = "http://contentserver.vendor.example:8297/BOSS_USServlet";
      cloudScanUrl = "http://sc.vendor.example/rs3/";
      vipBuyUrl = "http://pay.vendor.example/m/";
      myUrl="http://my.vendorshort.example/m/";
      myCdmaUrl ="http://my.vendorshort.example/m/cdma/";
      checkReasonUrl="http://www.urlsecurity.example/url/checkReascon?lang=";
      reportUrl="http://www.urlsecurity.example/url/report?lang=";
      break;
    }
  }
  
  /**
   * These declarations must stay without initialisers. Static initialisers run in source order, so
   * adding one such as = null would overwrite the value the block above already stored.
   */
  public static String comconUrl;
  public static String ucServiceUrl;
  public static String backupInfoUrl;
  public static String cavServerUrl;
  public static String contentServerUrl;
  // 云检测
  public static String cloudScanUrl;  
  public static String vipBuyUrl;
  public static String myUrl;
  /**
   * cdma 版
   */
  public static String myCdmaUrl;
  
  /**
   * 检测原因页面
   */
  public static String checkReasonUrl;
  
  /**
   * 反馈信息页面
   */
  public static String reportUrl;
  

  /**
   * typeOne and typeTwo both hold 1, and stateOne and stateThree both hold "1", so a value
   * compared against these constants cannot tell either pair apart.
   */
  public static int typeOne = 1;
  public static int typeTwo = 1;
  public static int typeThree = 2;
  public static int typeFour = 3;

  public static String stateOne = "1";
  public static String stateTwo = "2";
  public static String stateThree = "1";
  public static String stateZero = "0";

  /**
   * Scan type of the running cloud scan; the background pull sets it to backgroundScanType.
   */
  public static int backgroundScanType = 2;
  public static int currentScanType = 1;

  /**
   * Named integers 0 to 6; they are not final, so they cannot serve as switch case labels.
   */
  public static int codeZero = 0;
  public static int codeOne = 1;
  public static int codeTwo = 2;
  public static int codeThree = 3;
  public static int codeFour = 4;
  public static int codeFive = 5;
  public static int codeSix = 6;

}
