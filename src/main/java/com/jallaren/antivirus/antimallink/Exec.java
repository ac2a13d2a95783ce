/*
 * Java face of a native library that is loaded when the class first initializes. It starts a
 * command with six string arguments and writes the child's pid into processId[0], waits for a
 * pid's exit value, and closes the returned descriptor.
 */
package com.jallaren.antivirus.antimallink;

import com.jallaren.antivirus.common.CommonUtils;

import java.io.FileDescriptor;

public class Exec {

    static {
        CommonUtils.loadNativeLib("libnetqinexec.so");
    }

    public static native FileDescriptor createSubprocess(String cmd, String arg0, String arg1,
            String arg2, String arg3, String arg4, String arg5, int[] processId);

    public native void setPtyWindowSize(FileDescriptor fd, int row, int col, int xpixel, int ypixel);

    public static native int waitFor(int processId);

    public static native void close(FileDescriptor fd);
}
