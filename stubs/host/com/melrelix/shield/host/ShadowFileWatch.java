// Stand-in for the device's inotify behind android.os.FileObserver, in place of Robolectric's shadow, which opens a
// watch service for every observer it creates and never closes it, so that a test run which starts the real-time
// monitor many times runs out of the host's inotify instances. This one watches only between startWatching and
// stopWatching, with a java.nio WatchService on each watched folder that exists (a file is watched through its
// folder), and reports CREATE, MODIFY and DELETE on its own thread, as Robolectric's does.
package com.melrelix.shield.host;

import android.os.FileObserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(FileObserver.class)
public class ShadowFileWatch {

	@RealObject
	private FileObserver real;
	private final List<File> files = new ArrayList<>();
	private int mask;
	private WatchService service;

	@Implementation
	protected void __constructor__(List<File> files, int mask) {
		this.files.addAll(files);
		this.mask = mask;
	}

	@Implementation
	protected synchronized void startWatching() {
		if (service != null) {
			return;
		}
		// the folder of each key, and the one file watched there (null for a watched folder)
		final Map<WatchKey, File[]> keys = new HashMap<>();
		try {
			for (File file : files) {
				File dir = file.isDirectory() ? file : file.getParentFile();
				if (dir == null || !dir.isDirectory()) {
					continue;
				}
				if (service == null) {
					service = FileSystems.getDefault().newWatchService();
				}
				keys.put(dir.toPath().register(service, StandardWatchEventKinds.ENTRY_CREATE,
						StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE),
						new File[] { dir, file.isDirectory() ? null : file });
			}
		} catch (IOException e) {
			stopWatching();
			return;
		}
		final WatchService watching = service;
		if (watching == null) {
			return;
		}
		Thread thread = new Thread(() -> {
			try {
				for (WatchKey key; (key = watching.take()) != null; key.reset()) {
					File[] watched = keys.get(key);
					for (WatchEvent<?> event : key.pollEvents()) {
						int kind = event.kind() == StandardWatchEventKinds.ENTRY_CREATE ? FileObserver.CREATE
								: event.kind() == StandardWatchEventKinds.ENTRY_MODIFY ? FileObserver.MODIFY
								: event.kind() == StandardWatchEventKinds.ENTRY_DELETE ? FileObserver.DELETE : 0;
						String name = String.valueOf(event.context());
						if (watched == null || (kind & mask) == 0
								|| (watched[1] != null && !watched[1].getName().equals(name))) {
							continue;
						}
						real.onEvent(kind, watched[1] == null ? name : null);
					}
				}
			} catch (InterruptedException | ClosedWatchServiceException e) {
				// stopped
			}
		}, "FileObserver");
		thread.setDaemon(true);
		thread.start();
	}

	@Implementation
	protected synchronized void stopWatching() {
		if (service != null) {
			try {
				service.close();
			} catch (IOException e) {
				// already closed
			}
			service = null;
		}
	}
}
