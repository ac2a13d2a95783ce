package com.jallaren.antivirus.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;

import com.jallaren.android.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Walks an operator's WAP charge pages on its own thread. The first page is WAPURL, fetched with
 * RequestMethod (WAPPostData as the body of a POST); each following page is the link that WAPRule
 * finds on the current one (its first group, or the whole match), except on page WAPPageIndex,
 * where WAPConfirmMatch picks the confirm link. That page's text is first sent as 1003 and the walk
 * waits for proceed(). The walk ends when a page contains WAPSuccessSign, or after WAPCount pages.
 * With WAPInternal the pages go through the APN proxy. A failed fetch is tried WAPRetryCount more
 * times.
 *
 * Final codes: 201 paid (success sign found), 202 network failure, 203 a link was not found or
 * the success sign never appeared, 207 cancelled.
 */
class PaymentWorker extends Thread
{
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 45 * 1000;

    private final Context context;
    private final Intent intent;
    private final Handler handler;
    private final Object lock = new Object();
    private boolean proceeded;
    private volatile boolean cancelled;

    PaymentWorker(Context context, Intent intent, Handler handler)
    {
        this.context = context;
        this.intent = intent;
        this.handler = handler;
    }

    final void proceed()
    {
        synchronized (lock) {
            proceeded = true;
            lock.notifyAll();
        }
    }

    final void cancel()
    {
        cancelled = true;
        interrupt();

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run()
    {
        int code;

        try {
            code = walk();
        } catch (IOException e) {
            code = 202;
        } catch (InterruptedException e) {
            code = 207;
        }

        if (cancelled) {
            code = 207;
        }

        handler.sendEmptyMessage(code);
    }

    private int walk() throws IOException, InterruptedException
    {
        String url = intent.getStringExtra("WAPURL");
        String method = intent.getStringExtra("RequestMethod");
        String postData = intent.getStringExtra("WAPPostData");
        String successSign = intent.getStringExtra("WAPSuccessSign");
        Pattern rule = Pattern.compile(intent.getStringExtra("WAPRule"));
        Pattern confirm = Pattern.compile(intent.getStringExtra("WAPConfirmMatch"));
        int count = Math.max(1, intent.getIntExtra("WAPCount", 1));
        int pageIndex = intent.getIntExtra("WAPPageIndex", 0);

        String page = fetch(url, "POST".equals(method) ? postData : null);

        for (int step = 1; !cancelled; step++) {
            if (successSign.length() > 0 && page.contains(successSign)) {
                return 201;
            }

            if (step >= count) {
                return 203;
            }

            Pattern linkPattern = rule;

            if (step == pageIndex) {
                waitForProceed(Html.fromHtml(page).toString().trim());
                linkPattern = confirm;
            }

            Matcher m = linkPattern.matcher(page);

            if (!m.find()) {
                return 203;
            }

            String link = Html.fromHtml((m.groupCount() > 0) ? m.group(1) : m.group()).toString().trim();
            url = new URL(new URL(url), link).toString();
            page = fetch(url, null);
        }

        return 207;
    }

    private void waitForProceed(String text) throws InterruptedException
    {
        synchronized (lock) {
            proceeded = false;
            handler.sendMessage(handler.obtainMessage(1003, text));

            while (!proceeded && !cancelled) {
                lock.wait();
            }
        }
    }

    private String fetch(String url, String postData) throws IOException
    {
        int tries = 1 + Math.max(0, intent.getIntExtra("WAPRetryCount", 0));
        IOException last = null;

        for (int i = 0; i < tries && !cancelled; i++) {
            try {
                return fetchOnce(url, postData);
            } catch (IOException e) {
                last = e;
            }
        }

        throw (last != null) ? last : new IOException("cancelled");
    }

    private String fetchOnce(String url, String postData) throws IOException
    {
        Proxy proxy = intent.getBooleanExtra("WAPInternal", false) ? NetworkHelper.getProxy(context) : null;
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) ((proxy != null) ? u.openConnection(proxy) : u.openConnection());

        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);

            if (postData != null) {
                byte[] body = postData.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }

            int status = conn.getResponseCode();

            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status);
            }

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;

            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }

            in.close();

            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
