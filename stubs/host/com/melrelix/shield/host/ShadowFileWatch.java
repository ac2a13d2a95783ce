// Stand-in for the device's inotify behind android.os.FileObserver, in place of Robolectric's shadow, which opens a
// watch service for every observer it creates and never closes it, so that a test run which starts the real-time
// monitor many times runs out of the host's inotify instances. This one watches only between startWatching and
// stopWatching, with a java.nio WatchService on each watched folder that exists (a file is watched through its
// folder), and reports CREATE, MODIFY and DELETE on its own thread, as Robolectric's does. As inotify does, it
// reports CLOSE_WRITE after a file's CREATE and MODIFYs, once no process of the device (this JVM and the commands it
// runs) holds the file open for writing.
package com.melrelix.shield.host;

import android.os.FileObserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
			// the files being written, each with the name its events carry
			Map<File, String> writing = new LinkedHashMap<>();
			try {
				while (true) {
					WatchKey key = writing.isEmpty() ? watching.take() : watching.poll(50, TimeUnit.MILLISECONDS);
					if (key != null) {
						report(key.pollEvents(), keys.get(key), writing);
						key.reset();
					}
					for (Iterator<Map.Entry<File, String>> it = writing.entrySet().iterator(); it.hasNext();) {
						Map.Entry<File, String> file = it.next();
						if (!openForWriting(file.getKey())) {
							it.remove();
							if ((FileObserver.CLOSE_WRITE & mask) != 0) {
								real.onEvent(FileObserver.CLOSE_WRITE, file.getValue());
							}
						}
					}
				}
			} catch (InterruptedException | ClosedWatchServiceException e) {
				// stopped
			}
		}, "FileObserver");
		thread.setDaemon(true);
		thread.start();
	}

	/** Reports a key's events; a file created or modified is being written until it is closed. */
	private void report(List<WatchEvent<?>> events, File[] watched, Map<File, String> writing) {
		for (WatchEvent<?> event : events) {
			int kind = event.kind() == StandardWatchEventKinds.ENTRY_CREATE ? FileObserver.CREATE
					: event.kind() == StandardWatchEventKinds.ENTRY_MODIFY ? FileObserver.MODIFY
					: event.kind() == StandardWatchEventKinds.ENTRY_DELETE ? FileObserver.DELETE : 0;
			String name = String.valueOf(event.context());
			if (watched == null || kind == 0 || (watched[1] != null && !watched[1].getName().equals(name))) {
				continue;
			}
			File file = new File(watched[0], name);
			if (kind == FileObserver.DELETE) {
				writing.remove(file);
			} else if (!file.isDirectory()) {
				writing.put(file, watched[1] == null ? name : null);
			}
			if ((kind & mask) != 0) {
				real.onEvent(kind, watched[1] == null ? name : null);
			}
		}
	}

	/** Whether this JVM or a command it runs has the file open for writing (its descriptors in /proc). */
	private static boolean openForWriting(File file) {
		Path path;
		try {
			path = file.getCanonicalFile().toPath();
		} catch (IOException e) {
			return false;
		}
		List<ProcessHandle> device = new ArrayList<>();
		device.add(ProcessHandle.current());
		ProcessHandle.current().descendants().forEach(device::add);
		for (ProcessHandle process : device) {
			File[] fds = new File("/proc/" + process.pid() + "/fd").listFiles();
			for (int i = 0; fds != null && i < fds.length; i++) {
				try {
					if (Files.readSymbolicLink(fds[i].toPath()).equals(path)) {
						for (String line : Files.readAllLines(Paths.get("/proc/" + process.pid() + "/fdinfo/" + fds[i].getName()))) {
							// the open flags, in octal: O_WRONLY or O_RDWR
							if (line.startsWith("flags:") && (Integer.parseInt(line.substring(6).trim(), 8) & 3) != 0) {
								return true;
							}
						}
					}
				} catch (IOException e) {
					// closed meanwhile
				}
			}
		}
		return false;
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
