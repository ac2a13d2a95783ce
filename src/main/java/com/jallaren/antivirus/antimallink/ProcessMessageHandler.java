/*
 * Handler that ProcessWaiter posts to when a spawned logcat child exits.
 */
package com.jallaren.antivirus.antimallink;

import android.os.Handler;
import android.os.Message;

/**
 *
 * 功能描述: 接收进程退出消息，不做处理
 *
 */
final class ProcessMessageHandler extends Handler {

    /**
     * The exit value arrives as msg.what.
     */
    @Override
    public void handleMessage(final Message msg) {
    }

}
