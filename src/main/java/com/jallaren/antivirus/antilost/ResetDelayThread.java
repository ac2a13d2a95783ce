/*
 * Thread that waits three seconds and then texts the given message to the sender address of the
 * manager reached through the VolumeMaxRunnable task.
 */
package com.jallaren.antivirus.antilost;

import com.jallaren.antivirus.SmsInterceptor;

class ResetDelayThread extends Thread
{
    final VolumeMaxRunnable task;
    final String message;

    ResetDelayThread(VolumeMaxRunnable lockTask, String messageText)
    {
        this.task = lockTask;
        this.message = messageText;
    }

    public void run()
    {
        try
        {
            // If the thread is interrupted during the wait, the message is not sent.
            sleep(3000);
            SmsInterceptor.sendMultipartSms(task.monitor.context, message, Boolean.valueOf(false), task.monitor.senderAddress);
        }
        catch(InterruptedException e)
        {  e.printStackTrace();
        }
    }
}
