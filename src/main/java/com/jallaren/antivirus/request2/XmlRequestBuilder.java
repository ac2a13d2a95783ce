/*
 * Builds the XML text of one client request and returns it as a string. build stores a command
 * number, then toXml appends sections into the shared xml buffer in a fixed order: header, mobile,
 * client, service and charges sections, a command-specific section, and the closing tag. The data
 * comes from the ContentValues passed in, from the ProtocolResponse fields, and from stored
 * preferences and static configuration. The command field decides both how SMSCenter is looked up
 * and which helper fills SpecificInfo. Building has side effects: the SMS register flag can be
 * reset, requestInfo.silent can be set, and the error-log branch copies, deletes and reads files
 * on external storage.
 */
package com.jallaren.antivirus.request2;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jallaren.android.NetworkHelper;
import com.jallaren.android.SystemInfo;
import com.jallaren.antivirus.appprotocol.ProtocolResponse;
import com.jallaren.antivirus.util.FileCopier;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.Base64Codec;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PaymentKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SmsRegisterKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.SmsInterceptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holds the inputs for one request and collects its output in xml. Nothing ever clears the buffer,
 * so a second build call on the same instance appends a second document after the first one.
 */
public class XmlRequestBuilder {
    /**
     * After build, this holds the same text that build returns.
     */
    public StringBuffer xml;
    private Context context;
    private ContentValues values;
    /**
     * Only build sets this; until then it is 0, which matches no case in appendSpecificInfo.
     */
    private int command;
    /**
     * Gives the header, charges and specific sections their session and charge fields, and gets
     * its silent flag set in appendSpecificInfo.
     */
    private ProtocolResponse requestInfo;

    public XmlRequestBuilder(ContentValues values, Context context, ProtocolResponse info) {
        this.values = values;
        this.context = context;
        this.requestInfo = info;
        xml = new StringBuffer();
    }

    /**
     * The call order sets the element order inside Request. appendHeader must run first because it
     * writes the XML declaration and the opening Request tag, and appendRequestEnd must run last
     * to close it.
     */
    private String toXml() {
        appendHeader();
        appendMobileInfo();
        appendClientInfo();
        appendServiceInfo();
        appendChargesInfo();
        appendSpecificInfo();
        appendRequestEnd();
        return xml.toString();
    }

    private void appendHeader() {
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<Request>\n");
        xml.append("\t<Protocol>");
        xml.append("A-AV/6.2");
        xml.append("</Protocol>\n\t<Command>");
        xml.append(command);
        xml.append("</Command>\n\t<IsMandatory>");
        // IsMandatory is Y when requestInfo.loaded is true and N otherwise; a null or empty
        // keyword leaves SessionInfo empty.
        if (requestInfo.loaded)
            xml.append("Y");
        else
            xml.append("N");
        xml.append("</IsMandatory>\n\t<SessionInfo>");
        if (!TextUtils.isEmpty(requestInfo.keyword))
            xml.append(requestInfo.keyword);
        xml.append("</SessionInfo>\n");
    }

    private void appendRequestEnd() {
        xml.append("</Request>");
    }

