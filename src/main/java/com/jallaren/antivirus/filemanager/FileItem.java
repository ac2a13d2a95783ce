/*
 * Wraps a path as a File and picks a directory or file icon once, at construction, exposing the
 * name, the directory flag and a debug string.
 */
package com.jallaren.antivirus.filemanager;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.NameValue;

import java.io.File;
import java.util.Comparator;

public class FileItem {
	private  static final Comparator comparator = new FileComparator();
	NameValue icon = null;
	File file = null;
	
	
	public FileItem(String pathname) {
		super();
		file = new File(pathname);
		// A path that does not exist is not a directory, so it gets the file icon; the icon is not
		// updated if the disk changes later.
		if (file.isDirectory()) {
			icon = new NameValue("application/x-empty", R.drawable.file_item_0077);
		} else {
			icon = new NameValue("application/x-empty", R.drawable.file_item_00ec);
		}
	}
	public NameValue getIcon() {
		return icon;
	}
	
	
	
	public boolean isDirectory() {
		return file.isDirectory();
	}
	
	public String getName() {
		return file.getName();
	}
	
	
	@Override
	public String toString() {
		return String.format("(:PATH %s :MIME-TYPE: %s :IS-DIR %b)", file.getAbsolutePath(), getIcon(), isDirectory());
	}
	
	
	

}
