package com.jallaren.antivirus.appprotocol;

/**
 * Plain pair of strings; both start null.
 */
public class KeyValue {
    public String key;
    public String value;
}
