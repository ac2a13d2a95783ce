/*
 * Binds a list of AppScanInfo records to reusable row views and keeps an external action button
 * enabled only while at least one record is selected. The constructor takes one object that must
 * be both a Context and an ItemActionListener, and caches the package manager and inflater from
 * it. getView fills each row from its record: filterMode chooses between a status icon and a check
 * box, and displayMode chooses between the normal panel and the cloud panel. It then attaches a
 * click listener bound to that record. notifyDataSetChanged re-evaluates the button after each
 * refresh, but only when filterMode is 1 or 2, so setFilterMode must come first for the button to
 * follow selections.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class AppListAdapter extends BaseAdapter {
    
    /**
     * Same object as context, cast in the constructor; a Context that does not implement
     * ItemActionListener makes that cast throw ClassCastException.
     */
    ItemActionListener listener;
    Context context;
    /**
     * Raw list expected to hold only AppScanInfo, since getAppAt and getCheckedItems cast every
     * element. It is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * 0 shows a status icon per row; 1 and 2 show check boxes and drive the footer button. Any
     * other value leaves both controls as a recycled row last had them and leaves the button
     * untouched.
     */
    private int filterMode;
    /** bind with action button */
    private View footerButton;
    /**
     * 1 shows the cloud panel for hidden records; any other value shows the normal second row with
     * an optional rating.
     */
    private int displayMode;
    private PackageManager packageManager;
    
    /**
     * @param items
     *                list of AppScanInfo
     * @param view
     *                action button, enabled while items are checked
     */
    public AppListAdapter(Object contextObject, ArrayList items, View view,
            int mode) {
        this.items = items;
        context = (Context)contextObject;
        listener = (ItemActionListener) contextObject;
        packageManager = context.getPackageManager();
        inflater = LayoutInflater.from(context);
        footerButton = view;
        displayMode = mode;
    }
    
    /**
     * Update footer default state
     */
    /* package scope */final void updateButtonState() {
        // The view given to the constructor must be a Button, or this cast throws.
        Button actionButton = (Button)footerButton;
        // modes 1 and 2 select items with check boxes
        switch (filterMode) {
            case 1:
            case 2: {
                // getCheckedItems returns null rather than an empty list for an empty adapter, so
                // the null test prevents a NullPointerException; null and zero selected both
                // disable the button.
                if (getCheckedItems() != null && getCheckedItems().size() > 0) {
                    actionButton.setEnabled(true);
                    actionButton.setClickable(true);
                    actionButton.setTextColor(Color.WHITE);
                }
                else {
                    actionButton.setEnabled(false);
                    actionButton.setClickable(false);
                    actionButton
                            .setTextColor(context.getResources().getColor(
                                    R.color.button_disabled_text_color));
                }
                break;
            }
        }
    }
    
    public synchronized ArrayList getItems() {
        return items;
    }
    
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }
    
    /** Obtains item object with index */
    public synchronized AppScanInfo getAppAt(int index) {
        return (AppScanInfo)items.get(index);
    }
    
    public synchronized ArrayList getCheckedItems() {
        // Stays null when items is null or empty, so every caller must check for null before using
        // the result.
        ArrayList checkedItems = null;
        if (items != null && getCount() != 0) {
            // allocate list with maximum size
            checkedItems = new ArrayList(getCount());
            for (Iterator iter = items.iterator();iter.hasNext();) {
                AppScanInfo item = (AppScanInfo)iter.next();
                // Selection is stored on each AppScanInfo, not on the row view, so it survives
                // view recycling while scrolling.
                if (item.selected) {
                    checkedItems.add(item);
                }
            }
        }
        return checkedItems;
    }
    
    @Override
    public synchronized int getCount() {
        return items.size();
    }
    
    @Override
    public synchronized Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public synchronized long getItemId(int position) {
        // The position doubles as the ID, so an ID refers to a different record after items are
        // inserted or removed.
        return position;
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ListItemHolder holder;
        // Inflate and look up children only for a new row; a recycled row reuses the holder stored
        // in its tag.
        if (v == null) {
            v = inflater.inflate(R.layout.item_strip_3_3_2_indicator_2, null);
            holder = new ListItemHolder();
            holder.checkBox = (CheckBox)v.findViewById(R.id.checkbox_action);
            holder.thumbView = (ImageView)v.findViewById(R.id.thumb);
            holder.titleView = (TextView)v.findViewById(R.id.first_row_text_1);
            holder.iconView = (ImageView)v.findViewById(R.id.icon);
            holder.summaryView = (TextView)v.findViewById(R.id.second_row_text_1);
            holder.sizeView = (TextView)v.findViewById(R.id.third_row_text_1);
            holder.ratingBar = (RatingBar)v.findViewById(R.id.rating);
            holder.statusIcon = (ImageView)v.findViewById(R.id.first_row_icon);
            holder.actionIcon = (ImageView)v.findViewById(R.id.third_row_icon_2);
            holder.infoView = v.findViewById(R.id.second_row_layout);
            v.setTag(holder);
        }
        else {
            holder = (ListItemHolder)v.getTag();
        }
        // These three panels are not cached in the holder, so they are looked up on every bind.
        View normalPanel = v.findViewById(R.id.second_row);
        View cloudPanel = v.findViewById(R.id.summary_layout);
        View ratingPanel = v.findViewById(R.id.rating_layout);
        // Refreshed on every bind because a recycled holder may have shown another position
        // before.
        holder.position = position;
        holder.detailView = v;
        // set values
        AppScanInfo info = getAppAt(position);
        holder.thumbView.setImageDrawable(info.getApplicationInfo().loadIcon(
                packageManager));
        holder.titleView.setText(info.getApplicationInfo().loadLabel(
                packageManager));
        holder.checkBox.setChecked(info.selected);
        // Both cloud texts are reset to the disabled colour first, so a recycled row never keeps
        // the green that a previous record's code 110 set below.
        TextView labelView = (TextView)v
                .findViewById(R.id.cloud_traffic_operators);
        labelView.setTextColor(context.getResources().getColor(
                R.color.common_disabled_text_color));
        TextView gpMemberView = (TextView)v.findViewById(R.id.summary_description);
        gpMemberView.setTextColor(context.getResources().getColor(
                R.color.common_disabled_text_color));
        // mode 0 shows the status icon, modes 1 and 2 a check box
        switch (filterMode) {
            case 0: {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                break;
            }
            case 1:
            case 2: {
                holder.statusIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Reset these visibilities because later branches may hide them; a recycled row must start
        // from a known state.
        holder.iconView.setVisibility(View.VISIBLE);
        holder.infoView.setVisibility(View.VISIBLE);
        holder.sizeView.setVisibility(View.VISIBLE);
        // The uninstall icon's listener is rebuilt with this row's record on every bind. For the
        // one hard-coded package name the icon becomes INVISIBLE, so it takes no clicks but keeps
        // its space.
        if (!CloudManager.isDeviceRooted()) {
            // hide status icon and show uninstall icon on non-rooted device
            holder.statusIcon.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.VISIBLE);
            if (info.getPackageName().equals("com.melrelix.shield")) {
                holder.actionIcon.setVisibility(View.INVISIBLE);
            }
            holder.actionIcon.setOnClickListener(new UninstallClickListener(
                    this, info));
        }
        else {
            // disable checkbox under rooted device for application self
            if (info.getPackageName().equals("com.melrelix.shield")) {
                // INVISIBLE rather than GONE keeps this row aligned with the other rows.
                holder.statusIcon.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
        // In cloud mode only hidden records show the cloud panel, which reads getCloudInfo, so
        // those records need non-null cloud info.
        if (displayMode == 1) {
            normalPanel.setVisibility(View.GONE);
            if (info.hidden) {
                cloudPanel.setVisibility(View.VISIBLE);
                labelView.setText(info.getCloudInfo().getName());
                gpMemberView.setText(info.getCloudInfo().getDescription());
            }
            else {
                cloudPanel.setVisibility(View.GONE);
            }
        }
        else {
            normalPanel.setVisibility(View.VISIBLE);
            cloudPanel.setVisibility(View.GONE);
            // The rating shows only for hidden records that have a label, and that label must
            // parse as a float; for example "3.5" sets three and a half stars.
            if (info.hidden && info.getLabel() != null) {
                ratingPanel.setVisibility(View.VISIBLE);
                holder.infoView.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(Float.parseFloat(info.getLabel()));
            }
            else {
                ratingPanel.setVisibility(View.GONE);
                holder.infoView.setVisibility(View.GONE);
            }
        }
        // set hint info
        if (info.getTag() != null) {
            ratingPanel.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.icon_cloud);
            holder.sizeView.setText(info.getTag());
            holder.sizeView.setTextColor(context.getResources().getColor(
                    R.color.global_green));
            holder.infoView.setVisibility(View.GONE);
        }
        else {
            // Without a tag, only hidden records that have a summary show it. Every other record
            // shows the unknown string in the disabled colour, with the icon blanked.
            if (info.hidden) {
                if (info.getSummary() != null) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.sizeView.setText(info.getSummary());
                    holder.sizeView.setTextColor(context.getResources().getColor(
                    		R.color.ns_tipcolor_forbitt));
                    holder.infoView.setVisibility(View.VISIBLE);
                    // In normal mode the title code chooses the icon and colours. "50" shows the
                    // emulator icon and keeps the summary colour, "10" shows the green cloud, and
                    // "20" and "30" show the exclamation in the warning colour. Codes 10, 20 and
                    // 30 also hide the info row, and any other code blanks the icon.
                    if (displayMode == 0) {
                        if ("50".equals(info.getTitle())) {
                            holder.iconView
                                    .setImageResource(R.drawable.icon_emulator);
                        }
                        else if ("10".equals(info.getTitle())) {
                            holder.iconView
                                    .setImageResource(R.drawable.icon_cloud);
                            holder.sizeView.setTextColor(context.getResources()
                                    .getColor(R.color.global_green));
                            holder.infoView.setVisibility(View.GONE);
                        }
                        else if ("20".equals(info.getTitle())) {
                            holder.iconView
                                    .setImageResource(R.drawable.icon_exclamation);
                            holder.sizeView
                                    .setTextColor(context
                                            .getResources()
                                            .getColor(
                                                    R.color.common_warning_text_color));
                            holder.infoView.setVisibility(View.GONE);
                        }
                        else if ("30".equals(info.getTitle())) {
                            holder.iconView
                                    .setImageResource(R.drawable.icon_exclamation);
                            holder.sizeView
                                    .setTextColor(context
                                            .getResources()
                                            .getColor(
                                                    R.color.common_warning_text_color));
                            holder.infoView.setVisibility(View.GONE);
                        }
                        else {
                            holder.iconView.setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        // In cloud mode only the cloud code "110" turns the icon and both cloud
                        // texts green; any other code, or missing cloud info, removes the icon.
                        if (info.getCloudInfo() != null
                                && "110".equals(info.getCloudInfo().getCode())) {
                            holder.iconView.setImageResource(R.drawable.icon_cloud);
                            labelView.setTextColor(context.getResources()
                                    .getColor(R.color.global_green));
                            gpMemberView.setTextColor(context.getResources()
                                    .getColor(R.color.global_green));
                        }
                        else {
                            holder.iconView.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    holder.sizeView.setText(R.string.apk_cloud_filter_unknow);
                    holder.sizeView.setTextColor(context.getResources().getColor(
                            R.color.common_disabled_text_color));
                    holder.iconView.setVisibility(View.INVISIBLE);
                }
            }
            else {
                holder.sizeView.setText(R.string.apk_cloud_filter_unknow);
                holder.sizeView.setTextColor(context.getResources().getColor(
                        R.color.common_disabled_text_color));
                holder.iconView.setVisibility(View.INVISIBLE);
            }
        }
        // A fresh listener is set on every bind so it targets the current record, replacing the
        // one left from the row's previous use.
        if (filterMode != 0) {
            holder.checkBox.setOnClickListener(new CheckBoxClickListener(this,
                    holder, info));
        }
        else {
            holder.statusIcon
                    .setOnClickListener(new IconResetClickListener(this, holder));
        }
        return v;
    }
    
    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-evaluating the button after each refresh lets its state follow selections that were
        // changed directly on the records.
        updateButtonState();
    }
}
