package com.jallaren.antivirus.scan;

/**
 * A path met by FileTraverser, whether it is a directory, and its depth below the root.
 */
class FileEntry {
	final String path;
	final boolean directory;
	final int depth;

	FileEntry(String path, boolean directory, int depth) {
		this.path = path;
		this.directory = directory;
		this.depth = depth;
	}
}
