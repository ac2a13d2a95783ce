/*
 * Adapts a list of apps to rows with an icon, a label and a checkbox, for the widget it is given.
 * The constructor sets each app's initial check state from the whitelist and current-app test.
 * getView binds rows by reusing views through a holder kept in the view tag. Checkbox clicks go to
 * AppCheckClickListener, and getCheckedApps collects the apps that report themselves selected for
 * the widget. notifyDataSetChanged reloads the whole list from the widget before redrawing.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.util.ArrayList;

class NetAppAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list of AppProcessInfo, cast on each read and replaced wholesale by
	 * notifyDataSetChanged.
	 */
	private ArrayList items;
    
	final CurrentNetAppWidget widget;
	
	public NetAppAdapter(CurrentNetAppWidget widget, Context context, ArrayList items) {
		this.widget = widget;
        inflater = LayoutInflater.from(context);  
        this.items = items;
        this.context = context;
        // Runs only on the initial list, so lists reloaded later by notifyDataSetChanged keep
        // whatever selected values their items already carry.
        updateCheckStates();
    }
	
	// Apps that are whitelisted or the current app start unchecked, all others checked
	private void updateCheckStates() {
		for (AppProcessInfo info : (ArrayList<AppProcessInfo>) items) {
            if (WhiteListStore.isInWhiteList(context, info.packageName) || AppUtil.isCurrentApp(context, info)) {
            	info.selected = false;
            } else {
            	info.selected = true;
            }
	       
		}
	}

	public synchronized AppProcessInfo getApp(int index) {
		return (AppProcessInfo) items.get(index);
	}
	
	public synchronized ArrayList getCheckedApps() {
        // Stays null when there are no items, so callers get null rather than an empty list; with
        // 3 apps of which 1 is selected the result holds 1.
        ArrayList checkedItems = null;
        if (items != null && getCount() != 0) {
            checkedItems = new ArrayList(getCount());
            for (AppProcessInfo appInfo : (ArrayList<AppProcessInfo>) items) {
                if (appInfo.isSelected(widget)) {
                    checkedItems.add(appInfo);
                }
            }
        }
        return checkedItems;
	}
	
	public synchronized void removeApp(AppProcessInfo appInfo, boolean refreshUI) {
		// Because the refresh reloads from the widget, the entry stays gone only if
		// findMatchedApps no longer returns it; with refreshUI false it is dropped from the
		// current list only.
		items.remove(appInfo);
		if (refreshUI) {
			notifyDataSetChanged();
        }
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
		// The position serves as the ID, so IDs follow row order rather than the app and change
		// after a reload.
		return position;
	}
	
	@Override 
    public View getView(final int position, View convertView, ViewGroup parent) {  
        
        AppItemHolder holder;
        if (convertView == null) {  
            // Holder lookups happen once per inflated view; recycled views reuse the holder from
            // the tag.
            convertView = inflater.inflate(R.layout.net_app_adapter_003e, null);   
            holder = new AppItemHolder(this);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.current_net_app_widget_00f1);
            holder.icon = (ImageView)convertView.findViewById(R.id.net_app_adapter_0007);
            holder.label = (TextView)convertView.findViewById(R.id.net_app_adapter_0106);
            convertView.setTag(holder);
        }else {
            holder = (AppItemHolder)convertView.getTag();  
        }
        
        AppProcessInfo appInfo = getApp(position);
        holder.label.setText(appInfo.getLabel(context));
        
        if(position>=0 && position < items.size()){
        	// Icon and label override run only for non-negative uids.
        	if(((AppProcessInfo) items.get(position)).uid >= 0){
	            int uid = ((AppProcessInfo) items.get(position)).uid;
	            Drawable icon = appInfo.getIcon(context);
	            
	            // System processes and apps without an icon are shown as unknown
	            if (uid == 0 || appInfo.packageName.equals("system") || icon == null) {
	            	holder.label.setText(context.getString(R.string.net_app_adapter_0319));
	            	holder.icon.setImageResource(R.drawable.net_app_adapter_0069);
	            } else {				    
		            holder.icon.setImageDrawable(icon);
	            }
        	}
        }
        
        // This package is forced unselected on every bind, before the checkbox state is read, so
        // its row always shows unchecked.
        if (appInfo.packageName.compareTo("com.melrelix.shield") == 0) {
        	appInfo.setSelected(false);
        }
        
        holder.checkBox.setChecked(appInfo.isSelected(widget));
        // A fresh listener per bind ties the click to this row's current app, not to the one a
        // recycled view showed before.
        holder.checkBox.setOnClickListener(new AppCheckClickListener(this, holder, appInfo));
        return convertView;   
    }
	
	@Override
	public synchronized void notifyDataSetChanged() {
		// The list is swapped before the base call so observers redraw from the new data.
		items = widget.findMatchedApps();
        super.notifyDataSetChanged();
    }

}
