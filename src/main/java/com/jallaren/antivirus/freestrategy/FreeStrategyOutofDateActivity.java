package com.jallaren.antivirus.freestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.FreeStrategyKey;

/**
 * Shows the expiry prompt from the "prompt" extra, or a built-in text when it is absent or empty.
 */
public class FreeStrategyOutofDateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_strategy_outofdate);

        this.webView = (WebView)findViewById(R.id.wv_free_strategy_outofdate_prompt);
        this.webView.getSettings().setDefaultTextEncodingName( "utf-8" );
        this.webView.setBackgroundColor(0);
        
        Intent intent = getIntent();
        String htmlCode = intent.getStringExtra("prompt");
        
        if (!TextUtils.isEmpty(htmlCode)) {
            webView.loadDataWithBaseURL(
                    null, 
                    htmlCode, 
                    "text/html",
                    "utf-8", 
                    null);
            
          } else {
              // The hasFreeStrategy flag is cleared only on the fallback path; a supplied prompt
              // leaves it unchanged.
              AppPrefs2.getInstance2(this).freeStrategyPrefs.setBoolean(
                      FreeStrategyKey.hasFreeStrategy, false);
              
              String defaultHtml = getResources().getString(R.string.strategy_is_out_of_date);
              webView.loadDataWithBaseURL(null, defaultHtml, "text/html", "utf-8", null);
          }
    }

    private WebView webView;
}
