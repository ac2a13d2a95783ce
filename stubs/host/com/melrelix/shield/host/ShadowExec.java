// Stand-in for the native process helpers behind com.jallaren.antivirus.antimallink.Exec: a
// Robolectric shadow that runs the command as a host process (a device path such as /system/bin/logcat that the
// host lacks runs the command of that name from the PATH, i.e. stubs/bin). In place of a pseudo-terminal the
// child writes stdout and stderr into a named pipe whose descriptor is returned; as on a pty, reading it fails
// once the child has ended (after a short grace period for the last output) or the descriptor was closed. The
// class's static block, which loads the helpers' library, does not run.
package com.melrelix.shield.host;

import com.jallaren.antivirus.antimallink.Exec;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Exec.class, isInAndroidSdk = false)
public class ShadowExec {

	private static final long GRACE_MILLIS = 300;

	static final class Subprocess {
		Process process;
		RandomAccessFile terminal;
		/** A second opening of the pipe, to wake a reader when the terminal closes. */
		RandomAccessFile waker;
	}

	private static final Map<Integer, Subprocess> byPid = new ConcurrentHashMap<>();
	private static final Map<FileDescriptor, Subprocess> byDescriptor = new ConcurrentHashMap<>();

	/** In place of the static block: the host has no native library to load. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/**
	 * Starts cmd with the non-null arguments arg0..arg5; element 0 of processId receives the child's pid. Returns
	 * the descriptor to read the child's output from, or null when no pipe could be made.
	 */
	@Implementation
	protected static FileDescriptor createSubprocess(String cmd, String arg0, String arg1, String arg2, String arg3,
			String arg4, String arg5, int[] processId) {
		List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add("exec \"$0\" \"$@\"");
		command.add(cmd.startsWith("/") && !new File(cmd).exists() ? new File(cmd).getName() : cmd);
		for (String arg : new String[] { arg0, arg1, arg2, arg3, arg4, arg5 }) {
			if (arg != null) {
				command.add(arg);
			}
		}
		Subprocess sub = new Subprocess();
		File fifo = null;
		try {
			fifo = File.createTempFile("exec-pty", ".fifo");
			fifo.delete();
			Process mkfifo = new ProcessBuilder("mkfifo", fifo.getPath()).start();
			if (mkfifo.waitFor() != 0) {
				return null;
			}
			// Opened for reading and writing, so neither these opens nor the child's open of the pipe block.
			sub.terminal = new RandomAccessFile(fifo, "rw");
			sub.waker = new RandomAccessFile(fifo, "rw");
			sub.process = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
					.redirectOutput(fifo).redirectErrorStream(true).start();
		} catch (IOException | InterruptedException e) {
			if (sub.terminal != null) {
				closeTerminal(sub);
			}
			return null;
		} finally {
			if (fifo != null) {
				fifo.delete();
			}
		}
		FileDescriptor fd;
		try {
			fd = sub.terminal.getFD();
		} catch (IOException e) {
			sub.process.destroy();
			closeTerminal(sub);
			return null;
		}
		int pid = (int) sub.process.pid();
		if (processId != null && processId.length > 0) {
			processId[0] = pid;
		}
		byPid.put(pid, sub);
		byDescriptor.put(fd, sub);
		sub.process.onExit().thenRun(() -> {
			try {
				Thread.sleep(GRACE_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			closeTerminal(sub);
		});
		return fd;
	}

	/** Waits for the child to end and returns its exit status; -1 for a pid this class did not start. */
	@Implementation
	protected static int waitFor(int processId) {
		Subprocess sub = byPid.get(processId);
		if (sub == null) {
			return -1;
		}
		try {
			int status = sub.process.waitFor();
			byPid.remove(processId);
			return status;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	/** Closes the descriptor; as with a pty master, the child is hung up (ended). */
	@Implementation
	protected static void close(FileDescriptor fd) {
		Subprocess sub = fd != null ? byDescriptor.get(fd) : null;
		if (sub == null) {
			return;
		}
		sub.process.destroy();
		try {
			sub.process.waitFor(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		closeTerminal(sub);
	}

	/**
	 * Closes the pipe end that the app reads, then writes one byte into the pipe: a reader blocked in read() wakes
	 * with that byte, and its next read fails on the closed descriptor.
	 */
	private static synchronized void closeTerminal(Subprocess sub) {
		if (sub.terminal == null) {
			return;
		}
		try {
			byDescriptor.remove(sub.terminal.getFD());
			sub.terminal.close();
		} catch (IOException e) {
			// already closed
		}
		sub.terminal = null;
		RandomAccessFile waker = sub.waker;
		sub.waker = null;
		if (waker != null) {
			// On its own thread: the write waits while the pipe is full and nobody reads it.
			Thread wake = new Thread(() -> {
				try {
					waker.write('\n');
					waker.close();
				} catch (IOException e) {
					// nobody to wake
				}
			}, "exec-pty-wake");
			wake.setDaemon(true);
			wake.start();
		}
	}
}
