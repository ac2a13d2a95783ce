/*
 * Walks a directory tree taken from a shared stack and registers one SubDirectoryObserver per
 * directory in owner.watchers, then starts them all in one pass. The walk is depth-first. Each
 * popped directory's subdirectories are pushed back onto the same stack, so the run empties the
 * stack it was given. Observers are only created during the walk. They are started once the whole
 * tree has been listed.
 */
package com.jallaren.antivirus.scan;

import java.io.File;
import java.util.List;
import java.util.Stack;

class DirectoryWatchTask implements Runnable {
    final DelayedFileObserver owner;
    /**
     * Shared with the caller and consumed by run; it holds the directory paths still to visit.
     */
    final Stack dirStack;

    DirectoryWatchTask(DelayedFileObserver obs, Stack dirtyDirs) {
        owner = obs;
        dirStack = dirtyDirs;
    }

    public void run() {
        // The list of this start; stopWatching drops it, and a later start makes a new one.
        List watchers = owner.watchers;
        try {
            while (!dirStack.isEmpty()) {
                String path = (String) dirStack.pop();
                if (path != null) {
                    synchronized (watchers) {
                        watchers.add(new SubDirectoryObserver(owner, path, owner.mask));
                    }
                    File dir = new File(path);
                    // listFiles returns null when the path cannot be listed as a directory. Such a
                    // path keeps the observer just added but contributes no children.
                    File[] files = dir.listFiles();
                    if (null != files) {
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            if (null != file) {
                                if (file.isDirectory() &&
                                        !file.getName().equals(".") &&
                                        !file.getName().equals("..")) {
                                    String tmpPath = file.getPath();
                                    if (null != tmpPath) {
                                        dirStack.push(tmpPath);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Starts every observer in the list only after the whole tree is registered, and
            // only while watching was not stopped meanwhile.
            synchronized (watchers) {
                if (watchers == owner.watchers) {
                    // The cast is unchecked; any non-observer element would throw here and be
                    // swallowed by the catch below.
                    for (SubDirectoryObserver observer : (List<SubDirectoryObserver>) watchers) {
                        if (observer != null)
                            observer.startWatching();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
