package com.jallaren.antivirus.appprotocol;

/**
 * Plain holder for one text value; text starts null.
 */
public class Label {
    public String text;
}
