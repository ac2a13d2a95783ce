/*
 * Holds string identifiers for events, together with static report methods that take a subId
 * string plus optional tag, extra and further value strings. Numeric identifiers are digit strings
 * grouped by their first two digits. Six-digit identifiers extend a four-digit parent, and the
 * named identifiers use their own field name as value. Every method body here is empty, so
 * initialize, the report methods and release keep no state, read no argument and accept calls in
 * any order, even with a null Context.
 */
package com.jallaren.antivirus.log;

import android.content.Context;

/**
 * Every field is public static but not final, so any class can reassign it. None of them is a
 * constant expression, so they cannot serve as switch case labels, and code that compares against
 * them must call equals on the value the field currently holds.
 */
public class EventCodes {

    /**
     * Values are kept as strings rather than ints, so the leading zeros of 0000 survive, and each
     * value repeats the digits of its field name. EVENT_0000 stands apart, since every other
     * numeric code begins at 1100 or above.
     */
    public static String EVENT_0000 = "0000";
    /**
     * The 11 group runs from 1100 to 1131 with gaps at 1105, 1111, 1112 and 1120. A missing number
     * has no field, so using one means declaring it here first.
     */
    public static String EVENT_1100 = "1100";
    public static String EVENT_1101 = "1101";
    public static String EVENT_1102 = "1102";
    public static String EVENT_1103 = "1103";
    public static String EVENT_1104 = "1104";
    public static String EVENT_1106 = "1106";
    public static String EVENT_1107 = "1107";
    public static String EVENT_1108 = "1108";
    public static String EVENT_1109 = "1109";
    /**
     * Codes 110901 to 110917 are 1109 followed by a two-digit sub-number from 01 to 17. A
     * startsWith check on 1109 therefore matches the four-character parent and all seventeen
     * six-character children.
     */
    public static String EVENT_110901 = "110901";
    public static String EVENT_110902 = "110902";
    public static String EVENT_110903 = "110903";
    public static String EVENT_110904 = "110904";
    public static String EVENT_110905 = "110905";
    public static String EVENT_110906 = "110906";
    public static String EVENT_110907 = "110907";
    public static String EVENT_110908 = "110908";
    public static String EVENT_110909 = "110909";
    public static String EVENT_110910 = "110910";
    public static String EVENT_110911 = "110911";
    public static String EVENT_110912 = "110912";
    public static String EVENT_110913 = "110913";
    public static String EVENT_110914 = "110914";
    public static String EVENT_110915 = "110915";
    public static String EVENT_110916 = "110916";
    public static String EVENT_110917 = "110917";
    /**
     * The four-digit run picks up again at 1110. Each block of children is declared right after
     * its parent, and the next parent follows it.
     */
    public static String EVENT_1110 = "1110";
    public static String EVENT_1113 = "1113";
    public static String EVENT_1114 = "1114";
    public static String EVENT_1115 = "1115";
    public static String EVENT_1116 = "1116";
    public static String EVENT_1117 = "1117";
    public static String EVENT_1118 = "1118";
    public static String EVENT_1119 = "1119";
    public static String EVENT_1121 = "1121";
    /**
     * 112101 to 112107 extend 1121 in the same way, with seven sub-numbers from 01 to 07.
     */
    public static String EVENT_112101 = "112101";
    public static String EVENT_112102 = "112102";
    public static String EVENT_112103 = "112103";
    public static String EVENT_112104 = "112104";
    public static String EVENT_112105 = "112105";
    public static String EVENT_112106 = "112106";
    public static String EVENT_112107 = "112107";
    public static String EVENT_1122 = "1122";
    public static String EVENT_1123 = "1123";
    public static String EVENT_1124 = "1124";
    public static String EVENT_1125 = "1125";
    public static String EVENT_1126 = "1126";
    public static String EVENT_1127 = "1127";
    public static String EVENT_1128 = "1128";
    public static String EVENT_1129 = "1129";
    public static String EVENT_1130 = "1130";
    public static String EVENT_1131 = "1131";
    /**
     * 1200 to 1224 is unbroken: all twenty-five numbers have a field.
     */
    public static String EVENT_1200 = "1200";
    public static String EVENT_1201 = "1201";
    public static String EVENT_1202 = "1202";
    public static String EVENT_1203 = "1203";
    public static String EVENT_1204 = "1204";
    public static String EVENT_1205 = "1205";
    public static String EVENT_1206 = "1206";
    public static String EVENT_1207 = "1207";
    public static String EVENT_1208 = "1208";
    public static String EVENT_1209 = "1209";
    public static String EVENT_1210 = "1210";
    public static String EVENT_1211 = "1211";
    public static String EVENT_1212 = "1212";
    public static String EVENT_1213 = "1213";
    public static String EVENT_1214 = "1214";
    public static String EVENT_1215 = "1215";
    public static String EVENT_1216 = "1216";
    public static String EVENT_1217 = "1217";
    public static String EVENT_1218 = "1218";
    public static String EVENT_1219 = "1219";
    public static String EVENT_1220 = "1220";
    public static String EVENT_1221 = "1221";
    public static String EVENT_1222 = "1222";
    public static String EVENT_1223 = "1223";
    public static String EVENT_1224 = "1224";
    /**
     * The 13 group has 1300, then 1304 to 1329 without 1311; 1301 to 1303 are absent.
     */
    public static String EVENT_1300 = "1300";
    public static String EVENT_1304 = "1304";
    public static String EVENT_1305 = "1305";
    public static String EVENT_1306 = "1306";
    public static String EVENT_1307 = "1307";
    public static String EVENT_1308 = "1308";
    public static String EVENT_1309 = "1309";
    public static String EVENT_1310 = "1310";
    public static String EVENT_1312 = "1312";
    public static String EVENT_1313 = "1313";
    public static String EVENT_1314 = "1314";
    public static String EVENT_1315 = "1315";
    public static String EVENT_1316 = "1316";
    public static String EVENT_1317 = "1317";
    public static String EVENT_1318 = "1318";
    public static String EVENT_1319 = "1319";
    public static String EVENT_1320 = "1320";
    public static String EVENT_1321 = "1321";
    public static String EVENT_1322 = "1322";
    public static String EVENT_1323 = "1323";
    public static String EVENT_1324 = "1324";
    public static String EVENT_1325 = "1325";
    public static String EVENT_1326 = "1326";
    public static String EVENT_1327 = "1327";
    public static String EVENT_1328 = "1328";
    public static String EVENT_1329 = "1329";
    /**
     * 1400 to 1403 is complete, and so are the runs that follow, 1500 to 1520 and 1600 to 1614.
     */
    public static String EVENT_1400 = "1400";
    public static String EVENT_1401 = "1401";
    public static String EVENT_1402 = "1402";
    public static String EVENT_1403 = "1403";
    public static String EVENT_1500 = "1500";
    public static String EVENT_1501 = "1501";
    public static String EVENT_1502 = "1502";
    public static String EVENT_1503 = "1503";
    public static String EVENT_1504 = "1504";
    public static String EVENT_1505 = "1505";
    public static String EVENT_1506 = "1506";
    public static String EVENT_1507 = "1507";
    public static String EVENT_1508 = "1508";
    public static String EVENT_1509 = "1509";
    public static String EVENT_1510 = "1510";
    public static String EVENT_1511 = "1511";
    public static String EVENT_1512 = "1512";
    public static String EVENT_1513 = "1513";
    public static String EVENT_1514 = "1514";
    public static String EVENT_1515 = "1515";
    public static String EVENT_1516 = "1516";
    public static String EVENT_1517 = "1517";
    public static String EVENT_1518 = "1518";
    public static String EVENT_1519 = "1519";
    public static String EVENT_1520 = "1520";
    public static String EVENT_1600 = "1600";
    public static String EVENT_1601 = "1601";
    public static String EVENT_1602 = "1602";
    public static String EVENT_1603 = "1603";
    public static String EVENT_1604 = "1604";
    public static String EVENT_1605 = "1605";
    public static String EVENT_1606 = "1606";
    public static String EVENT_1607 = "1607";
    public static String EVENT_1608 = "1608";
    public static String EVENT_1609 = "1609";
    public static String EVENT_1610 = "1610";
    public static String EVENT_1611 = "1611";
    public static String EVENT_1612 = "1612";
    public static String EVENT_1613 = "1613";
    public static String EVENT_1614 = "1614";
    /**
     * 1700 to 1705 is complete; the 18 group after it lacks only 1809.
     */
    public static String EVENT_1700 = "1700";
    public static String EVENT_1701 = "1701";
    public static String EVENT_1702 = "1702";
    public static String EVENT_1703 = "1703";
    public static String EVENT_1704 = "1704";
    public static String EVENT_1705 = "1705";
    public static String EVENT_1800 = "1800";
    public static String EVENT_1801 = "1801";
    public static String EVENT_1802 = "1802";
    public static String EVENT_1803 = "1803";
    public static String EVENT_1804 = "1804";
    public static String EVENT_1805 = "1805";
    public static String EVENT_1806 = "1806";
    public static String EVENT_1807 = "1807";
    public static String EVENT_1808 = "1808";
    public static String EVENT_1810 = "1810";
    public static String EVENT_1811 = "1811";
    public static String EVENT_1812 = "1812";
    public static String EVENT_1813 = "1813";
    public static String EVENT_1814 = "1814";
    public static String EVENT_1815 = "1815";
    public static String EVENT_1816 = "1816";
    public static String EVENT_1817 = "1817";
    /**
     * 1900 to 1922 is complete, with twenty-three fields.
     */
    public static String EVENT_1900 = "1900";
    public static String EVENT_1901 = "1901";
    public static String EVENT_1902 = "1902";
    public static String EVENT_1903 = "1903";
    public static String EVENT_1904 = "1904";
    public static String EVENT_1905 = "1905";
    public static String EVENT_1906 = "1906";
    public static String EVENT_1907 = "1907";
    public static String EVENT_1908 = "1908";
    public static String EVENT_1909 = "1909";
    public static String EVENT_1910 = "1910";
    public static String EVENT_1911 = "1911";
    public static String EVENT_1912 = "1912";
    public static String EVENT_1913 = "1913";
    public static String EVENT_1914 = "1914";
    public static String EVENT_1915 = "1915";
    public static String EVENT_1916 = "1916";
    public static String EVENT_1917 = "1917";
    public static String EVENT_1918 = "1918";
    public static String EVENT_1919 = "1919";
    public static String EVENT_1920 = "1920";
    public static String EVENT_1921 = "1921";
    public static String EVENT_1922 = "1922";
    /**
     * The 20 group has only 2000 and 2001. 2100 to 2110 and 2200 to 2205 follow as complete runs,
     * and there is no 23 group.
     */
    public static String EVENT_2000 = "2000";
    public static String EVENT_2001 = "2001";
    public static String EVENT_2100 = "2100";
    public static String EVENT_2101 = "2101";
    public static String EVENT_2102 = "2102";
    public static String EVENT_2103 = "2103";
    public static String EVENT_2104 = "2104";
    public static String EVENT_2105 = "2105";
    public static String EVENT_2106 = "2106";
    public static String EVENT_2107 = "2107";
    public static String EVENT_2108 = "2108";
    public static String EVENT_2109 = "2109";
    public static String EVENT_2110 = "2110";
    public static String EVENT_2200 = "2200";
    public static String EVENT_2201 = "2201";
    public static String EVENT_2202 = "2202";
    public static String EVENT_2203 = "2203";
    public static String EVENT_2204 = "2204";
    public static String EVENT_2205 = "2205";
    /**
     * 2400 to 2403 and 2500 to 2512 are complete runs.
     */
    public static String EVENT_2400 = "2400";
    public static String EVENT_2401 = "2401";
    public static String EVENT_2402 = "2402";
    public static String EVENT_2403 = "2403";
    public static String EVENT_2500 = "2500";
    public static String EVENT_2501 = "2501";
    public static String EVENT_2502 = "2502";
    public static String EVENT_2503 = "2503";
    public static String EVENT_2504 = "2504";
    public static String EVENT_2505 = "2505";
    public static String EVENT_2506 = "2506";
    public static String EVENT_2507 = "2507";
    public static String EVENT_2508 = "2508";
    public static String EVENT_2509 = "2509";
    public static String EVENT_2510 = "2510";
    public static String EVENT_2511 = "2511";
    public static String EVENT_2512 = "2512";
    /**
     * The 26 group skips 2610 to 2612: it runs from 2600 to 2609, then from 2613 to 2619.
     */
    public static String EVENT_2600 = "2600";
    public static String EVENT_2601 = "2601";
    public static String EVENT_2602 = "2602";
    public static String EVENT_2603 = "2603";
    public static String EVENT_2604 = "2604";
    public static String EVENT_2605 = "2605";
    public static String EVENT_2606 = "2606";
    public static String EVENT_2607 = "2607";
    public static String EVENT_2608 = "2608";
    public static String EVENT_2609 = "2609";
    public static String EVENT_2613 = "2613";
    public static String EVENT_2614 = "2614";
    public static String EVENT_2615 = "2615";
    public static String EVENT_2616 = "2616";
    public static String EVENT_2617 = "2617";
    public static String EVENT_2618 = "2618";
    public static String EVENT_2619 = "2619";
    /**
     * 2700 to 2713 and 2800 to 2802 are complete, and 2900 has no siblings.
     */
    public static String EVENT_2700 = "2700";
    public static String EVENT_2701 = "2701";
    public static String EVENT_2702 = "2702";
    public static String EVENT_2703 = "2703";
    public static String EVENT_2704 = "2704";
    public static String EVENT_2705 = "2705";
    public static String EVENT_2706 = "2706";
    public static String EVENT_2707 = "2707";
    public static String EVENT_2708 = "2708";
    public static String EVENT_2709 = "2709";
    public static String EVENT_2710 = "2710";
    public static String EVENT_2711 = "2711";
    public static String EVENT_2712 = "2712";
    public static String EVENT_2713 = "2713";
    public static String EVENT_2800 = "2800";
    public static String EVENT_2801 = "2801";
    public static String EVENT_2802 = "2802";
    public static String EVENT_2900 = "2900";
    /**
     * The 98 and 99 groups sit far above the rest, and each has only a 00 and a 01 member.
     */
    public static String EVENT_9800 = "9800";
    public static String EVENT_9801 = "9801";
    public static String EVENT_9900 = "9900";
    public static String EVENT_9901 = "9901";

