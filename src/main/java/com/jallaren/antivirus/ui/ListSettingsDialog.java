/*
 * Base dialog that lists processes with checkboxes. onCreate loads the fpopwindow layout, opens
 * the global_settings preferences and builds the list, then wires the confirm button, the
 * select-all box and the footer to helper listeners. applySelection writes the checked state to
 * WhiteListStore: checked packages are taken off the whitelist and unchecked ones are added.
 * Subclasses say what confirming does through onConfirm.
 */
package com.jallaren.antivirus.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.whitelist.WhiteListStore;

public abstract class ListSettingsDialog extends Dialog {
    Context context;
    SharedPreferences settings = null;
    SharedPreferences.Editor settingsEditor = null;
    protected ListView listView;
    protected LinearLayout listContainer;
    protected ResetClickListener adapter;
    private Button confirmButton;
    private LinearLayout footerLayout;
    CheckBox selectAllCheckBox;

    public ListSettingsDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds a fresh adapter and ListView on every call. Before adding the new list to listLayout,
     * it removes every child except the first, so repeated calls do not stack lists.
     */
    private void setupListView() {
        this.listContainer = ((LinearLayout) findViewById(R.id.listLayout));
        this.adapter = new ResetClickListener(this.context);
        if (this.listContainer.getChildCount() > 1) {
            this.listContainer.removeViews(1, this.listContainer.getChildCount() - 1);
        }
        this.listContainer.setVisibility(View.VISIBLE);
        this.listView = new ListView(this.context);
        // The height is the item count times 50 dp converted by SystemUtil.dpToPx, so an empty
        // adapter gives a zero-height list.
        int maxHeight = this.adapter.getCount() * SystemUtil.dpToPx(50);
        this.listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
        this.listView.setDivider(this.context.getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
        this.listView.setDividerHeight(1);
        this.listView.setOnItemClickListener(new ItemClickRelay(this));
        this.listView.setAdapter(this.adapter);
        this.listContainer.addView(this.listView);
    }

    public abstract void onConfirm();

    /**
     * Returns without changes when there is no adapter or it has no rows. Otherwise, each checked
     * row's package is removed if it is in the whitelist, and each unchecked row's package is
     * added.
     */
    protected void applySelection(Context context) {
        if ((this.adapter == null) || (this.adapter.getCount() <= 0)) {
            return;
        }
        int count = this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            AppProcessInfo item = this.adapter.getProcessInfo(i);
            if (item.selected) {
                if (WhiteListStore.isInWhiteList(context, item.packageName))
                    WhiteListStore.removeWhiteList(context, item.packageName);
            } else {
                WhiteListStore.addWhiteList(context, item.packageName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to come before setContentView and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpopwindow);
        setTitle(R.string.eliminate_termination);

        this.settings = this.context.getSharedPreferences("global_settings", Context.MODE_PRIVATE);

        this.settingsEditor = this.settings.edit();

        setupListView();

        confirmButton = (Button) findViewById(R.id.btnActSetConfim);
        confirmButton.setOnClickListener(new DialogConfirmListener(this));

        selectAllCheckBox = (CheckBox) findViewById(R.id.checkBox);
        selectAllCheckBox.setOnClickListener(new NoOpClickListener(this));

        footerLayout = ((LinearLayout) findViewById(R.id.layoutActSetBottom));
        footerLayout.setOnClickListener(new ClickRelay(this));
    }
}
