package com.jallaren.antivirus.freestrategy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.ProtocolEntry;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

/**
 * Lists the free strategies stored in preferences, with an optional HTML prompt above them.
 */
public class FreeStrategyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free_strategy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 
        this.container = (LinearLayout)findViewById(R.id.ll_strategy_container);

        this.webView = (WebView)findViewById(R.id.wv_free_strategy_prompt);
        this.webView.getSettings().setDefaultTextEncodingName( "utf-8" );
        // A transparent background lets the layout background show behind the prompt.
        this.webView.setBackgroundColor(0);

        FrameLayout.LayoutParams webViewParam = 
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        webViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        
        FrameLayout.LayoutParams param = 
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        
        DisplayMetrics d = getResources().getDisplayMetrics();
        int i = (int) (150 * d.density + 0.5f);
        param.setMargins(i, 0, 0, 2);

        PrefsWrapper prefs = AppPrefs2.getInstance2(this).freeStrategyPrefs;
        // The prompt is loaded only when stored and non-empty; otherwise the WebView stays blank.
        String childheadermsg = prefs.getString(FreeStrategyKey.prompt, null);
        if (!TextUtils.isEmpty(childheadermsg)) {
            webView.loadDataWithBaseURL(
                null, 
                childheadermsg, 
                "text/html", 
                "utf-8", 
                null);
        }
        
        String rawString = prefs.getString(FreeStrategyKey.freeStrategy, null);
        // splitEntries may return null, in which case no rows are added.
        String[] strategies = ProtocolEntry.splitEntries(rawString);
        if (strategies != null) {
            for(int j = 0; j < strategies.length; j++) {
                FrameLayout itemContainer = new FrameLayout(getApplicationContext());
                // Padding is in raw pixels, not dp.
                itemContainer.setPadding(10, 0, 0, 15);
                // Each entry supplies the row title (content description) and subtitle (time
                // description).
                ProtocolEntry pe = new ProtocolEntry().parseFields(strategies[j]);
                String title = pe.getContentDesc();
                
                // The check is on the whole raw string, not on this entry, so every entry gets a
                // row when the string is non-empty.
                if(!TextUtils.isEmpty(rawString)) {
                    RelativeLayout aRow = (RelativeLayout)RelativeLayout.inflate(FreeStrategyActivity.this, R.layout.list_item_freestrategy, null);
                    
                    TextView strategyTitleView = (TextView)aRow.findViewById(R.id.tv_list_item_freestrategy);
                    strategyTitleView.setText(title);
                    
                    StrategyClickListener listener = 
                        new StrategyClickListener(this, prefs, pe);
                    aRow.setOnClickListener(listener);
                    
                    String subtitle = pe.getTimeDesc();
                    TextView strategyDescView = (TextView)aRow.findViewById(R.id.tv_list_item_freestrategy_desc);
                    strategyDescView.setText(subtitle);
                    
                    itemContainer.addView(aRow);
                }
                
                container.addView(itemContainer);
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        switch (id) {
            case R.string.strategy_overdue:
            {
                builder.setTitle(R.string.donot_support_freestrategy_title);
                // The message is the string resource whose id is the dialog id.
                builder.setMessage(id);
                builder.setPositiveButton(R.string.yes, null);
                dialog = builder.create();
                break;
            }
            default: 
                dialog = super.onCreateDialog(id); 
                break;
        }
        
        return dialog;
     }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.container = null;
    }

    private WebView webView;
    private LinearLayout container;
}
