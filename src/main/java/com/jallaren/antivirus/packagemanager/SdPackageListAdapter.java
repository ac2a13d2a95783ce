/*
 * Shows PackageItem rows, each with an icon, title, formatted size and a button whose click goes
 * to an ImageResetClickListener. List operations are synchronized on the adapter, and each mutator
 * calls notifyDataSetChanged itself, so callers need not notify separately.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;

import java.util.ArrayList;

/**
 * List adapter for package rows. The context must implement ItemActionListener, or the constructor
 * throws ClassCastException.
 */
public class SdPackageListAdapter extends BaseAdapter
{
	private LayoutInflater inflater; 
	/**
	 * The list passed in is kept, not copied; every element must be a PackageItem.
	 */
	private ArrayList items;
	private Context context;
		
	ItemActionListener host;
	
    public SdPackageListAdapter(Context context, ArrayList items) 
    {
            this.context = context;
            this.host = (ItemActionListener)context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
    }

    public synchronized PackageItem getItemAt(int position) 
    {
    	return (PackageItem)items.get(position);
    }
	
    public synchronized void clearItems()
    {
    	items.clear();
    	this.notifyDataSetChanged();
    }
    
	public synchronized void addItem(PackageItem item)
	{
		items.add(item);
		this.notifyDataSetChanged();
	}

	/**
	 * pos must be a valid index, or ArrayList throws IndexOutOfBoundsException.
	 */
	public synchronized void removeItem(int pos) 
	{
		items.remove(pos);
		this.notifyDataSetChanged();
	}
	
    public synchronized  int getCount() 
    {
            return items.size();
    }

    public synchronized Object getItem(int i)
    {
            return items.get(i);
    }

    public synchronized long getItemId(int i) 
    {
            return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	ItemViewHolder holder;
        if (convertView == null) 
        {
        	convertView = inflater.inflate(R.layout.listrow_package, null);

        	holder = new ItemViewHolder();
        	holder.iconView = (ImageView) convertView.findViewById(R.id.apk_popup_button);
        	holder.actionIconView = (ImageView) convertView.findViewById(R.id.apk_action_icon);
        	holder.titleView = (TextView) convertView.findViewById(R.id.apk_title);
        	holder.subtitleView = (TextView) convertView.findViewById(R.id.apk_subtitle);
        	convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder)convertView.getTag();
        }

        // Position and row view are written on every bind because a recycled row may now show a
        // different item; the listener created below is given this holder.
        holder.state = position;
        holder.rowView = convertView;
        PackageItem item = getItemAt(position);
        // An item without an icon gets the default app icon, so a recycled row never keeps the
        // previous item's icon.
        if(item.getIcon() == null)
        	holder.actionIconView.setImageResource(R.drawable.appicon_default);
        else
        	holder.actionIconView.setImageDrawable(item.getIcon());
        holder.titleView.setText(item.getTitle());
        // The size string is inserted into the pkg_size resource format.
        holder.subtitleView.setText(context.getResources().getString(R.string.pkg_size, item.getSize()));
        // A fresh listener is attached on every bind, replacing the one set for this view earlier.
        holder.iconView.setOnClickListener(new ImageResetClickListener(this, holder));
        
        return convertView;
    }
    
    public synchronized void notifyDataSetChanged() 
    {
    	super.notifyDataSetChanged();
    }
}
