/*
 * Walks a directory tree one entry at a time, using a Vector as a work list. setRoot seeds the
 * list from a root's children. Directories found there are expanded at once rather than queued.
 * Each call to next removes the head entry; if it is a directory, its children are pushed to the
 * front before it is returned. New entries always go ahead of older ones, which gives a
 * depth-first order. Callers check hasNext before next. countFiles is a separate static recursive
 * count that keeps no state.
 */
package com.jallaren.antivirus.scan;

import java.io.File;
import java.util.Vector;

public class FileTraverser {
	private Vector pathQueue;

	FileTraverser() {
		pathQueue = new Vector();
	}
	
	/**
	 * Recurses into every subdirectory. listFiles returns null for an unreadable path or one that
	 * is not a directory, and that path counts 0. With apkOnly, only names ending in "apk" in any
	 * letter case are counted.
	 */
	public static int countFiles(String root, boolean apkOnly) {
		int totalCount = 0;
		File[] files = new File(root).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					totalCount += countFiles(files[i].getAbsolutePath(), apkOnly);
				} else if (apkOnly) {
					if (files[i].getName().toLowerCase().endsWith("apk")) {
						totalCount++;
					}
				} else {
					totalCount++;
				}
			}
		}
		return totalCount;
	}

	/**
	 * Example: listing [a.txt, sub, b.txt] on the queue [X] gives [a.txt, X], then [a.txt, sub,
	 * X], then [b.txt, a.txt, sub, X]. The children's files come first in reverse listing order,
	 * then their directories, then the older entries. Failures are only printed.
	 */
	private void enqueueDir(FileEntry dir) {
		try {
			File[] files = new File(dir.path).listFiles();
			int nFirstInsert = 0;
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						FileEntry fileEntry = new FileEntry(files[i]
								.getAbsolutePath(), false, dir.depth + 1);
						pathQueue.insertElementAt(fileEntry, 0);
						nFirstInsert++;
					} else if (files[i].isDirectory()) {
						// create a fileEntry as the directory
						FileEntry fileEntry = new FileEntry(files[i]
								.getAbsolutePath(), true, dir.depth + 1);
						pathQueue.insertElementAt(fileEntry, nFirstInsert);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Hook called after a directory has been expanded into the queue
	public void onDirEnqueued() {
	}

	/**
	 * Discards any walk in progress before seeding. Root files get depth 0, and each root
	 * directory is expanded in place, so its children start at depth 1.
	 */
	public void setRoot(String root) {
		pathQueue.removeAllElements();

		try {
			File[] files = new File(root).listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						FileEntry fileEntry = new FileEntry(files[i]
								.getAbsolutePath(), false, 0);
						pathQueue.insertElementAt(fileEntry, 0);
					} else if (files[i].isDirectory()) {
						// create a fileEntry as the directory
						FileEntry fileEntry = new FileEntry(files[i]
								.getAbsolutePath(), true, 0);
						enqueueDir(fileEntry);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the queue is empty. A directory entry is returned as well, after its
	 * children have been queued, and onDirEnqueued runs after each such expansion.
	 */
	public FileEntry next() {
		FileEntry fileEntry = null;
		if (pathQueue.size() != 0) {
			fileEntry = (FileEntry) pathQueue.elementAt(0);
			pathQueue.remove(0);
			if (fileEntry.directory) {
				enqueueDir(fileEntry);
				onDirEnqueued();
			}
		}
		return fileEntry;
	}

	public boolean hasNext() {
		return !pathQueue.isEmpty();
	}
}
