/*
 * Turns a server XML reply into data through SAX callbacks, filling two objects owned by the
 * caller: single values go into the ContentValues under element or attribute names, while repeated
 * structures such as options, messages, dialog boxes, news boxes, price points, free strategies
 * and features become list entries on the ProtocolResponse. startElement clears the shared text
 * buffer and reads attributes, characters appends body text, and endElement takes the trimmed
 * buffer and routes it by element name. Flags set by start tags (WAP charge, visible news box,
 * FreeStrategys, GprsTraffic) change how later end tags are routed, and none is ever reset within
 * one handler. Several end-tag branches write into the last list entry, so they need the matching
 * start tag to have added one.
 */
package com.jallaren.antivirus.request2;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jallaren.antivirus.appprotocol.FileEntry;
import com.jallaren.antivirus.appprotocol.KeyValue;
import com.jallaren.antivirus.appprotocol.Label;
import com.jallaren.antivirus.appprotocol.ProtocolEntry;
import com.jallaren.antivirus.appprotocol.ProtocolResponse;
import com.jallaren.antivirus.appprotocol.ServerInfo;
import com.jallaren.antivirus.appprotocol.UpdateInfo;
import com.jallaren.antivirus.payment.PaymentItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class ServerResponseHandler extends DefaultHandler2 {

	/**
	 * Keys are element local names or attribute names, so a later element or attribute with the
	 * same key overwrites an earlier value.
	 */
	private ContentValues values;
	private ProtocolResponse info;
	/**
	 * Set by a WapCharge start tag or a RegInfo whose type is wap; while set, every later Type end
	 * tag fills info.summary.
	 */
	private boolean isWap = false;
	/**
	 * Follows the isShow attribute of the most recent NewsBox; while true, Title and Content fill
	 * the last fileList entry instead of values.
	 */
	private boolean newsBoxShown = false;
	private boolean inFreeStrategys = false;
	private boolean inGprsTraffic = false;
	/**
	 * Body text of the current element; because every start tag clears it, a parent's end tag sees
	 * only text after its last child.
	 */
	private StringBuffer text;
	/**
	 * Entry built between a FreeStrategy start and end tag; the Name, ContentDesc and other setter
	 * branches need such a start tag to have come first.
	 */
	private ProtocolEntry freeStrategy;

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so chunks are appended rather than
		// replacing the buffer.
		text.append(ch, start, length);
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Scalar elements are stored only when their trimmed text is non-blank, so an empty
		// element keeps any earlier value; for example <UID> 42 </UID> stores "42" under UID.
		if (localName.equals("Command") || localName.equals("SessionInfo") || localName.equals("UID")
				|| localName.equals("UserType") || localName.equals("LevelName")
				|| localName.equals("IsRegistered") || localName.equals("expriedTime")
				|| localName.equals("ServiceExpiredTime") || localName.equals("VipPaymentUrl")
				|| localName.equals("IsCardChargeSuccess") || localName.equals("IsATSEnable")
				|| localName.equals("IsDeductEnable") || localName.equals("IsCallingEnable")
				|| localName.equals("IsBankAccountEnable") || localName.equals("IsAutoUpdateEnable")
				|| localName.equals("NextPayTime") || localName.equals("NextConnectTime")
				|| localName.equals("NextConnectInterval") || localName.equals("IsUninstallConnect")
				|| localName.equals("IsSoftWareExpired") || localName.equals("PurchasedVirusVersion")
				|| localName.equals("LatestVirusVersion") || localName.equals("Alias")
				|| localName.equals("Desc") || localName.equals("WapUrl")
				|| localName.equals("OperationType") || localName.equals("ReConfirmPrompt")
				|| localName.equals("PaymentCentreUrl") || localName.equals("NextStepCmd-YES")
				|| localName.equals("NextStepCmd-NO") || localName.equals("IsSendVisible")
				|| localName.equals("Number") || localName.equals("IsNeedReConfirm")
				|| localName.equals("IsReceiveReconfirmVisible") || localName.equals("IsSendReconfirmVisible")
				|| localName.equals("ReconfirmWaitTime") || localName.equals("ReconfirmNumber")
				|| localName.equals("ReconfirmMatch") || localName.equals("IsClickVisible")
				|| localName.equals("Internal") || localName.equals("Rule")
				|| localName.equals("PostData") || localName.equals("IsMsgVisible")
				|| localName.equals("PageIndex") || localName.equals("ConfirmMatch")
				|| localName.equals("SuccessSign") || localName.equals("CheckTime")
				|| localName.equals("AppName") || localName.equals("CustomerKey")
				|| localName.equals("Country") || localName.equals("Currency")
				|| localName.equals("TransactionRef") || localName.equals("IsBalanceAdequate")
				|| localName.equals("LocalVirusFile") || localName.equals("SelectedCharge")
				|| localName.equals("PaymentResult") || localName.equals("Notification")
				|| localName.equals("Description") || localName.equals("ErrorCode")
				|| localName.equals("IsDataIgnore") || localName.equals("QueryCode")
				|| localName.equals("QueryContent") || localName.equals("ReturnCode")
				|| localName.equals("Keyword") || localName.equals("SmsWaitTime")
				|| localName.equals("ResultCode") || localName.equals("Consumed")
				|| localName.equals("Total") || localName.equals("ResultCode")
				|| localName.equals("SmsLatestDate") || localName.equals("IsSecretCallUser")
				|| localName.equals("FreeTimeConnectExpired") || localName.equals("IsNeedSecurityDownload")
				|| localName.equals("BackupInfo") || localName.equals("ExpiredInternal")
				|| localName.equals("ExpiredPrompt") || localName.equals("IsRegistSuccess")) {
			if (!TextUtils.isEmpty(text.toString().trim())) {
				values.put(localName, text.toString().trim());
			}
			// Cleared so an enclosing element's end tag does not see this element's text.
			text.setLength(0);
		} else if (localName.equals("Type")) {
			// isWap is checked before inFreeStrategys, so after any WAP charge a Type inside a
			// FreeStrategy still goes to info.summary.
			if (isWap) {
				info.summary = text.toString().trim();
			} else if (inFreeStrategys) {
				freeStrategy.setType(text.toString().trim());
			} else {
				values.put("Type", text.toString().trim());
			}
			text.setLength(0);
		} else if (localName.equals("Balance")) {
			// Stored under Balance on both paths, and unlike the scalar group even when the text
			// is blank.
			if (inGprsTraffic) {
				values.put("Balance", text.toString().trim());
			} else {
				values.put(localName, text.toString().trim());
			}
			text.setLength(0);
		} else if (localName.equals("Count")) {
			// Count, Url and PaymentUrl are stored even when blank, replacing any earlier value.
			values.put("Count", text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("Url")) {
			values.put("Url", text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("PaymentUrl")) {
			values.put("PaymentUrl", text.toString().trim());
			text.setLength(0);
		} else if (localName.equalsIgnoreCase("Option")) {
			if (info.adwareList == null) {
				info.adwareList = new ArrayList<KeyValue>();
			}
			// The text becomes the value of the most recently added option; the start tag adds an
			// entry only when it has an id.
			int count = info.adwareList.size();
			if (count > 0) {
				KeyValue keyValue = info.adwareList.get(count - 1);
				keyValue.value = text.toString().trim();
				// an option without text is dropped again
				if (keyValue.value.length() == 0) {
					info.adwareList.remove(count - 1);
				}
			}
			text.setLength(0);
		} else if (localName.equals("Message")) {
			// Every Message end adds one Label, including one with empty text.
			if (info.virusList == null) {
				info.virusList = new ArrayList<Label>();
			}
			Label label = new Label();
			label.text = text.toString().trim();
			info.virusList.add(label);
			text.setLength(0);
		} else if (localName.equals("DialogBox")) {
			int count = info.permissionList.size();
			// Fills the entry that the matching DialogBox start tag appended.
			info.permissionList.get(count - 1).path = text.toString().trim();
		} else if (localName.equals("PurchaseKey") || localName.equals("ExactPrice")
				|| localName.equals("Quantity") || localName.equals("ItemDesc")
				|| localName.equals("Label")) {
			if (!TextUtils.isEmpty(text.toString().trim())) {
				values.put(localName, text.toString().trim());
			} else {
				// Blank numeric fields default to "0" so the PricePoint branch can read them as
				// numbers; blank string fields become "".
				if (localName.equals("ExactPrice") || localName.equals("Quantity")) {
					values.put(localName, "0");
				} else {
					values.put(localName, "");
				}
			}
		} else if (localName.equals("PricePoint")) {
			if (info.items == null) {
				info.items = new ArrayList<PaymentItem>();
			}
			// A PaymentItem is built only when all five keys exist and the three string fields are
			// non-empty; these keys stay in values, so a later PricePoint missing one child sees
			// the value from the one before.
			if (values.containsKey("PurchaseKey") && values.containsKey("ExactPrice")
					&& values.containsKey("Quantity") && values.containsKey("ItemDesc")
					&& values.containsKey("Label")
					&& !TextUtils.isEmpty(values.getAsString("PurchaseKey"))
					&& !TextUtils.isEmpty(values.getAsString("ItemDesc"))
					&& !TextUtils.isEmpty(values.getAsString("Label"))) {
				PaymentItem item = new PaymentItem(values.getAsString("PurchaseKey"),
						values.getAsFloat("ExactPrice"), values.getAsInteger("Quantity"),
						values.getAsString("ItemDesc"), values.getAsString("Label"));
				info.items.add(item);
			}
		} else if (localName.equals("Content")) {
			// Blank Content is ignored without touching values or fileList.
			if (TextUtils.isEmpty(text.toString().trim())) {
				return;
			}
			// While the latest NewsBox is shown, the text becomes that entry's message rather than
			// a value.
			if (newsBoxShown) {
				int count = info.fileList.size();
				info.fileList.get(count - 1).message = text.toString().trim();
			} else {
				values.put(localName, text.toString().trim());
				text.setLength(0);
			}
		} else if (localName.equals("Title")) {
			// Blank Title is ignored in the same way as blank Content.
			if (TextUtils.isEmpty(text.toString().trim())) {
				return;
			}
			if (newsBoxShown) {
				int count = info.fileList.size();
				info.fileList.get(count - 1).title = text.toString().trim();
			} else {
				values.put(localName, text.toString().trim());
				text.setLength(0);
			}
		} else if (localName.equals("URL")) {
			// URL is matched case-sensitively, so it and Url are kept under separate keys.
			values.put(localName, text.toString().trim());
			text.setLength(0);
		} else if (localName.equalsIgnoreCase("Prompt")) {
			// Inside FreeStrategys a Prompt goes to info.localPath; the name match ignores case.
			if (inFreeStrategys) {
				info.localPath = text.toString().trim();
			} else {
				values.put(localName, text.toString().trim());
			}
			text.setLength(0);
		} else if (localName.equals("Name")) {
			freeStrategy.setName(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("ContentDesc")) {
			freeStrategy.setContentDesc(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("TimeDesc")) {
			freeStrategy.setTimeDesc(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("TimeType")) {
			freeStrategy.setTimeType(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("ServiceTime")) {
			freeStrategy.setServiceTime(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("Param")) {
			freeStrategy.setParam(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("SmsContentPrefix")) {
			freeStrategy.setSmsContentPrefix(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("SmsContentSuffix")) {
			freeStrategy.setSmsContentSuffix(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("SmsCount")) {
			freeStrategy.setSmsCount(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("DownloadCount")) {
			freeStrategy.setDownloadCount(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("AvilableInterval")) {
			freeStrategy.setAvilableInterval(text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("FreeStrategy")) {
			// The finished entry joins serviceList, which the FreeStrategy start tag created.
			info.serviceList.add(freeStrategy);
			// By now child end tags have cleared the buffer, so this stores only text after the
			// last child, usually blank after trimming.
			values.put(localName, text.toString().trim());
			text.setLength(0);
		} else if (localName.equals("FreeTitle")) {
			// Free and member titles go to fields of info, not to values.
			info.mimeType = text.toString().trim();
			text.setLength(0);
		} else if (localName.equals("MemTitle")) {
			info.checksum = text.toString().trim();
			text.setLength(0);
		} else if (localName.equals("ReconfirmContent")) {
			if (info.appList == null) {
				info.appList = new ArrayList<String>();
			}
			// Each ReconfirmContent is appended, so appList keeps document order and duplicates.
			info.appList.add(text.toString().trim());
			text.setLength(0);
		}
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing here limits the buffer to this element's own text.
		text.setLength(0);
		if (localName.equals("MemberInfo")) {
			String isMember = attributes.getValue("isMember");
			String score = attributes.getValue("score");
			String increaseSpeed = attributes.getValue("increaseSpeed");
			String expriedTime = attributes.getValue("expriedTime");
			// Each attribute is copied only when present and non-empty, so a missing one leaves
			// earlier values alone.
			if (!TextUtils.isEmpty(isMember)) {
				values.put("isMember", isMember);
			}
			if (!TextUtils.isEmpty(score)) {
				values.put("score", score);
			}
			if (!TextUtils.isEmpty(increaseSpeed)) {
				values.put("increaseSpeed", increaseSpeed);
			}
			if (!TextUtils.isEmpty(expriedTime)) {
				values.put("expriedTime", expriedTime);
			}
		} else if (localName.equals("VirusForecast")) {
			String vfName = attributes.getValue("name");
			String level = attributes.getValue("level");
			String levelValue = attributes.getValue("levelValue");
			if (!TextUtils.isEmpty(vfName)) {
				// Stored as vfName, distinct from lvfName used for LocalVirusFile's name, so both
				// can sit in one map.
				values.put("vfName", vfName);
			}
			if (!TextUtils.isEmpty(level)) {
				values.put("level", level);
			}
			if (!TextUtils.isEmpty(levelValue)) {
				values.put("levelValue", levelValue);
			}
		} else if (localName.equals("PaymentCentreUrl")) {
			String community = attributes.getValue("openType");
			if (!TextUtils.isEmpty(community)) {
				// PaymentCentreUrl and PaymentUrl share the openType key; whichever comes later
				// wins.
				values.put("openType", community);
			}
		} else if (localName.equals("NextStepCmd-YES")) {
			String times = attributes.getValue("times");
			if (!TextUtils.isEmpty(times)) {
				values.put("times", times);
			}
		} else if (localName.equals("SmsCharge") || localName.equals("WapCharge")
				|| localName.equals("ZongWapCharge") || localName.equals("ZongSDKCharge")) {
			// Only WapCharge sets isWap; all four charge kinds store chargeId, which a later
			// GoogleInApp can overwrite.
			if (localName.equals("WapCharge")) {
				isWap = true;
			}
			String chargeId = attributes.getValue("chargeId");
			if (!TextUtils.isEmpty(chargeId)) {
				values.put("chargeId", chargeId);
			}
		} else if (localName.equals("PaymentUrl")) {
			String community = attributes.getValue("openType");
			if (!TextUtils.isEmpty(community)) {
				values.put("openType", community);
			}
		} else if (localName.equals("MonitotUrls")) {
		} else if (localName.equals("Notification")) {
			String id = attributes.getValue("id");
			String button = attributes.getValue("button");
			String event = attributes.getValue("event");
			String url = attributes.getValue("Url");
			if (!TextUtils.isEmpty(id)) {
				values.put("id", id);
			}
			if (!TextUtils.isEmpty(button)) {
				values.put("button", button);
			}
			if (!TextUtils.isEmpty(event)) {
				values.put("event", event);
			}
			if (!TextUtils.isEmpty(url)) {
				// This attribute shares the Url key with the Url element.
				values.put("Url", url);
			}
		} else if (localName.equals("RegInfo")) {
			String community = attributes.getValue("type");
			if (!TextUtils.isEmpty(community)) {
				// The type match ignores case, so WAP or Wap also set isWap.
				if (community.equalsIgnoreCase("wap")) {
					isWap = true;
				}
				values.put("type", community);
			}
		} else if (localName.equalsIgnoreCase("Option")) {
			String id = attributes.getValue("id");
			// An option without an id adds no entry.
			if (!TextUtils.isEmpty(id)) {
				KeyValue keyValue = new KeyValue();
				keyValue.key = id;
				if (info.adwareList == null) {
					info.adwareList = new ArrayList<KeyValue>();
				}
				info.adwareList.add(keyValue);
				String isGoogleInApp = attributes.getValue("IsGoogleInApp");
				// Any id-bearing option without IsGoogleInApp sets info.enabled to false; nothing
				// here sets it back to true.
				if (TextUtils.isEmpty(isGoogleInApp)) {
					info.enabled = false;
				}
			}
		} else if (localName.equals("Message")) {
		} else if (localName.equals("LocalVirusFile")) {
			String community = attributes.getValue("version");
			if (!TextUtils.isEmpty(community)) {
				values.put("version", community);
			}
			community = attributes.getValue("name");
			if (!TextUtils.isEmpty(community)) {
				// The name attribute is stored as lvfName; the element's own text is stored
				// separately under LocalVirusFile by the end tag.
				values.put("lvfName", community);
			}
			community = attributes.getValue("size");
			if (!TextUtils.isEmpty(community)) {
				values.put("size", community);
			}
			community = attributes.getValue("md5");
			if (!TextUtils.isEmpty(community)) {
				values.put("md5", community);
			}
		} else if (localName.equals("DialogBox")) {
			if (info.permissionList == null) {
				info.permissionList = new ArrayList<FileEntry>();
			}
			FileEntry file = new FileEntry();
			String position = attributes.getValue("postion");
			// The attribute is read under the name postion; Integer.valueOf throws
			// NumberFormatException on non-numeric text, which leaves this method.
			if (!TextUtils.isEmpty(position)) {
				file.size = Integer.valueOf(position);
			}
			position = attributes.getValue("isShow");
			// Only "Y", in any case, marks the box as shown; a missing or other value means
			// hidden.
			if (!TextUtils.isEmpty(position) && position.equalsIgnoreCase("Y")) {
				file.isDirectory = true;
			} else {
				file.isDirectory = false;
			}
			info.permissionList.add(file);
		} else if (localName.equals("NewsBox")) {
			if (info.fileList == null) {
				info.fileList = new ArrayList<UpdateInfo>();
			}
			UpdateInfo update = new UpdateInfo();
			String isShow = attributes.getValue("postion");
			if (!TextUtils.isEmpty(isShow)) {
				// The same postion attribute gives the news box its code.
				update.code = Integer.valueOf(isShow);
			}
			isShow = attributes.getValue("isShow");
			if (!TextUtils.isEmpty(isShow) && isShow.equalsIgnoreCase("Y")) {
				update.enabled = true;
				newsBoxShown = true;
			} else {
				update.enabled = false;
				newsBoxShown = false;
			}
			// The entry is added now so later Title and Content end tags can fill it as the last
			// list element.
			info.fileList.add(update);
		} else if (localName.equals("PricePoint")) {
			if (info.items == null) {
				// The list exists from the start tag onward, even if no item passes the end-tag
				// checks.
				info.items = new ArrayList<PaymentItem>();
			}
		} else if (localName.equals("FreeStrategys")) {
			// Never cleared, so Type, Prompt and other routing stays in strategy mode after the
			// FreeStrategys element closes.
			inFreeStrategys = true;
		} else if (localName.equals("FreeStrategy")) {
			if (info.serviceList == null) {
				info.serviceList = new ArrayList<ProtocolEntry>();
			}
			// Each FreeStrategy start tag replaces the current entry; the old one was already
			// added to serviceList at its end tag.
			freeStrategy = new ProtocolEntry();
			String id = attributes.getValue("ID");
			if (!TextUtils.isEmpty(id)) {
				freeStrategy.setId(id);
			}
		} else if (localName.equals("GprsTraffic")) {
			// Set for the rest of the document once a GprsTraffic start tag is seen.
			inGprsTraffic = true;
		} else if (localName.equals("Feature")) {
			if (info.receiverList == null) {
				info.receiverList = new ArrayList<ServerInfo>();
			}
			ServerInfo service = new ServerInfo();
			// Added before its attributes are read, so it is listed even when all of them are
			// missing.
			info.receiverList.add(service);
			String valueObj = attributes.getValue("commonUser");
			if (!TextUtils.isEmpty(valueObj)) {
				service.host = valueObj;
			}
			valueObj = attributes.getValue("member");
			if (!TextUtils.isEmpty(valueObj)) {
				service.port = valueObj;
			}
			valueObj = attributes.getValue("name");
			if (!TextUtils.isEmpty(valueObj)) {
				service.token = valueObj;
			}
		} else if (localName.equals("GoogleInApp")) {
			String chargeId = attributes.getValue("chargeId");
			if (!TextUtils.isEmpty(chargeId)) {
				// Shares the chargeId key with the charge elements.
				values.put("chargeId", chargeId);
			}
		} else if (localName.equals("DownloadData")) {
			String type = attributes.getValue("type");
			// Only downloads of type 8 are looked at.
			if (type.equals("8")) {
				String size = attributes.getValue("size");
				try {
					int value = Integer.parseInt(size);
					// only files below 2 MB are taken
					if (value < 2 * 1024 * 1024) {
						String url = attributes.getValue("url");
						if (!TextUtils.isEmpty(url)) {
							values.put("itpUrl", url);
						}
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * The handler fills both objects in place, so the caller reads them after parsing; the lists
	 * on info are created on first use.
	 */
	public ServerResponseHandler(ContentValues contentValues, ProtocolResponse responseInfo) {
		values = contentValues;
		info = responseInfo;
		text = new StringBuffer();
	}
}
