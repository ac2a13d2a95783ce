/*
 * Static scan settings: update interval, app name and tag, database and update file names, and the
 * product version and build, which a static block sets.
 */
package com.jallaren.antivirus.common;

/**
 * 扫描配置
 * 
 */

public class ScanConfig {

  public static int updateIntervalMinutes = 60;

  /**
   * 应用名称
   */
  public static String appName = "Vendor_AntiVirus";

  /**
   * 引擎执行的特定标识
   */
  public static String protectionTag = "protecting";

  /**
   * 指纹库文件路径及文件名.
   */
  public static String databaseFileName = "nqvdb.db";
  public static String updateFileName = "update.dat";

  static {
    // The selector is constant, so case 0 runs. The two fields below must keep no initialiser, or
    // it would overwrite these values.
    switch (0) {
    case 0:
      productVersion = "6.2.16.16";
      productBuild = "22032";
      break;
    default:
      productVersion = "6.2.16.16";
      productBuild = "22032";
      break;
    }
  }

  /**
   * 程序版本号
   */
  public static String productVersion;
  /**
   * 程序编译号
   */
  public static String productBuild;

}
