package com.jallaren.antivirus.payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result codes of a payment session on the main thread. Each message's what is the
 * code, and the message itself is passed along for any object it carries.
 */
public abstract class MessageDispatchHandler extends Handler
{
    public MessageDispatchHandler()
    {
        super(Looper.getMainLooper());
    }

    protected abstract void dispatchMessage(int code, Message msg);

    @Override
    public void handleMessage(Message msg)
    {
        dispatchMessage(msg.what, msg);
    }
}
