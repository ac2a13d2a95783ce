package com.jallaren.antivirus.appprotocol;

/**
 * One entry of a protocol list. Every field stays a raw string; nothing is parsed into numbers
 * here.
 */
public class ProtocolEntry {
    private String id;
    private String type;
    private String name;
    private String serviceTime;
    private String timeType;
    private String param;
    private String contentDesc;
    private String timeDesc;
    private String smsCount;
    private String smsContentPrefix;
    private String smsContentSuffix;
    private String downloadCount;
    private String avilableInterval;

    /**
     * Splits on the literal "%!%", because none of its characters is special in a regex. Trailing
     * empty entries are dropped, and a null input throws NullPointerException.
     */
    public static String[] splitEntries (String entries) {
        return entries.split("%!%");
    }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;
    }

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getServiceTime () {
        return serviceTime;
    }

    public void setServiceTime (String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getTimeType () {
        return timeType;
    }

    public void setTimeType (String timeType) {
        this.timeType = timeType;
    }

    public String getParam () {
        return param;
    }

    public void setParam (String param) {
        this.param = param;
    }

    public String getContentDesc () {
        return contentDesc;
    }

    public void setContentDesc (String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getTimeDesc () {
        return timeDesc;
    }

    public void setTimeDesc (String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getSmsCount () {
        return smsCount;
    }

    public void setSmsCount (String smsCount) {
        this.smsCount = smsCount;
    }

    public String getSmsContentPrefix () {
        return smsContentPrefix;
    }

    public void setSmsContentPrefix (String smsContentPrefix) {
        this.smsContentPrefix = smsContentPrefix;
    }

    public String getSmsContentSuffix () {
        return smsContentSuffix;
    }

    public void setSmsContentSuffix (String smsContentSuffix) {
        this.smsContentSuffix = smsContentSuffix;
    }

    public String getDownloadCount () {
        return downloadCount;
    }

    public void setDownloadCount (String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getAvilableInterval () {
        return avilableInterval;
    }

    public void setAvilableInterval (String avilableInterval) {
        this.avilableInterval = avilableInterval;
    }

    /**
     * Fields are assigned by position, not by the key before "=". For example, the fourth "#" part
     * always goes to serviceTime, whatever key it carries. Parts past index 12 are ignored, and
     * fields missing from a short entry keep their previous values. Returns this so it can be
     * chained.
     */
    public ProtocolEntry parseFields (String entry) {
        String[] fields = entry.split("#");

        for(int i=0; i<fields.length; i++) {
            String field = fields[i];

            switch (i) {
                case 0:
                    // The value is everything after the first "=", so "name=a=b" gives "a=b". With
                    // no "=", indexOf is -1 and the whole part is kept.
                    setId(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 1:
                    setType(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 2:
                    setName(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 3:
                    setServiceTime(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 4:
                    setTimeType(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 5:
                    setParam(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 6:
                    setContentDesc(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 7:
                    setTimeDesc(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 8:
                    setSmsCount(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 9:
                    setSmsContentPrefix(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 10:
                    setSmsContentSuffix(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 11:
                    setDownloadCount(field.substring(field.indexOf("=")+1, field.length()));
                    break;
                case 12:
                    setAvilableInterval(field.substring(field.indexOf("=")+1, field.length()));
                    break;
            }
        }

        return this;
    }

    @Override
    public String toString() {
        // Writes the same "#"-separated key=value order that parseFields reads back. A null field
        // prints as "null" and parses back as that text. A value containing "#" shifts every later
        // field on re-parse.
        return "id=" + getId() +
                "#type=" + getType() +
                "#name=" + getName() +
                "#serviceTime=" + getServiceTime() +
                "#timeType=" + getTimeType() +
                "#param=" + getParam() +
                "#contentDesc=" + getContentDesc() +
                "#timeDesc=" + getTimeDesc() +
                "#smsCount=" + getSmsCount() +
                "#smsContentPrefix=" + getSmsContentPrefix() +
                "#smsContentSuffix=" + getSmsContentSuffix() +
                "#downloadCount=" + getDownloadCount() +
                "#avilableInterval=" + getAvilableInterval();
    }
}
