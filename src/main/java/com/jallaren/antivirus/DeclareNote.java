/*
 * Shows a titled WebView page chosen by the webview_type extra: 1, or a missing extra, loads the
 * terms of use, and 2 loads the security and privacy policy.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class DeclareNote extends Activity {
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is the no-title window feature and orientation 1 is portrait; the feature must
        // be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.declare);
        setRequestedOrientation(1);
        TextView textWebTitle = (TextView) findViewById(R.id.xmlTitle);
        WebView webWebXml = (WebView) findViewById(R.id.webXmlText);
        Intent intent = getIntent();
        // Any other type leaves the title unset and url at its initial value.
        switch (Integer.valueOf(intent.getIntExtra("webview_type", 1)).intValue()) {
            case 1:
                textWebTitle.setText(R.string.TermsOfUse);
                this.url = getString(R.string.termsofuseforchina);
                break;
            case 2:
                textWebTitle.setText(R.string.SecurityAndPrivacyPolicy);
                this.url = getString(R.string.SecurityAndPrivacyPolicyForChinaURL);
                break;
        }
        // Exceptions from loadUrl are ignored, and the activity stays open.
        try {
            webWebXml.loadUrl(this.url);
        } catch (Exception e) {
        }
    }
}
