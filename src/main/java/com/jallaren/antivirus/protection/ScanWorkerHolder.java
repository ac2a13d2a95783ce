/*
 * Owns a ProtectionWatchThread that is started in the constructor and reports back through a
 * FloatWindowHandler bound to this holder. The holder forwards messages, link initialization, stop
 * and log dumps to that thread.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.os.Handler;

import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class ScanWorkerHolder {
    Context context;

    /**
     * Field initializers run before the constructor body, so handler on the line below is already
     * created when it is passed to the thread here.
     */
    public ScanWorkerHolder(Context context) {
        this.context = context;
        worker = new ProtectionWatchThread(this.context, handler);
        worker.start();
    }

    public void stopWorker() {
        worker.destroy();
    }

    /**
     * 发送相关消息
     *
     * @param msgcode
     * @param obj
     */
    public void sendMessage(int msgcode, Object obj) {
        if (worker != null) {
            worker.sendWorkerMessage(msgcode, obj);
        }
    }

    public void startWorker() {
        worker.initAntiMalLink();
    }

    private ProtectionWatchThread worker = null;
    private Handler handler = new FloatWindowHandler(this);

    public void dump(FileDescriptor fd, FileOutputStream fileOutputStream) {
        worker.startLogReader(fd, fileOutputStream);
    }
}
