/*
 * Watches one directory and forwards each event to the owner as the directory path, a slash and
 * the name, so the owner's pending-scan keys are full paths.
 */
package com.jallaren.antivirus.scan;

import android.os.FileObserver;

/**
 * 子目录 监听
 */
class SubDirectoryObserver extends FileObserver{
	final DelayedFileObserver owner;
	private String path;

    public SubDirectoryObserver(DelayedFileObserver owner, String path, int mask) {
    	super(path, mask);
    	this.owner = owner;
    	this.path = path;
    }

    @Override
    public void onEvent(int event, String path) {
    	owner.onEvent(event, this.path + "/" + path);
    }
}
