package com.jallaren.antivirus.appprotocol;

/**
 * Plain holder with public fields. Nothing here checks or defaults the values.
 */
public class UpdateInfo {
    public int code;
    public boolean enabled;
    public String title;
    public String message;
}