    /**
     * Events named by what happened rather than by a numeric code. Each value is its own field
     * name.
     */
    public static String ACCOUNT_PROTECTION_LIST_COUNT = "ACCOUNT_PROTECTION_LIST_COUNT";
    /**
     * Any lookup by value must match case exactly. dailyCheck and shortcutClean below are the only
     * values here in mixed case.
     */
    public static String ACCOUNT_PROTECTION_STATE = "ACCOUNT_PROTECTION_STATE";
    public static String ANTI_LOST_ENABLED = "ANTI_LOST_ENABLED";
    public static String ANTI_LOST_SECTION_OPENED = "ANTI_LOST_SECTION_OPENED";
    public static String BUY_URL_OPEN = "BUY_URL_OPEN";
    public static String BUY_URL_PROTECTION_OPENED = "BUY_URL_PROTECTION_OPENED";
    public static String CLICK_RESET_PASSWORD = "CLICK_RESET_PASSWORD";
    public static String CLOUD_SCAN_ERROR = "CLOUD_SCAN_ERROR";
    public static String ENTER_PRIVACY_SPACE = "ENTER_PRIVACY_SPACE";
    public static String EVENT_ANTI_LOST = "EVENT_ANTI_LOST";
    public static String LINK_PROTECTION_OPENED = "LINK_PROTECTION_OPENED";
    public static String LINK_PROTECTION_STATE = "LINK_PROTECTION_STATE";
    public static String MEMBER_DIALOG_CONFIRM = "MEMBER_DIALOG_CONFIRM";
    public static String MEMORY_USAGE_RATE = "MEMORY_USAGE_RATE";
    public static String PRIVACY_BATCH_DELETE = "PRIVACY_BATCH_DELETE";
    public static String PRIVACY_DIAL_ENTRY = "PRIVACY_DIAL_ENTRY";
    public static String PRIVACY_IMPORT_SOURCE = "PRIVACY_IMPORT_SOURCE";
    public static String PRIVACY_MEMBER_DIALOG_CANCEL = "PRIVACY_MEMBER_DIALOG_CANCEL";
    public static String PRIVACY_MEMBER_DIALOG_CONFIRM = "PRIVACY_MEMBER_DIALOG_CONFIRM";
    /**
     * INFO and the four LOG names use no underscores, unlike their neighbours, but like them each
     * value equals its field name letter for letter.
     */
    public static String INFO = "INFO";
    public static String LOGPOLLUPGRADE = "LOGPOLLUPGRADE";
    public static String LOGCANPOLLUPGRADE = "LOGCANPOLLUPGRADE";
    public static String LOGHREFOPENURL = "LOGHREFOPENURL";
    public static String LOGPOLLFORCEUPGRADE = "LOGPOLLFORCEUPGRADE";
    public static String PRIVACY_OPEN_CLICK = "PRIVACY_OPEN_CLICK";
    public static String PRIVACY_PASSWORD_CLICK = "PRIVACY_PASSWORD_CLICK";
    public static String PROTECTION_OFF_CANCELED = "PROTECTION_OFF_CANCELED";
    public static String PROTECTION_OFF_CONFIRMED = "PROTECTION_OFF_CONFIRMED";
    public static String PROTECTION_SECTION_OPENED = "PROTECTION_SECTION_OPENED";
    public static String RANK_DAILY_VIEW = "RANK_DAILY_VIEW";
    public static String RANK_MONTHLY_VIEW = "RANK_MONTHLY_VIEW";
    public static String REPORT_COMPLETED = "REPORT_COMPLETED";
    public static String STATISTICS_SECTION_OPENED = "STATISTICS_SECTION_OPENED";
    public static String VIRUS_SECTION_OPENED = "VIRUS_SECTION_OPENED";
    public static String dailyCheck = "dailyCheck";
    public static String shortcutClean = "shortcutClean";

