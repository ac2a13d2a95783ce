/*
 * Screen that shows whether account protection is on and lists the apps it covers. Each resume
 * reloads the switch from settingPrefs and the app list from AppListManager, chooses between the
 * list and an empty panel, and redraws the status header and list state. Taps on the toggle panel
 * go to AccountProtectionClickListener. toggleProtection flips the flag, tells MainService which
 * block command to apply, saves the new value and redraws. Tapping a row opens ApkInfoActivity for
 * that app.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.ui.BaseListActivity;

import java.util.List;

public class AccountProtectionActivity extends BaseListActivity {
    /**
     * Mirrors the account_protection setting; it is loaded on each resume and flipped by
     * toggleProtection.
     */
    boolean protectionOn = true;
    private View.OnClickListener toggleListener = new AccountProtectionClickListener(this);
    /**
     * Size of the list loaded in loadState, or 0 when that list is null or empty; it decides
     * between the empty-message and list branches when views are refreshed.
     */
    private int blockedCount = 0;
    private ListView listView;
    private ProtectionListAdapter adapter;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadState();
    }

    /**
     * Runs from onResume rather than onCreate, so returning to the screen picks up settings and
     * list changes made elsewhere; setting the click listener again replaces the previous one
     * rather than adding another.
     */
    private void loadState() {
        PrefsWrapper settingPrefs = AppPrefs2.getInstance2(getApplicationContext()).settingPrefs;
        protectionOn = settingPrefs.getBoolean(ProtectionKey.account_protection, true);
        listView = this.getListView();
        View vwOnOff = findViewById(R.id.toggle_panel);
        vwOnOff.setOnClickListener(toggleListener);

        View listZone = findViewById(R.id.pl_listview_id);
        View blockedEmptyPanel = findViewById(R.id.empty_message);

        List<ScanResultItem> list = AppListManager.getPAppList(this);
        // A null list and an empty list are handled the same way: blockedCount becomes 0 and the
        // empty panel is shown instead of the list.
        if (list != null && list.size() > 0) {
            blockedCount = list.size();
            blockedEmptyPanel.setVisibility(View.GONE);
            listZone.setVisibility(View.VISIBLE);
            adapter = new ProtectionListAdapter(this, list);
            adapter.setMode(1);
            listView.setAdapter(adapter);
        } else {
            blockedCount = 0;
            listZone.setVisibility(View.GONE);
            blockedEmptyPanel.setVisibility(View.VISIBLE);
        }
        refreshViews();
        // The logged count is the list size just loaded, written on every resume.
        AvLogWriter.writeLog(EventCodes.ACCOUNT_PROTECTION_LIST_COUNT, String.valueOf(blockedCount));
    }

    @Override
    protected void onListItemClick(ListView listview, View item, int position, long id) {
        ScanResultItem info;
        // adapter stays null until a non-empty list has been loaded once, so row clicks before
        // that do nothing.
        if (adapter != null) {
            info = adapter.getEntry(position);
            Intent intent = new Intent();
            intent.setClass(this, ApkInfoActivity.class);
            // The row's name is sent as the package name and its title as apk_name, the same
            // extras AppItemClickListener sends.
            intent.putExtra("package_name", info.getName());
            intent.putExtra("apk_name", info.getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protection_activity_ui);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView textView = (TextView) findViewById(R.id.protection_title_id);
        textView.setText(R.string.account_protection_title);
    }

    final void toggleProtection() {
        protectionOn = !protectionOn;
        AppPrefs2 myPrefs = AppPrefs2.getInstance2(getApplicationContext());
        PrefsWrapper settingPrefs = myPrefs.settingPrefs;
        // This setting is read with no default argument; together with the new account state it
        // decides which block command is sent.
        boolean isSmsOn = settingPrefs.getBoolean(ProtectionKey.financial_security_protection);

        Intent intent = MainService.createCommandIntent(this, 3);
        // BlockCommand is 4 only when both protections are now off, otherwise 3; for example,
        // turning account protection off while financial security is on still sends 3.
        intent.putExtra("BlockCommand", (!protectionOn && !isSmsOn) ? 4 : 3);
        startService(intent);
        // The new state is saved after the service intent is sent and before the views are redrawn
        // from protectionOn.
        settingPrefs.setBoolean(ProtectionKey.account_protection, protectionOn);
        refreshViews();
    }

    private void refreshViews() {
        updateStatusText();
        updateListState();
    }

    private void updateStatusText() {
        View toggleBgView = findViewById(R.id.toggle_panel);
        TextView blockCountView = (TextView) findViewById(R.id.toggle_block);
        TextView statusView = (TextView) findViewById(R.id.toggle_status);
        TextView daysView = (TextView) findViewById(R.id.toggle_count);
        ImageView statusImage = (ImageView) findViewById(R.id.toggle_image);
        if (protectionOn) {
            statusView.setText(R.string.protected_on);
            statusImage.setImageResource(R.drawable.protection_security_on_icon);
            toggleBgView.setBackgroundResource(R.drawable.home_back_button_green);
            blockCountView.setTextColor(this.getResources().getColor(R.color.green));
            blockCountView.setText(getString(R.string.protection_on));
            // The day count comes from the stored account_protection_on_time preference; once the
            // list has entries, the text switches to a format that also shows the row count.
            int days = CommonUtils.getDaysSince(this, PreferenceKey.account_protection_on_time);
            String daysStr = getString(R.string.account_protection_days, days);
            if (blockedCount > 0) {
                // num is the ListView's row count, taken from the adapter set in loadState rather
                // than from blockedCount.
                final int num = listView.getCount();
                daysStr = getString(R.string.account_protection_days_count, days, num);
            }
            // Html.fromHtml renders any HTML markup contained in the formatted resource string.
            daysView.setText(Html.fromHtml(daysStr));
        } else {
            toggleBgView.setBackgroundResource(R.drawable.home_back_button_grey);
            statusImage.setImageResource(R.drawable.protection_security_off_icon);
            statusView.setText(R.string.protected_off);
            daysView.setText(R.string.accout_protection_hint);
            blockCountView.setTextColor(this.getResources().getColor(R.color.grey));
            blockCountView.setText(getString(R.string.protection_off));
        }
        // The state is logged on every refresh, so each resume and each toggle writes an entry.
        AvLogWriter.writeLog(EventCodes.ACCOUNT_PROTECTION_STATE, protectionOn ? "1" : "0");
    }

    private void updateListState() {
        // With no entries only the empty message changes, to the on or off wording; with entries
        // the list stays visible but is disabled and recoloured while protection is off.
        if (blockedCount < 1) {
            TextView emptyMsg = (TextView) findViewById(R.id.pl_a_empty_message);
            if (protectionOn) {
                emptyMsg.setText(R.string.accout_protection_msg);
            } else {
                emptyMsg.setText(R.string.accout_protection_msg2);
            }
        } else {
            TextView blockListBar = (TextView) findViewById(R.id.pl_return_bar);
            if (protectionOn) {
                blockListBar.setText(R.string.accout_protection_block_list);
                listView.setEnabled(true);
                listView.setClickable(true);
                listView.setBackgroundColor(this.getResources().getColor(R.color.grey));
            } else {
                // When protection is off, the bar text includes the row count; a list of 3 apps is
                // formatted into the off message with 3.
                String msg = getString(R.string.accout_protection_block_list_off, listView.getCount());
                blockListBar.setText(Html.fromHtml(msg));
                listView.setEnabled(false);
                listView.setClickable(false);
                listView.setBackgroundColor(this.getResources().getColor(R.color.green_off));
            }
        }
    }
}