    private void appendMobileInfo() {
        xml.append("\t<MobileInfo>\n");
        xml.append("\t\t<Model>");
        xml.append(AppConfig.deviceModel);
        xml.append("</Model>\n");
        xml.append("\t\t<Language>");
        // Language here and SoftLanguage in ClientInfo both take their value from
        // NetworkHelper.getDialingCode().
        xml.append(NetworkHelper.getDialingCode());
        xml.append("</Language>\n");
        xml.append("\t\t<Country>");
        xml.append("86");
        xml.append("</Country>\n");

        xml.append("\t\t<IMEI>");
        // A missing IMEI, IMSI or WIFIMAC value leaves its element empty; the null check stops
        // StringBuffer.append from writing the text null.
        if (values.getAsString("IMEI") != null)
            xml.append(values.getAsString("IMEI"));
        xml.append("</IMEI>\n");

        xml.append("\t\t<IMSI>");
        if (values.getAsString("IMSI") != null)
            xml.append(values.getAsString("IMSI"));
        xml.append("</IMSI>\n");

        xml.append("\t\t<WIFIMAC>");
        if (values.getAsString("WIFIMAC") != null)
            xml.append(values.getAsString("WIFIMAC"));
        xml.append("</WIFIMAC>\n");

        xml.append("\t\t<SMSCenter>");
        // SMSCenter is filled only when SystemInfo.isChinaRegion() is true. Command 19 uses
        // resolveSmsCenterCode and every other command uses getSmsCenterCode; outside that region
        // the element stays empty.
        if (SystemInfo.isChinaRegion()) {
            if (command == 19) {
                xml.append(SmsInterceptor.resolveSmsCenterCode(context));
            } else {
                xml.append(SmsInterceptor.getSmsCenterCode(context));
            }
        }
        xml.append("</SMSCenter>\n");
        xml.append("\t\t<LAC>");
        // LAC and CellID fall back to 1 when the key is missing or its value is empty, e.g. LAC=""
        // gives <LAC>1</LAC>. APN falls back to an empty element in the same cases.
        if (values.containsKey("LAC") && (!values.getAsString("LAC").equals("")))
            xml.append(values.getAsString("LAC"));
        else
            xml.append("1");
        xml.append("</LAC>\n");
        xml.append("\t\t<CellID>");
        if (values.containsKey("CellID") && (!values.getAsString("CellID").equals("")))
            xml.append(values.getAsString("CellID"));
        else
            xml.append("1");
        xml.append("</CellID>\n");
        xml.append("\t\t<APN>");
        if (values.containsKey("APN") && (!values.getAsString("APN").equals("")))
            xml.append(values.getAsString("APN"));
        else
            xml.append("");
        xml.append("</APN>\n");
        xml.append("\t\t<Timezone>");
        xml.append(AppConfig.deviceSecret);
        xml.append("</Timezone>\n");
        xml.append("\t</MobileInfo>\n");
    }

    private void appendClientInfo() {
        xml.append("\t<ClientInfo>\n");
        xml.append("\t\t<SoftLanguage>");
        xml.append(NetworkHelper.getDialingCode());
        xml.append("</SoftLanguage>\n");
        xml.append("\t\t<PlatformID>");
        xml.append(AppConfig.clientId);
        xml.append("</PlatformID>\n");
        xml.append("\t\t<EditionID>");
        xml.append(AppConfig.buildNumber);
        xml.append("</EditionID>\n");
        xml.append("\t\t<SubCoopID>");
        // When the stored channel id is empty, the fixed value 206822 is sent instead.
        String eChanelID = StringBoolSettings.getStringSetting(context, AppStartupKey.chanelid);

        if (eChanelID.equals(""))
            eChanelID = "206822";
        xml.append(eChanelID);
        xml.append("</SubCoopID>\n");

        String installReferrer = AppPrefs2.getInstance2(context).imConfigPrefs
                .getString(AppStartupKey.installReferrrer);
        // InstallReferrer is written only when a value is stored. It goes inside CDATA, and each
        // ]]> in it is split across two sections, e.g. a]]>b becomes a]]]]><![CDATA[>b, so the
        // referrer text cannot close the section early.
        if (!TextUtils.isEmpty(installReferrer)) {
            xml.append("\t\t<InstallReferrer><![CDATA[");
            xml.append(installReferrer.replace("]]>", "]]]]><![CDATA[>"));
            xml.append("]]></InstallReferrer>\n");
        }

        xml.append("\t\t<IsSupportInAppPayment>");
        // When the preference is unset it defaults to false, so the element gets N.
        boolean isSupportInAppPayment = AppPrefs2
                .getInstance2(context).payPrefs
                .getBoolean(PaymentKey.isSupportInAppPayment,
                        Boolean.valueOf(false));
        xml.append(isSupportInAppPayment ? "Y" : "N");
        xml.append("</IsSupportInAppPayment>\n");

        xml.append("\t</ClientInfo>\n");
    }

