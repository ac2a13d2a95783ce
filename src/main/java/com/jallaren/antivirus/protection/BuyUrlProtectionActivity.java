/*
 * Lists the entries returned by AppListManager.getBuyUrls and opens a tapped entry's address with
 * an ACTION_VIEW intent. The list is reloaded on each resume. Tapping a row reads its description
 * as the address, adds a scheme when none is found, launches it and logs the open.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.ui.BaseListActivity;

import java.util.List;

public class BuyUrlProtectionActivity extends BaseListActivity {
    private ListView listView;
    private CloudResultAdapter adapter;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView listview, View item, int position, long id) {
        if (adapter != null) {
            String url = adapter.getItemAt(position).getDescription();
            // A row with no description is ignored entirely, log entry included.
            if (url == null) {
                return;
            }
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://" + url;
            }
            // Any exception from starting the intent, such as ActivityNotFoundException when no
            // app handles the address, is swallowed; the open event is still logged below.
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            } catch (Exception ignored) {
            }
            AvLogWriter.writeLog(EventCodes.BUY_URL_OPEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.url_block_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView textView = (TextView) findViewById(R.id.protection_title_id);
        textView.setText(R.string.buy_url_safe_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUrlList();
    }

    private void loadUrlList() {
        listView = this.getListView();

        List urlList = AppListManager.getBuyUrls(this);
        // When the manager returns null, any adapter set on an earlier resume stays attached.
        if (urlList != null) {
            adapter = new CloudResultAdapter(this, urlList);
            listView.setAdapter(adapter);
        }
    }
}
