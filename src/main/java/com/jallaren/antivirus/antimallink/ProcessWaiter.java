/*
 * Meant to run on its own thread, because the native waitFor blocks until the child with the given
 * pid exits.
 */
package com.jallaren.antivirus.antimallink;

import android.os.Handler;

/**
 *
 * 功能描述: 等待进程结束并把返回值发给 Handler
 *
 */
final class ProcessWaiter implements Runnable {

    final int processId;

    final Handler handler;

    ProcessWaiter(final int pId, final Handler h) {
        processId = pId;
        handler = h;
    }

    @Override
    public void run() {
        int exitValue = Exec.waitFor(processId);
        // The exit value becomes the message's what field.
        handler.sendEmptyMessage(exitValue);
    }

}
