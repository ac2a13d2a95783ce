package com.jallaren.antivirus.appprotocol;

/**
 * One file listing entry. size is an int, so it tops out near 2 GB.
 */
public class FileEntry {
    public String path;
    public boolean isDirectory;
    public int size;
}
