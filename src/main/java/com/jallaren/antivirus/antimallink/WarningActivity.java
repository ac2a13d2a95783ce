/*
 * Warning screen for a flagged URL passed in the url extra and the optional describe extra. On
 * creation it stops the browser's background process, opens a UrlStore that stays open until
 * onDestroy, and shows the URL with its description. Close and Back stop the browser again, open
 * the help page and finish. Report sends the URL and then behaves like Open. Open removes the URL
 * from the black list, records a trimmed host label in lastHost and reloads the URL in a browser.
 */
package com.jallaren.antivirus.antimallink;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppUtil;

import java.net.URLDecoder;

public class WarningActivity extends Activity {

    String url;

    private String describe;

    private TextView titleView;

    private TextView urlView;

    private TextView describeView;

    private Button closeButton;

    private Button reportButton;

    private Button openButton;

    private UrlStore urlStore;

    /**
     * Set in onCreate and reused by ExitClickListener and onKeyDown.
     */
    ActivityManager activityManager;

    final void openUrl() {
        String blackUrl = "";
        if (url.startsWith("http://")) {
            blackUrl = url.substring(7);
        } else if (url.endsWith("/")) {
            blackUrl.substring(0, url.lastIndexOf("/"));
        } else {
            blackUrl = url;
        }

        // the user chose to open it, so drop it from the black list
        int id = urlStore.findBlackUrlId(blackUrl.toLowerCase());
        // Ids start at 1, so a positive id means the URL is on the black list.
        if (id > 0) {
            urlStore.deleteBlackUrl(blackUrl.toLowerCase());
        }

        int start = blackUrl.indexOf("."); // remove subdomain name
        if (start >= 0) {
            int end = blackUrl.indexOf(".", start + 1);
            if (end >= 0) {
                blackUrl = blackUrl.substring(start + 1, end + 1);
            } else {
                blackUrl = blackUrl.substring(0, start + 1);
            }
        }

        // Static, so the value outlives this activity after finish().
        lastHost = blackUrl;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        finish();
    }

    /**
     * Public and static, so it is shared by every instance. It stays null until openUrl first
     * runs.
     */
    public static String lastHost = null;

    final void openHelpPage() {
        Uri uri = null;
        // The help page address differs between an emulator and a device.
        if (NetworkHelper.isSimulator()) {
            uri = Uri.parse("http://m.jallaren.com/");
        } else {
            uri = Uri.parse("http://m.jallaren.com/en/");
        }
        Intent browser = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.antimallink_dialog);

        Intent intent = getIntent();

        activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Stops the browser as soon as the warning appears, with the same API-level split as
        // ExitClickListener.
        if (AppUtil.isFroyoOrLater()) {
            activityManager.killBackgroundProcesses(UrlFilter.getBrowserPackage(this));
        } else {
            activityManager.restartPackage("com.android.browser");
        }
        urlStore = new UrlStore(this);
        // openUrl, and through it the Report button, relies on this open store, and onDestroy
        // closes it.
        urlStore.openDatabase();

        // The url extra is required, and it is percent-decoded before use.
        url = intent.getStringExtra("url");
        url = URLDecoder.decode(url);
        describe = intent.getStringExtra("describe");

        if (!url.startsWith("http://")) {
            url = "http://" + url;
        } else if (url.endsWith("/")) {
            url = url.substring(0, url.lastIndexOf("/"));
        }

        urlView = (TextView) findViewById(R.id.linkNone);
        describeView = (TextView) findViewById(R.id.describe);

        urlView.setText(url + getString(R.string.may_be_ransom));

        // The description row is hidden when the extra is missing or empty.
        if (describe != null && describe.length() > 0) {
            describeView.setText(getString(R.string.malicious_behavior) + describe);
        } else {
            describeView.setVisibility(View.GONE);
        }

        titleView = (TextView) findViewById(R.id.display_title);
        titleView.setText(R.string.internet_block_start);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new ExitClickListener(this));

        reportButton = (Button) findViewById(R.id.report);
        reportButton.setOnClickListener(new ReportClickListener(this));

        openButton = (Button) findViewById(R.id.openweb);
        openButton.setOnClickListener(new OpenUrlClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in onCreate.
        urlStore.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close button: stop the browser, show the help
        // page, finish.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            if (AppUtil.isFroyoOrLater()) {
                activityManager.killBackgroundProcesses(UrlFilter.getBrowserPackage(this));
            } else {
                activityManager.restartPackage("com.android.browser");
            }

            openHelpPage();
            finish();
        }
        // Every key, Back included, still reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
