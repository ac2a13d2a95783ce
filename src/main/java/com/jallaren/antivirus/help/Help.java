/*
 * Shows the help page in a WebView at a fixed portrait orientation, loading the address held in
 * the helpUrl string resource. The title bar is removed before setContentView, as Android
 * requires, and any exception from the string lookup or the load is caught and dropped.
 */
package com.jallaren.antivirus.help;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.jallaren.antivirus.R;

/**
 * The help page.
 */
public class Help extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WebView browser = (WebView) findViewById(R.id.webView);
		try {
			int url_id = R.string.helpUrl;
			browser.loadUrl(getString(url_id));
		}catch(Exception e){}
    }
}
