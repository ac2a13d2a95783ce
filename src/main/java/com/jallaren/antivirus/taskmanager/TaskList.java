/*
 * Lists running apps for cleaning. onCreate sets up views, a broadcast receiver and the query
 * condition; each onResume and each task-changed broadcast rebuilds the list from
 * TaskManagerService, preselects every app that is not whitelisted and installs a new TaskAdapter
 * sharing the tasks list. The clean button kills the checked apps and rewrites the whitelist from
 * the check states, and a row tap or context menu offers to kill one app. allSelected follows the
 * select-all toggle and is recomputed after single edits.
 */
package com.jallaren.antivirus.taskmanager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.AppUtil;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.CodeResult;
import com.jallaren.antivirus.ui.BaseListActivity;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskList extends BaseListActivity implements View.OnClickListener {
    TaskAdapter adapter;
    private ListView listView;
    private CodeResult queryCondition;
    private TextView titleView;
    Button selectAllButton;
    protected String title;
    /**
     * True when every app other than our own is selected; toggleSelectAll flips it and gives every
     * row the new value.
     */
    private boolean allSelected = true;
    private String ownPackage;
    /**
     * Shared with the adapter, so adapter removals change this list as well.
     */
    private ArrayList tasks;
    private IntentFilter filter;
    /**
     * Rebuilds the list when a task-changed broadcast arrives, from registration in onCreate until
     * onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.jallaren_av.task_app_changed".equals(intent.getAction())) {
                refreshList();
            }
        }
    };

    /**
     * Create start intent param
     * 
     * @param context
     *            The parent context
     * @return Intent of start
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TaskList.class);
        return intent;
    }

    /**
     * Drops our own app before cleaning. app is reset to null after each non-match, so it stays
     * non-null only if the loop broke on a match; e.g. [a, own, b] leaves app = own and the list
     * becomes [a, b]. The list comes from getCheckedApps as a fresh copy, so the adapter's list is
     * not touched here.
     */
    private void killTasks(ArrayList apps) {
        AppProcessInfo app = null;
        for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
            app = (AppProcessInfo) iterator.next();
            // remove our own task
            if (app.packageName.equals(AppUtil.getAppPackageName(getApplicationContext()))) {
                break;
            }
            app = null;
        }
        if (app != null) {
            apps.remove(app);
        }
        new KillTasksTask(this, this, apps, createProgressDialog()).execute(new Void[0]);
    }

    private void initFilter() {
        filter = new IntentFilter("com.jallaren_av.task_app_changed");
    }

    private void initViews() {
        listView = getListView();
        titleView = (TextView) findViewById(R.id.task_title);
        Button clean = (Button) findViewById(R.id.task_clean_button);
        selectAllButton = (Button) findViewById(R.id.task_select_all_btn);

        clean.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Refresh List
     */
    private void refreshList() {
        // Title precedence: the ext_promote extra overrides the title field, which overrides the
        // default running-task string.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.running_task);
        } else {
            titleView.setText(title);
        }

        String promote = getIntent().getStringExtra("ext_promote");
        if (!TextUtils.isEmpty(promote)) {
            titleView.setText(promote);
        }

        // Check states are set on the new list before the adapter is attached, so the first rows
        // drawn already show them.
        tasks = TaskManagerService.getTaskList(this, queryCondition);
        updateCheckStates();
        adapter = new TaskAdapter(this, tasks, queryCondition);
        listView.setAdapter(adapter);
        TaskManagerService.requestScan(this);
        AvLogWriter.writeLog(EventCodes.EVENT_2204, String.valueOf(tasks.size()));
    }

    /**
     * Preselects every app except our own and whitelisted ones. Only a whitelisted app clears
     * allChecked, and our own app is unselected but ignored; e.g. [own, a] gives allSelected true,
     * while [own, w] with w whitelisted gives false.
     */
    private void updateCheckStates() {
        boolean allChecked = true;
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            AppProcessInfo appProcessInfo = (AppProcessInfo) iterator.next();
            if (appProcessInfo.packageName.equals(getPackageName())) {
                appProcessInfo.selected = false;
            } else if (WhiteListStore.isInWhiteList(this, appProcessInfo.packageName)) {
                appProcessInfo.selected = false;
                allChecked = false;
            } else {
                appProcessInfo.selected = true;
            }
        }
        allSelected = allChecked;
    }

    private void initQueryCondition() {
        queryCondition = new CodeResult();
        // Defaults to value 3 with no label; query extra 1 keeps value 3 and adds the INTERNET
        // permission label, and any other value keeps the default.
        queryCondition.value = 3;
        if (getIntent() != null) {
            int extra = getIntent().getIntExtra("com.jallaren.mobileguard.query_condition", 0);
            switch (extra) {
            case 1:
                queryCondition.value = 3;
                queryCondition.label = "android.permission.INTERNET";
                break;
            default:
                break;
            }
        }
    }

    private void cleanSelected() {
        ArrayList checkedApps = adapter.getCheckedApps();
        // all selected=1, otherwise 0
        String digit = checkedApps != null && checkedApps.size() == adapter.getCount() ? "1" : "0";
        // When our own app is listed and unchecked the counts differ, so "0" is logged even if
        // every other app is checked.
        AvLogWriter.writeLog(EventCodes.EVENT_2205, digit);
        // checkedApps is null only when the adapter is empty, and then nothing happens and no
        // toast appears.
        if (checkedApps != null) {
            if (checkedApps.size() > 0) {
                // The checked list leaves out unchecked apps, and those are the ones
                // applyAppStates then adds to the whitelist.
                killTasks(checkedApps);
                // update the whitelist
                applyAppStates(this);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.no_task_have_been_choosed, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    private final ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgress(0);
        dialog.setMessage("");
        dialog.setTitle(R.string.cleaning_tasks);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        return dialog;
    }

    /**
     * Applies the flipped flag to the data and to the views separately: the data loop covers every
     * list position, the view loop only the rows on screen, since off-screen rows take their state
     * from the data when bound again. Our own row keeps selected false even though its hidden box
     * is set checked.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;

        // Update data set
        ListView list = listView;
        int count = list.getCount();
        AppProcessInfo item;
        for (int i = 0; i < count; i++) {
            item = (AppProcessInfo) list.getItemAtPosition(i);
            if (item.packageName.equals(getPackageName())) {
                item.selected = false;
            } else {
                item.selected = allSelected;
            }
        }
        // Update check box
        int visibleCount = list.getChildCount();
        View child;
        CheckBox checkBox;
        for (int i = 0; i < visibleCount; i++) {
            child = list.getChildAt(i);
            checkBox = (CheckBox) child.findViewById(R.id.app_item_task_checkbox);
            checkBox.setChecked(allSelected);
        }
    }

    /**
     * Recomputes allSelected after a single check box change: true only if every app other than
     * ownPackage is selected, stopping at the first unselected one. Unlike updateCheckStates it
     * ignores the whitelist, and no view is updated here.
     */
    public void updateSelectAll() {
        boolean allChecked = true;
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            AppProcessInfo appProcessInfo = (AppProcessInfo) iterator.next();
            if (!appProcessInfo.packageName.equals(ownPackage) && !appProcessInfo.selected) {
                allChecked = false;
                break;
            }
        }
        allSelected = allChecked;
    }

    /**
     * Put unchecked applications into the WhiteList and take checked ones out of it
     * 
     * @param context
     *            The calling context
     */
    protected void applyAppStates(Context context) {
        // Syncs the whitelist from the check states: each selected app is taken out of the
        // whitelist if it is there, and each unselected app, our own included, is added.
        if (adapter != null && adapter.getCount() > 0) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                AppProcessInfo info = adapter.getApp(i);
                if (info.selected) {
                    if (WhiteListStore.isInWhiteList(context, info.packageName)) {
                        WhiteListStore.removeWhiteList(context, info.packageName);
                    }
                } else {
                    WhiteListStore.addWhiteList(context, info.packageName);
                }
            }
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.task_clean_button:
            // clean the selected tasks
            cleanSelected();
            break;
        case R.id.task_select_all_btn:
            // select all the application
            toggleSelectAll();
            break;
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((TextView) findViewById(R.id.home_topbar_title)).setText(R.string.menu_task_manager);
        // ownPackage is read by updateSelectAll and onListItemClick, so it is set before any list
        // is built.
        ownPackage = getPackageName();
        initFilter();
        registerReceiver(receiver, filter);
        initViews();
        // Set here so the first refreshList from onResume finds the query condition ready.
        initQueryCondition();
    }

    /**
     * Acts only once a list has been loaded; unlike a row tap, it does not leave our own app out
     * of the kill dialog.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (adapter != null) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            final AppProcessInfo app = adapter.getApp(info.position);
            String msg = getString(R.string.confirm_clean_task, app.getLabel(this));

            DialogHelper.createBuilder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.tm_clean)
                .setMessage(msg)
                .setNegativeButton(android.R.string.cancel, new ContextMenuCancelListener(this)) 
                .setPositiveButton(android.R.string.ok, new ContextMenuKillListener(this, app))
                .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (adapter != null) {
            final AppProcessInfo app = adapter.getApp(position);
            // Our own row is skipped, so a tap never offers to kill this app.
            if (!ownPackage.equals(app.packageName)) {
                String msg = getString(R.string.confirm_clean_task, app.getLabel(this));
                DialogHelper.createBuilder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.tm_clean)
                    .setMessage(msg)
                    .setNegativeButton(android.R.string.cancel, new ItemClickCancelListener(this))
                    .setPositiveButton(android.R.string.ok, new ItemClickKillListener(this, app))
                    .show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume resets all check states to the whitelist defaults.
        refreshList();
    }
}
