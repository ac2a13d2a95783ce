/*
 * Keeps at most one payment session in a static field, guarded by the class lock. start builds a
 * session that tags the PaymentIntent with a key made from the current time and starts it as a
 * service. takeCallback later returns the stored callback only to a caller that presents the same
 * key, and a wrong key drops the session. getActivity and clear read and drop the session's
 * activity.
 */
package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.content.Context;

public class PaymentSession {
    private static PaymentSession instance = null;
    private Context appContext;
    private PaymentIntent intent;
    private MessageDispatchHandler callback;
    private String sessionKey;
    public Activity activity;

    private PaymentSession(Context context, MessageDispatchHandler callback, 
            PaymentIntent intent, Activity activity) {
        // The intent is not checked here; a null intent fails at putExtra below, which start also
        // catches.
        if (null == callback || null == context) {
            throw new NullPointerException();
        }
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        this.intent = intent;
        this.activity = activity;
        // The key is the current time in milliseconds written in hex, so 255 ms would give "ff".
        // It rides in the intent extra so it can later be handed back to takeCallback.
        this.sessionKey = Long.toHexString(System.currentTimeMillis());
        this.intent.putExtra("com.jallaren.payment.key", sessionKey);        
    }

    protected static synchronized Activity getActivity() {
        return (null == instance) ? null : instance.activity;
    }

    protected static synchronized MessageDispatchHandler takeCallback(String sessionKey) {
        if (null == instance) {
            return null;
        }
        // Comparing the session with a String uses the overridden equals below, which matches the
        // key and also clears instance on a mismatch.
        if (!instance.equals(sessionKey)) {
            instance = null;
            return null;
        }
        return instance.callback;
    }

    public static synchronized boolean start(Context context,
            MessageDispatchHandler callback, PaymentIntent intent, Activity activity) {
        if (null == instance) {
            // If the constructor throws, instance stays null. If launch throws after construction,
            // the new session stays stored and start returns false.
            try {
                instance = new PaymentSession(context, callback, intent, activity);
                return instance.launch();
            } catch (Exception e) {
                // Do nothing.
            }
        } else {
            // A call while a session already exists drops that session and returns false without
            // launching, so a second call is needed to start a new one.
            instance = null;
        }
        return false;
    }

    protected static synchronized void clear() {
        if (null != instance) {
            instance.activity = null;
            instance = null;
        }
    }

    public boolean launch() throws PaymentException {
        if (!intent.isValid()) {
            return false;
        }
        // The "destroy" extra is removed before each start so a flag left on a reused intent is
        // not sent with it.
        intent.removeExtra("destroy");
        appContext.startService(intent);
        return true;
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (null == obj || !(obj instanceof String)) {
            return false; 
        }
        if (sessionKey.equals((String) obj)) {
            return true;
        } else {
            instance = null;
            return false;
        }
    }
}
