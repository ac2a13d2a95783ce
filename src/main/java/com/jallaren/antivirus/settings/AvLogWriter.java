/*
 * Keeps a small append-only text log of coded events and turns it, together with a snapshot of
 * current settings, into an encoded upload payload. Each writeLog overload builds a record of
 * code, timestamp and values, and appendRecord joins them into one tab-terminated record. The file
 * lives under logDir, which starts on external storage and moves to the app's files directory once
 * setLogDir runs, so records written before that call stay in the old directory. readLog joins the
 * stored records with buildLogReport's records, then packs, encrypts and Base64-encodes the bytes.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;
import android.os.Environment;

import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.PostDataPacker;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public final class AvLogWriter {

	/**
	 * Mutable so setLogDir can redirect it; clearLog, appendRecord and readLog each rebuild the
	 * file path from it on every call.
	 */
	private static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NqLog2";
	/**
	 * Codes that start each record; buildLogReport uses 1001 to 1003, 1005 to 1021 and 1023 to
	 * 1029, and writeLog accepts any string as a code.
	 */
	public static String logCode1001 = "1001";
	public static String logCode1002 = "1002";
	public static String logCode1003 = "1003";
	public static String logCode1004 = "1004";
	public static String logCode1005 = "1005";
	public static String logCode1006 = "1006";
	public static String logCode1007 = "1007";
	public static String logCode1008 = "1008";
	public static String logCode1009 = "1009";
	public static String logCode1010 = "1010";
	public static String logCode1011 = "1011";
	public static String logCode1012 = "1012";
	public static String logCode1013 = "1013";
	public static String logCode1014 = "1014";
	public static String logCode1015 = "1015";
	public static String logCode1016 = "1016";
	public static String logCode1017 = "1017";
	public static String logCode1018 = "1018";
	public static String logCode1019 = "1019";
	public static String logCode1020 = "1020";
	public static String logCode1021 = "1021";
	public static String logCode1022 = "1022";
	public static String logCode1023 = "1023";
	public static String logCode1024 = "1024";
	public static String logCode1025 = "1025";
	public static String logCode1026 = "1026";
	public static String logCode1027 = "1027";
	public static String logCode1028 = "1028";
	public static String logCode1029 = "1029";
	public static String logCode1030 = "1030";

	/**
	 * Deletes the file under the current logDir only; the next appendRecord creates a fresh one.
	 */
	public static void clearLog() {
		CommonUtils.deleteFile(logDir + "/AVLog2.dat");
	}

	// 将日志目录改为应用内部文件目录
	public static void setLogDir(Context context) {
		logDir = context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Every overload puts the code first and a currentTimestamp second, then the values in
	 * argument order; for example writeLog("1010", "1") appends 1010_<timestamp>_1 followed by a
	 * tab.
	 */
	public static void writeLog(String code) {
		String[] values = new String[2];
		values[0] = code;
		values[1] = currentTimestamp();
		appendRecord(values);
	}

	public static void writeLog(String code, String value1) {
		String[] values = new String[3];
		values[0] = code;
		values[1] = currentTimestamp();
		values[2] = value1;
		appendRecord(values);
	}

	public static void writeLog(String code, String value1, String value2) {
		String[] values = new String[4];
		values[0] = code;
		values[1] = currentTimestamp();
		values[2] = value1;
		values[3] = value2;
		appendRecord(values);
	}

	public static void writeLog(String code, String value1, String value2,
			String value3) {
		String[] values = new String[5];
		values[0] = code;
		values[1] = currentTimestamp();
		values[2] = value1;
		values[3] = value2;
		values[4] = value3;
		appendRecord(values);
	}

	public static void writeLog(String code, String value1, String value2,
			String value3, String value4, String value5) {
		String[] values = new String[7];
		values[0] = code;
		values[1] = currentTimestamp();
		values[2] = value1;
		values[3] = value2;
		values[4] = value3;
		values[5] = value4;
		values[6] = value5;
		appendRecord(values);
	}

	public static void writeLog(String code, String value1, String value2,
			String value3, String value4, String value5, String value6) {
		String[] values = new String[8];
		values[0] = code;
		values[1] = currentTimestamp();
		values[2] = value1;
		values[3] = value2;
		values[4] = value3;
		values[5] = value4;
		values[6] = value5;
		values[7] = value6;
		appendRecord(values);
	}

	// 将当前记录写入本地文件中
	private static void appendRecord(String[] args) {
		// Creates the directory tree on first use. The result of mkdirs is not checked, so if it
		// fails, createNewFile throws and the catch below drops the record.
		File file = new File(logDir);
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			File logFile = new File(logDir + "/AVLog2.dat");
			if (!logFile.exists()) {
				logFile.createNewFile();
			} else if (logFile.length() >= 32 * 1024 || logFile.length() < 0) {
				logFile.delete();
				logFile.createNewFile();
			}

			// Append mode keeps the records already in the file.
			FileOutputStream fos = new FileOutputStream(logFile, true);
			StringBuilder sbuf = new StringBuilder();
			for (int i = 0; i < args.length; i++) {
				sbuf.append(args[i]);
				// An underscore goes between fields and a tab after the last one; for example
				// {"1001", "<ts>", "7"} becomes 1001_<ts>_7 followed by a tab.
				if (i != args.length - 1) {
					sbuf.append("_");
				} else {
					sbuf.append("\t");
				}
			}

			// getBytes with no argument uses the platform default charset.
			byte[] header = sbuf.toString().getBytes();
			// The inner finally closes the stream even when the write fails. The outer catch then
			// prints the error and the record is lost, so I/O failures never reach writeLog's
			// caller.
			try {
				fos.write(header);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当前记录的时间戳，精确到秒
	public static String currentTimestamp() {
		// Uses the default time zone. Each field is zero-padded to two digits to give year, month,
		// day, hour, minute and second in that order; MONTH is zero-based, hence the +1, so index
		// 2 becomes "03".
		Calendar mCalendar = Calendar.getInstance();
		String month = "";
		String day = "";
		String hour = "";
		String minute = "";
		String second = "";

		int Month = mCalendar.get(Calendar.MONTH) + 1;// 获得月份
		if (Month >= 10) {
			month = Month + "";
		} else {
			month = "0" + Month;
		}

		int Day = mCalendar.get(Calendar.DAY_OF_MONTH);// 获得天数
		if (Day >= 10) {
			day = Day + "";
		} else {
			day = "0" + Day;
		}

		int Hour = mCalendar.get(Calendar.HOUR_OF_DAY);// 获得小时
		if (Hour < 10) {
			hour = "0" + Hour;
		} else {
			hour = Hour + "";
		}

		int Minute = mCalendar.get(Calendar.MINUTE);// 获得分钟
		if (Minute < 10) {
			minute = "0" + Minute;
		} else {
			minute = Minute + "";
		}

		int Second = mCalendar.get(Calendar.SECOND);// 获得秒
		if (Second < 10) {
			second = "0" + Second;
		} else {
			second = Second + "";
		}

		String timestamp = mCalendar.get(Calendar.YEAR) + month + day + hour
				+ minute + second;
		// With a four-digit year the string is 14 characters long, and this keeps the last 12,
		// leaving a two-digit year.
		if (timestamp.length() >= 10) {
			timestamp = timestamp.substring(2);
		}

		return timestamp;
	}

	/**
	 * The context is used only by buildLogReport. An IOException while reading the file is
	 * ignored, and the payload then holds only the settings snapshot. Because stored records end
	 * in a tab, the first snapshot record follows them directly.
	 */
	public static byte[] readLog(Context context) {
		byte[] postBuf = null;
		try {
			postBuf = CommonUtils.readFileBytes(logDir + "/AVLog2.dat");
		} catch (IOException e) {
		}

		String StrPostBuf = (postBuf != null ? new String(postBuf) : "") + buildLogReport(context);
		postBuf = StrPostBuf.getBytes();
		byte[] pbByte = null;
		if (postBuf != null) {
			// The bytes are packed first, then the packed bytes are encrypted, and only then is
			// the ciphertext Base64-encoded; reading the payload means undoing these steps in
			// reverse.
			byte[] packed = PostDataPacker.pack(postBuf);
			byte[] enCryptByte = CommonUtils.encryptBytes(packed,
					packed.length);
			pbByte = Base64Codec.encode(enCryptByte);
		}
		return pbByte;
	}

	/**
	 * Reads current settings from several AppPrefs2 files, plus root status, traffic usage and the
	 * contact database, and emits one code_timestamp_value record for each. Every record ends in a
	 * tab except the last (1029). Booleans become "1" or "0", and each getter's default is what
	 * gets reported for a setting that was never saved. The call to getInstance2 with this context
	 * also builds the shared preferences instance if it does not exist yet.
	 */
	private static String buildLogReport(Context context) {

		StringBuilder sb = new StringBuilder();

		// 第一行 1.定时杀毒的时间间隔
		String regularScanInterval = AppPrefs2.getInstance2(context).defaultPrefs.getString(
				WidgetSettingKey.regular_scans, "7");
		// When nothing is saved, the default "7" is reported unchanged.
		sb.append(logCode1001 + "_" + currentTimestamp() + "_"
				+ regularScanInterval + "\t");

		// 2.监控是否运行
		String isRunMonitor = AppPrefs2.getInstance2(context).imConfigPrefs.getBoolean(AppStartupKey.IsRunMonitor,
				true) ? "1" : "0";
		sb.append(logCode1002 + "_" + currentTimestamp() + "_" + isRunMonitor
				+ "\t");

		// 3.联网自动更新开关状态
		String onInternetAutoUpdateState = AppPrefs2.getInstance2(context).settingPrefs.getBoolean(
				ProtectionKey.auto_update_virusdb_status, false) ? "1" : "0";
		sb.append(logCode1003 + "_" + currentTimestamp() + "_"
				+ onInternetAutoUpdateState + "\t");

		// 4.是否开启仅在wifi网络下更新病毒库
		String isOnlyWifiUpdate = String.valueOf(AppPrefs2.getInstance2(context).settingPrefs.getInt(
				ProtectionKey.auto_update_virusdb_only_wifi, 0));
		// Stored as an int, so it is reported as its decimal value rather than mapped to 1 or 0.
		sb.append(logCode1005 + "_" + currentTimestamp() + "_" + isOnlyWifiUpdate
				+ "\t");

		// 5.成功后是否进行提示
		String isVirusDBUpdateToNotice = AppPrefs2.getInstance2(context).settingPrefs.getBoolean(
				ProtectionKey.auto_update_virusdb_success_notify, true) ? "1"
				: "0";
		sb.append(logCode1006 + "_" + currentTimestamp() + "_"
				+ isVirusDBUpdateToNotice + "\t");

		// 6.远程接听是否震动提醒
		String isRemoteCallToVibrate = AppPrefs2.getInstance2(context).antiRadiationPrefs.getBoolean(
				CallSettings.remote_answer_vibrate, true) ? "1" : "0";
		sb.append(logCode1007 + "_" + currentTimestamp() + "_"
				+ isRemoteCallToVibrate + "\t");

		// 7.是否自动联网同步联系人
		String contactsNetwork = AppPrefs2.getInstance2(context).contactPrefs
				.getString(ContactBackupKey.contacts_network, "0")
				.equalsIgnoreCase("0") ? "0" : "1";
		sb.append(logCode1008 + "_" + currentTimestamp() + "_" + contactsNetwork
				+ "\t");

		// 8.联系人更改时是否自动备份
		String isContactChangeToUpdate = AppPrefs2.getInstance2(context).contactPrefs.getBoolean(
				ContactBackupKey.need_auto_backup, false) ? "1" : "0";
		sb.append(logCode1009 + "_" + currentTimestamp() + "_"
				+ isContactChangeToUpdate + "\t");

		// 9.是否ROOT手机
		String isRootDevice = CloudManager.isDeviceRooted() ? "1" : "0";
		sb.append(logCode1010 + "_" + currentTimestamp() + "_" + isRootDevice
				+ "\t");

		// 10.网页拦截是否运行
		String isRunWebBlock = AppPrefs2.getInstance2(context).imConfigPrefs.getBoolean(
		        AppStartupKey.IsRunWebBlock, true) ? "1" : "0";
		sb.append(logCode1011 + "_" + currentTimestamp() + "_"
				+ isRunWebBlock + "\t");

		// 11.是否启用账户保护功能
		String isStartUpAccountCheck = AppPrefs2.getInstance2(context).settingPrefs.getBoolean(
				ProtectionKey.account_protection, true) ? "1" : "0";
		sb.append(logCode1012 + "_" + currentTimestamp() + "_"
				+ isStartUpAccountCheck + "\t");

		// 12.是否开启财产安全隐私功能
		String isFinacialPrivacy = AppPrefs2.getInstance2(context).settingPrefs.getBoolean(
				ProtectionKey.financial_security_protection, false) ? "1" : "0";
		sb.append(logCode1013 + "_" + currentTimestamp() + "_"
				+ isFinacialPrivacy + "\t");

		// 13.是否开启3G流量总开关
		String isOpen3GTraffic = AppPrefs2.getInstance2(context).trafficPrefs.getBoolean(TrafficSettings.switch_on,
				true) ? "1" : "0";
		sb.append(logCode1014 + "_" + currentTimestamp() + "_" + isOpen3GTraffic
				+ "\t");

		// 14.是否显示进度条
		String isTrafficProgressBar = AppPrefs2.getInstance2(context).trafficPrefs.getBoolean(
				TrafficSettings.show_bar, true) ? "1" : "0";
		sb.append(logCode1015 + "_" + currentTimestamp() + "_"
				+ isTrafficProgressBar + "\t");

		// 15.流量总大小是多少
		String trafficMaxLimit = String.valueOf(AppPrefs2.getInstance2(context).trafficPrefs.getLong(
				TrafficSettings.traffic_limit, 31457280L)
				/ (1024 * 1024));
		sb.append(logCode1016 + "_" + currentTimestamp() + "_" + trafficMaxLimit
				+ "\t");

		// 16.剩余多少流量
		TrafficUsage trafficUsage = CommonUtils.getTrafficRecord(context);
		// Sum of downlink and uplink bytes, in megabytes; for example, 5767168 bytes gives 5.50.
		double left3G = (trafficUsage.downlinkBytes + trafficUsage.uplinkBytes)
				/ (1024.0 * 1024.0);
		String lastTraffic = "0";
		// Values below the threshold, negatives included, are written as plain 0. Other values use
		// two decimals with Locale.US, so the decimal separator is always a dot.
		if (left3G < 0.00000000001)// 避免使用科学计数法
			lastTraffic = String.valueOf(0);
		else
			lastTraffic = String.format(Locale.US, "%.2f", left3G);
		sb.append(logCode1017 + "_" + currentTimestamp() + "_" + lastTraffic
				+ "\t");

		// 17.是否开启自动校正流量
		String isAutoAdjustTraffic = AppPrefs2.getInstance2(context).trafficPrefs.getBoolean(
				TrafficSettings.auto_adjust_traffic, false) ? "1" : "0";
		sb.append(logCode1018 + "_" + currentTimestamp() + "_"
				+ isAutoAdjustTraffic + "\t");

		// 18.自动校准流量手动设置的查询内容
		String isSetQyeryContent = AppPrefs2.getInstance2(context).trafficPrefs.getString(TrafficSettings.traffic_adjust_content_set_by_user);
		sb.append(logCode1019 + "_" + currentTimestamp() + "_"
				+ isSetQyeryContent + "\t");

		// 19.是否开启流量上限提醒
		String isTrafficNotice = AppPrefs2.getInstance2(context).trafficPrefs.getBoolean(TrafficSettings.over_notify,
				true) ? "1" : "0";
		sb.append(logCode1020 + "_" + currentTimestamp() + "_"
				+ isTrafficNotice + "\t");

		// 20.是否开启流量超限流控保护
		String isTrafficLockSafe = AppPrefs2.getInstance2(context).trafficPrefs.getBoolean(
				TrafficSettings.over_protection, false) ? "1" : "0";
		sb.append(logCode1021 + "_" + currentTimestamp() + "_"
				+ isTrafficLockSafe + "\t");

		// 21.防盗开关状态
		String antilostStart = AppPrefs2.getInstance2(context).antiLostPrefs.getBoolean(
				AntiTheftKey.start, false) ? "1" : "0";
		sb.append(logCode1023 + "_" + currentTimestamp() + "_" + antilostStart
				+ "\t");

		// 22.是否开启防止偷听功能
		String isEavesdroppingProtection = AppPrefs2.getInstance2(context).settingPrefs.getBoolean(
				ProtectionKey.prevent_eavesdropping_protection, false) ? "1"
				: "0";
		sb.append(logCode1024 + "_" + currentTimestamp() + "_"
				+ isEavesdroppingProtection + "\t");

		// 23.是否显示归属地
		String isShowPhoneLocate = AppPrefs2.getInstance2(context).settingPrefs.getBoolean(
				ProtectionKey.region_show_state, true) ? "1" : "0";
		sb.append(logCode1025 + "_" + currentTimestamp() + "_"
				+ isShowPhoneLocate + "\t");

		// 24.是否开机自动开启防护
		String isAutoStartProtect = AppPrefs2.getInstance2(context).defaultPrefs.getBoolean(
				WidgetSettingKey.auto_start_protect, true) ? "1" : "0";
		sb.append(logCode1026 + "_" + currentTimestamp() + "_"
				+ isAutoStartProtect + "\t");

		// 25.是否开启状态栏和锁屏图标
		String isStatusBarAndLockScreen = AppPrefs2.getInstance2(context).defaultPrefs.getBoolean(
				WidgetSettingKey.status_bar, true) ? "1" : "0";
		sb.append(logCode1027 + "_" + currentTimestamp() + "_"
				+ isStatusBarAndLockScreen + "\t");

		// 26.是否启动了私密空间
		String isStartPrivacySpace = AppPrefs2.getInstance2(context).privacySpacePrefs.getBoolean(
				PrivacyKey.isPrivacyOpen, false) ? "1" : "0";
		sb.append(logCode1028 + "_" + currentTimestamp() + "_"
				+ isStartPrivacySpace + "\t");

		// 27.私密空间里存放了多少个隐私联系人
		String lastCountOfPrivacyContacts = String.valueOf(ContactDatabase
				.getInstance(context.getApplicationContext())
				.countPasswords());
		// No tab follows this last record, so text appended after the report would run straight on
		// from this value.
		sb.append(logCode1029 + "_" + currentTimestamp() + "_"
				+ lastCountOfPrivacyContacts);

		return sb.toString();
	}

}