    private void appendServiceInfo() {
        xml.append("\t<ServiceInfo>\n");
        xml.append("\t\t<UID>");
        if (values.containsKey("UID"))
            xml.append(values.getAsString("UID"));
        xml.append("</UID>\n");
        xml.append("\t\t<Business>");
        xml.append("101");
        xml.append("</Business>\n");
        xml.append("\t\t<LocalVirusVersion>");
        if (values.containsKey("LocalVirusVersion"))
            xml.append(values.getAsString("LocalVirusVersion"));
        xml.append("</LocalVirusVersion>\n");

        // ClientScene defaults to 0 when the caller does not supply it.
        xml.append("\t\t<ClientScene>");
        if (values.containsKey("ClientScene"))
            xml.append(values.getAsString("ClientScene"));
        else
            xml.append(0);
        xml.append("</ClientScene>\n");

        // sms register status, valid for one day after sending
        xml.append("\t\t<ISmsSent>");
        PrefsWrapper guidePrefs = AppPrefs2.getInstance2(context).guidePrefs;
        String register_flag = null;
        long send_time = guidePrefs
                .getLong(SmsRegisterKey.sms_register_sms_send_time);
        boolean isSended = guidePrefs.getBoolean(
                SmsRegisterKey.sms_register_is_send, Boolean.valueOf(false));
        // The flag is Y only when the send flag is set and fewer than 86400000 ms (24 hours) have
        // passed since the stored send time, e.g. 23 hours gives Y and 25 hours gives N. Every N
        // result also writes false back to the send flag, so once it expires it stays off until it
        // is set again.
        if (isSended
                && System.currentTimeMillis() - send_time < 86400000L)
            register_flag = "Y";
        else {
            register_flag = "N";
            guidePrefs.setBoolean(SmsRegisterKey.sms_register_is_send,
                    Boolean.valueOf(false));
        }
        xml.append(register_flag);
        xml.append("</ISmsSent>\n");

        xml.append("\t</ServiceInfo>\n");
    }

