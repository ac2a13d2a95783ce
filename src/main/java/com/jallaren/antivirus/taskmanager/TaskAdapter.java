/*
 * List adapter over the running-app list that TaskList passes in and that both classes change.
 * Reads and removals are synchronized on the adapter. Each row shows label, icon, memory and a
 * check box bound to the app's selected flag, and a tap on the box reaches the activity through
 * CheckBoxClickListener. The app's own package gets no check box and is forced unselected.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.AppUtil;
import com.jallaren.antivirus.settings.CodeResult;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    /**
     * Same list instance as TaskList.tasks, so removals here show up there too.
     */
    private ArrayList apps;
    private String ownPackage;

    public TaskAdapter(Context context, ArrayList list, CodeResult codeResult) {
        inflater = LayoutInflater.from(context);
        this.apps = list;
        this.context = context;
        ownPackage = context.getPackageName();
    }

    public synchronized AppProcessInfo getApp(int index) {
        return (AppProcessInfo) apps.get(index);
    }

    public synchronized ArrayList getCheckedApps() {
        // Returns null, not an empty list, when there are no apps, so callers must check for null.
        if (apps != null && getCount() != 0) {
            ArrayList checkedApps = new ArrayList();
            for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
                AppProcessInfo appItem = (AppProcessInfo) iterator.next();
                if (appItem.selected) {
                    checkedApps.add(appItem);
                }
            }
            return checkedApps;
        } else {
            return null;
        }
    }

    public synchronized void removeApp(AppProcessInfo app, boolean notify) {
        // Removes by equals(); with notify false the caller has to call notifyDataSetChanged
        // itself.
        apps.remove(app);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        inflater = null;
        apps = null;
    }

    public synchronized int getCount() {
        return apps.size();
    }

    public synchronized Object getItem(int position) {
        return apps.get(position);
    }

    public synchronized long getItemId(int position) {
        // The position doubles as the id, so ids shift when an app is removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in a ViewHolder tag; recycled
        // rows reuse the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.task_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.app_item_task_checkbox);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_item_task_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_item_task_name);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.app_item_task_memory);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AppProcessInfo taskInfo = getApp(position);

        viewHolder.nameView.setText(taskInfo.getLabel(context));
        viewHolder.icon.setImageDrawable(taskInfo.getIcon(context));
        // Scales the memory figure by 1/1000 before rounding to one decimal, e.g. 12345 becomes
        // 12.345 going into roundTo.
        String memoryKB = context.getString(R.string.memory_size, AppUtil
                .roundTo(taskInfo.getPrivateDirtyMemory(context) / 1000.0, 1));
        viewHolder.sizeView.setText(memoryKB);
        viewHolder.checkBox.setChecked(taskInfo.selected);

        // Our own application can't be selected
        if (ownPackage != null && taskInfo.packageName.equals(ownPackage)) {
            viewHolder.checkBox.setVisibility(View.GONE);
            // Clearing the flag, not just hiding the box, keeps this row out of getCheckedApps
            // once it has been drawn.
            taskInfo.selected = false;
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind because a recycled row may now show a different
        // app.
        viewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, viewHolder, taskInfo));

        return convertView;
    }
}