    /**
     * These five keys are private, so only code in this class can read them. Their values do not
     * match their field names, unlike the event identifiers.
     */
    private static String SUB_ID_1 = "subId1";
    private static String SUB_ID_2 = "subId2";
    private static String SUB_ID_3 = "subId3";
    private static String SUB_ID_4 = "subId4";
    private static String SUB_ID_5 = "subId5";
    /**
     * These keys are public, and their values, PkgName and ItemId, differ from their field names,
     * unlike every event identifier above.
     */
    public static String PKG_NAME_KEY = "PkgName";
    public static String ITEM_ID_KEY = "ItemId";

    private static String KEY_CONSTANT = "YOUR_API_KEY";

    /**
     * Nothing is kept from context, so no later call depends on this one having run, and release
     * need not follow it.
     */
    public static void initialize(Context context) {
    }

    public static void reportEvent(String subId) {
    }

    public static void reportEventWithValue(String subId, String value) {
    }

    public static void reportEventWithTwoValues(String subId, String tag, String extra) {
    }

    public static void reportEventWithThreeValues(String subId, String tag, String extra, String value) {
    }

    /**
     * This variant takes the widest set of arguments: subId, tag and extra as in the shorter
     * variants, two further values and a package name. None of them is read.
     */
    public static void reportEventFull(String subId, String tag, String extra, String subValue4,
                                       String subValue5, String packageName) {
    }

    public static void release(Context context) {
    }

    /**
     * reportEventImmediately and reportTimedEvent have the same three-string signature as
     * reportEventWithTwoValues, and like it they return without using their arguments.
     */
    public static void reportEventImmediately(String subId, String tag, String extra) {
    }

    public static void reportTimedEvent(String subId, String tag, String extra) {
    }
}