    private void appendChargesInfo() {
        xml.append("\t<ChargesInfo>\n");
        xml.append("\t\t<SelectedCharges>");
        // SelectedCharges, PaymentResult and ChargeId come from requestInfo.prefix, offset and
        // suffix. offset is written only when it is positive, so 0 or a negative value leaves
        // PaymentResult empty.
        if (!TextUtils.isEmpty(requestInfo.prefix))
            xml.append(requestInfo.prefix);
        xml.append("</SelectedCharges>\n");
        xml.append("\t\t<PaymentResult>");
        if (requestInfo.offset > 0)
            xml.append(requestInfo.offset);
        xml.append("</PaymentResult>\n");
        xml.append("\t\t<ChargeId>");
        if (!TextUtils.isEmpty(requestInfo.suffix))
            xml.append(requestInfo.suffix);
        xml.append("</ChargeId>\n");

        // The signed-purchase elements are added only when isSendJson is set. Any exception is
        // printed and swallowed, so the closing ChargesInfo tag is still written.
        try {
            AppPrefs2 pref = AppPrefs2.getInstance3();
            if (pref.payPrefs.getBoolean(PaymentKey.isSendJson,
                    Boolean.valueOf(false))) {
                xml.append("\t\t<SignedData>");
                String s = pref.payPrefs.getString(PaymentKey.androidMarketJson);
                // The stored JSON string is split on a literal asterisk and only the first piece
                // is sent. A string with no asterisk is sent whole.
                String[] androidMarketJson = s.split("\\*");

                xml.append("<![CDATA[" + androidMarketJson[0] + "]]>");
                xml.append("</SignedData>\n");
                xml.append("\t\t<Signature>");
                xml.append(pref.payPrefs.getString(PaymentKey.signature, ""));
                xml.append("</Signature>\n");
                xml.append("\t\t<TransactionRef>");
                xml.append(pref.payPrefs
                        .getString(PaymentKey.transactionRef));
                xml.append("</TransactionRef>\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        xml.append("\t</ChargesInfo>\n");
    }

    private void appendSpecificInfo() {
        xml.append("\t<SpecificInfo>\n");
        // Only the listed command numbers add elements. For any other command, SpecificInfo holds
        // at most the service-time elements added below.
        switch (command) {
        case 22:
            appendUpdateVersions();
            break;
        case 16:
            appendErrorLog();
            break;
        case 18:
            appendLogInfo();
            break;
        case 2:
            appendCardNumber();
            break;
        case 12:
            appendTargetVirusVersion();
            break;
        case 27:
            appendInstalledApps();
            break;
        case 13:
            appendVirusFileName();
            break;
        case 19:
            appendExtendedInfo();
            break;
        case 11:
            appendIsBackground();
            break;
        case 32:
            appendTrafficCheck();
            break;
        case 30:
            appendPhoneNum();
            break;
        default:
            break;
        }

        // This check runs for every command, using the key made from
        // FreeStrategyKey.is_free_task_finish. When the value is true, building the request sets
        // requestInfo.silent and adds the ServiceTime and TimeType elements.
        if (values
                .getAsBoolean(FreeStrategyKey.is_free_task_finish + "")) {
            requestInfo.silent = true;
            appendServiceTime();
        }

        xml.append("\t</SpecificInfo>\n");
    }

    /**
     * Used for command 19. AdditionInfo and LogInfo are always empty, and only CardNumber can
     * carry a value, which is passed through escapeXml.
     */
    private void appendExtendedInfo() {
        xml.append("\t\t<AdditionInfo>");
        xml.append("</AdditionInfo>\n");
        xml.append("\t\t<LogInfo>");
        xml.append("</LogInfo>\n");
        xml.append("\t\t<CardNumber>");
        if (values.containsKey("CardNumber"))
            xml.append(escapeXml(values.getAsString("CardNumber")));
        xml.append("</CardNumber>\n");
    }

    /**
     * The card number goes through escapeXml, so characters such as < and & become entities before
     * they reach the element.
     */
    private void appendCardNumber() {
        xml.append("\t\t<CardNumber>");
        if (values.containsKey("CardNumber"))
            xml.append(escapeXml(values.getAsString("CardNumber")));
        xml.append("</CardNumber>\n");
    }

    private void appendUpdateVersions() {
        xml.append("\t\t<IsBackground>");
        // IsBackground is Y only when the key exists and its value is true; a missing key gives N.
        // Each IsBackground helper below repeats this same block, so a change to the rule has to
        // be made in each copy.
        if (values.containsKey("IsBackground")) {
            if (values.getAsBoolean("IsBackground"))
                xml.append("Y");
            else
                xml.append("N");
        } else
            xml.append("N");
        xml.append("</IsBackground>\n");

        xml.append("\t\t<MaliciousSmsVersion>");
        xml.append("</MaliciousSmsVersion>\n");
        xml.append("\t\t<FirewallVersion>");
        xml.append("</FirewallVersion>\n");
        xml.append("\t\t<ProcessVersion>");
        xml.append("</ProcessVersion>\n");
        xml.append("\t\t<MiscDataVersion>");
        xml.append("</MiscDataVersion>\n");
        xml.append("\t\t<TrojanDataVersion>");
        xml.append("</TrojanDataVersion>\n");
        xml.append("\t\t<DeductFeeDataVersion>");
        xml.append("</DeductFeeDataVersion>\n");

        // The three extra version elements are added only in the China region, and only
        // InComingTelephoneVersion carries a value.
        if (SystemInfo.isChinaRegion()) {
            xml.append("\t\t<InComingTelephoneVersion>");
            xml.append(AppPrefs.getIncomingPhoneNumberVersion(context
                    .getApplicationContext()));
            xml.append("</InComingTelephoneVersion>\n");
            xml.append("\t\t<RealNameVersion>");
            xml.append("</RealNameVersion>\n");
            xml.append("\t\t<OperatorSegmentVersion>");
            xml.append("</OperatorSegmentVersion>\n");
        }
    }

    private void appendIsBackground() {
        xml.append("\t\t<IsBackground>");
        if (values.containsKey("IsBackground")) {
            if (values.getAsBoolean("IsBackground"))
                xml.append("Y");
            else
                xml.append("N");
        } else
            xml.append("N");
        xml.append("</IsBackground>\n");
    }

    private void appendTargetVirusVersion() {
        xml.append("\t\t<IsBackground>");
        if (values.containsKey("IsBackground")) {
            if (values.getAsBoolean("IsBackground"))
                xml.append("Y");
            else
                xml.append("N");
        } else
            xml.append("N");
        xml.append("</IsBackground>\n");

        xml.append("\t\t<TargetVirusVersion>");
        if (values.containsKey("TargetVirusVersion"))
            xml.append(values.getAsString("TargetVirusVersion"));
        xml.append("</TargetVirusVersion>\n");
    }

    private void appendVirusFileName() {
        xml.append("\t\t<IsBackground>");
        if (values.containsKey("IsBackground")) {
            if (values.getAsBoolean("IsBackground"))
                xml.append("Y");
            else
                xml.append("N");
        } else
            xml.append("N");
        xml.append("</IsBackground>\n");

        xml.append("\t\t<VirusFileName>");
        // VirusFileName comes from requestInfo.cloudDesc and is empty when that is null or empty;
        // IsLastFile is always Y.
        if (!TextUtils.isEmpty(requestInfo.cloudDesc))
            xml.append(requestInfo.cloudDesc);
        xml.append("</VirusFileName>\n");
        xml.append("\t\t<IsLastFile>");
        xml.append("Y");
        xml.append("</IsLastFile>\n");
    }

    private void appendInstalledApps() {
        xml.append("\t\t<IsBackground>");
        if (values.containsKey("IsBackground")) {
            if (values.getAsBoolean("IsBackground"))
                xml.append("Y");
            else
                xml.append("N");
        } else
            xml.append("N");
        xml.append("</IsBackground>\n");
        xml.append("\t\t<InstalledApps>");
        xml.append("</InstalledApps>\n");
    }

    private void appendErrorLog() {
        xml.append("\t\t<IsBackground>");
        if (values.containsKey("IsBackground")) {
            if (values.getAsBoolean("IsBackground"))
                xml.append("Y");
            else
                xml.append("N");
        } else
            xml.append("N");
        xml.append("</IsBackground>\n");

        xml.append("\t\t<MaliciousSmsVersion>");
        xml.append("</MaliciousSmsVersion>\n");
        xml.append("\t\t<FirewallVersion>");
        xml.append("</FirewallVersion>\n");
        xml.append("\t\t<ProcessVersion>");
        xml.append("</ProcessVersion>\n");
        xml.append("\t\t<MiscDateVersion>");
        xml.append("</MiscDateVersion>\n");
        xml.append("\t\t<TrojanDataVersion>");
        xml.append("</TrojanDataVersion>\n");
        xml.append("\t\t<AdditionInfo>");
        xml.append("</AdditionInfo>\n");
        xml.append("\t\t<LogInfo>");
        // LogInfo takes the text read by AvLogWriter.readLog for this context and appends it
        // without escaping.
        xml.append(new String(AvLogWriter.readLog(context)));
        xml.append("</LogInfo>\n");
        xml.append("\t\t<FirewallInfo>");
        xml.append("</FirewallInfo>\n");

        // copy the error log aside, drop the original and send the copy's content
        File sdcardpath = Environment.getExternalStorageDirectory();
        // Both paths are in the nqtest folder under the external storage root.
        String orgFile = sdcardpath.getAbsolutePath() + "/nqtest/errorlog.txt";
        String tmpFile = sdcardpath.getAbsolutePath() + "/nqtest/errorlog_tmp.txt";
        boolean copied = false;
        try {
            FileCopier.copy(orgFile, tmpFile);
            copied = true;
        } catch (Exception e) {
        }

        // The original file is deleted only after the copy succeeded, so a failed copy leaves
        // errorlog.txt in place for the next request.
        File del = new File(orgFile);
        if (copied && del.exists()) {
            del.delete();
        }

        File logFile = new File(tmpFile);
        // A missing or empty temp file adds no LogErrorInfo element. Otherwise the file is read
        // with a single read call into an array sized to its length, then Base64-encoded and
        // appended.
        if (logFile.exists() && logFile.length() > 0) {
            xml.append("\t\t<LogErrorInfo>![CDATA[");
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(logFile);
                byte[] data = new byte[(int) logFile.length()];
                inputStream.read(data);
                byte[] encode = Base64Codec.encode(data);
                xml.append(new String(encode));
                inputStream.close();
                // The temp copy is deleted only after a successful read. If reading fails, the
                // file is kept and a fixed error text is appended instead of data.
                logFile.delete();
            } catch (FileNotFoundException e) {
                xml.append("error occured when read file.");
            } catch (IOException e) {
                xml.append("error occured when read file.");
            }
            xml.append("]]</LogErrorInfo>\n");
        }
    }

    private void appendLogInfo() {
        xml.append("\t\t<AdditionInfo>");
        xml.append("</AdditionInfo>\n");
        xml.append("\t\t<LogInfo>");
        xml.append(new String(AvLogWriter.readLog(context)));
        xml.append("</LogInfo>\n");
    }

    private void appendTrafficCheck() {
        xml.append("\t\t<GPRSTrafficCheck>\n");
        xml.append("\t\t\t<SMSContent>");
        // The SMS content is escaped through escapeXml; a missing key leaves SMSContent empty.
        if (values.containsKey("trafficSmsContent")) {
            String content = values.getAsString("trafficSmsContent");
            xml.append(escapeXml(content));
        }
        xml.append("</SMSContent>\n");
        xml.append("</GPRSTrafficCheck>\n");
    }

    private void appendPhoneNum() {
        xml.append("\t\t<PhoneNum>");
        // The phone number is escaped the same way, and a missing key leaves PhoneNum empty.
        if (values.containsKey("PhoneNum")) {
            String PhoneNum = values.getAsString("PhoneNum");
            xml.append(escapeXml(PhoneNum));
        }
        xml.append("</PhoneNum>\n");
    }

    private void appendServiceTime() {
        // Each element is written only when its key exists and its value is non-empty. The two
        // checks are independent, so ServiceTime or TimeType can appear without the other.
        if (values.containsKey("ServiceTime")) {
            String serviceTime = values.getAsString("ServiceTime");
            if (!TextUtils.isEmpty(serviceTime)) {
                xml.append("\t\t<ServiceTime>");
                xml.append(serviceTime);
                xml.append("</ServiceTime>\n");
            }
        }
        if (values.containsKey("TimeType")) {
            String timeType = values.getAsString("TimeType");
            if (!TextUtils.isEmpty(timeType)) {
                xml.append("\t\t<TimeType>");
                xml.append(timeType);
                xml.append("</TimeType>\n");
            }
        }
    }

    /**
     * Returns null for null input. Otherwise TextUtils.htmlEncode replaces &, <, > and both quote
     * characters with entities, e.g. a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeXml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * The only public entry point. It stores the command so that every append step can see it,
     * then returns the finished document. The same call can change stored preferences through the
     * SMS flag and, for command 16, files on external storage.
     */
    public String build(int command) {
        this.command = command;
        return toXml();
    }
}
