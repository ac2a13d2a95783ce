/*
 * Gives Java access to a native library for traffic counters, root status and a table of network
 * connections, plus a helper that runs shell commands through su. The library is loaded when the
 * class is initialized, before any native method can run. finalize calls freeAll so native
 * resources are released when an instance is collected.
 */
package com.jallaren.antivirus.common;

import java.io.DataOutputStream;
import java.io.IOException;

public class JNIInterface {

	static {
		CommonUtils.loadNativeLib("libavcommon.so");
	}

	/**
	 * The command is written to su's standard input followed by "exit\n", so it must end with its
	 * own newline: "ls" without one becomes "lsexit". The call blocks until su exits, and I/O and
	 * interrupt errors are ignored.
	 */
	public static void execCommand(String command) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
	        DataOutputStream output = new DataOutputStream(process.getOutputStream());
	        output.writeBytes(command);
	        output.writeBytes("exit\n");
	        output.flush();
	        output.close();
	        try {
	            process.waitFor();
	        } catch (InterruptedException ie) {
	        }
		} catch(IOException e) {
		}
	}
    
    public native long getMobileRxBytes();

    public native long getMobileTxBytes();

    public native long getWifiRxBytes();

    public native long getWifiTxBytes();

    public native long getUidRxBytes(int uid);

    public native long getUidTxBytes(int uid);

    public native int GetConnectionCounts();

    public native int RefreshConnection();

    public native int GetRooted();

    public native int freeAll();

    public native String GetConnectionProtocol(int index);

    public native int GetConnectionUID(int index);

    public native String GetConnectionLocalIP(int index);

    public native int GetConnectionLocalPort(int index);

    public native String GetConnectionRemoteIP(int index);

    public native int GetConnectionRemotePort(int index);

    public native String GetConnectionStatus(int index);

    @Override
    protected void finalize() throws Throwable {
        freeAll();
        super.finalize();
    }
}
