package com.jallaren.antivirus.appprotocol;

import com.jallaren.antivirus.payment.PaymentItem;

import java.util.List;

/**
 * Mutable holder whose public fields callers set directly.
 */
public class ProtocolResponse {

    public String signature;
    public int resultCode;
    public int priority;
    public String cloudId;
    public String cloudName;
    public String type;
    public boolean success;
    public int total;
    public String checksum;
    public String mimeType;
    public int pageIndex;
    public String title;
    public List apps;
    public String summary;
    public String imei;
    public String channel;
    public String extra;
    public int errorMessage;
    public int status;
    public List<PaymentItem> items;
    public int pageSize;
    public int threatCount;
    public int safeCount;
    public List<Label> virusList;
    public List<Label> trojanList;
    public List<KeyValue> adwareList;
    public int safeLevel;
    public List<FileEntry> permissionList;
    public List<UpdateInfo> fileList;
    public List<ProtocolEntry> serviceList;
    public List<ServerInfo> receiverList;
    public String serverUrl;
    public String downloadUrl;
    public String fileName;
    public String cloudUrl;
    public String cloudDesc;
    public int errorCode;
    public String contentType;
    public boolean forceUpdate;
    public String resultText;
    public int progress;
    public String confirmText;
    public String cancelText;
    public String promptText;
    public String updateDesc;
    public int count;
    public int versionCode;
    public String message;
    public String url;
    public String path;
    public String localPath;
    public int fileSize;
    public String version;
    public String md5;
    public int timeout;
    public boolean verified;
    public boolean isDirectory;
    public boolean cancelled;
    public boolean notify;
    public int nextCommandId;
    public String description;
    public List<String> appList;
    public String token;
    public boolean silent;
    /** Reply values read by ProtocolClient and the payment screens. */
    public String keyword;
    public boolean hasMore;
    public int pageNo;
    public String createTime;
    public int sceneCode;
    public String category;
    public String source;
    public int ignoredCount;
    public String language;
    public String currency;
    public String number;
    public String content;
    public int duration;
    public String rawData;
    public int level;
    public String detail;
    public String successSign;
    /** Request values written into ChargesInfo and IsMandatory by XmlRequestBuilder. */
    public String prefix;
    public String suffix;
    public int offset;
    public boolean loaded;
    /**
     * Fields from here have explicit defaults. Those above start at Java's 0, false or null.
     */
    public boolean isOk = false;
    public int selectedIndex = -1;
    public boolean isRemote = false;
    public int retryCount = 0;
    public String name = "";
    public String packageName = "";
    public boolean enabled = true;
    public boolean isLocal = false;
    public boolean isChanged = false;
    public boolean isFinished = false;
    public boolean needRetry = false;
    public int httpStatus = 200;
    public boolean showDialog = true;
    public boolean cacheHit = false;

    /**
     * Empties and drops every list, then nulls every String field. Lists are cleared before being
     * dropped, so any other holder of the same list sees it empty. Primitive fields keep their
     * values. name and packageName end up null rather than their "" default, so reads after
     * release need a null check.
     */
    public void release() {
        if(appList != null){
            appList.clear();
            appList = null;
        }
        if(apps != null){
            apps.clear();
            apps = null;
        }
        if(items != null){
            items.clear();
            items = null;
        }
        if(virusList != null){
            virusList.clear();
            virusList = null;
        }
        if(trojanList != null){
            trojanList.clear();
            trojanList = null;
        }
        if(adwareList != null){
            adwareList.clear();
            adwareList = null;
        }
        if(permissionList != null){
            permissionList.clear();
            permissionList = null;
        }
        if(fileList != null){
            fileList.clear();
            fileList = null;
        }
        if(serviceList != null){
            serviceList.clear();
            serviceList = null;
        }
        if(receiverList != null){
            receiverList.clear();
            receiverList = null;
        }

        message = null;
        name = null;
        url = null;
        path = null;
        localPath = null;
        packageName = null;
        version = null;
        md5 = null;
        description = null;
        token = null;
        signature = null;
        cloudId = null;
        cloudName = null;
        type = null;
        checksum = null;
        mimeType = null;
        title = null;
        summary = null;
        imei = null;
        channel = null;
        extra = null;
        serverUrl = null;
        downloadUrl = null;
        fileName = null;
        cloudUrl = null;
        cloudDesc = null;
        contentType = null;
        resultText = null;
        confirmText = null;
        cancelText = null;
        promptText = null;
        updateDesc = null;
        keyword = null;
        createTime = null;
        category = null;
        source = null;
        language = null;
        currency = null;
        number = null;
        content = null;
        rawData = null;
        detail = null;
        successSign = null;
        prefix = null;
        suffix = null;
    }
}
