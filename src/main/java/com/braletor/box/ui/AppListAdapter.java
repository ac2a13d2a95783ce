/*
 * Feeds a ListView with one row per MessageInfo item, each showing an icon, a title, the text from
 * getImagePath and a set of action buttons. The constructor takes a snapshot of the installed
 * packages and starts an ImageLoader thread over the same item list. getView asks that loader for
 * a cached icon and falls back to a default drawable. It then picks which button is visible from
 * the item's rank and whether its getUrl value names an installed package. Row views are recycled
 * through a ViewHolder kept in each view's tag, and click listeners are rebound on every getView
 * call so they carry the current position.
 */
package com.braletor.box.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.util.ResourceLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.ItemDownloadClickListener;

public class AppListAdapter extends BaseAdapter {
	/**
	 * The list object given to the constructor is the same one handed to ImageLoader, so both read
	 * the same items.
	 */
	private ArrayList items;
	public static ArrayList allItems = new ArrayList();
	private int itemLayoutRes;
	public Context context;

	public PackageUtils utils;
	public LayoutInflater inflater;
	private int defaultIconRes;
	ImageLoader imageLoader;
	public boolean placeholderMode = false;

	/**
	 * Maps package name to PackageInfo and is filled by loadInstalledPackages; isInstalled reads
	 * only this snapshot, so a package installed later is not seen until the map is reloaded.
	 */
	private HashMap installedPackages;
	
	public boolean simpleMode = false;
	
	protected Handler handler;
	
	private MessageInfo currentItem;

	public AppListAdapter(Context context, ArrayList items, ListView listView, boolean placeholderMode, Handler handler, boolean simpleMode) {
		this.placeholderMode = placeholderMode;
		this.simpleMode = simpleMode;
		installedPackages = new HashMap();
		// Both ids are looked up by name through ResourceLookup, so a drawable and a layout with
		// these names must exist in the running package.
		defaultIconRes = ResourceLookup.getResourceId(context, "drawable", "plix_bottomlogo");
		itemLayoutRes = ResourceLookup.getResourceId(context, "layout", "plix_pop_item_info");
		
		this.handler = handler;
		this.context = context;
		this.items = items;
		utils = new PackageUtils();
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The snapshot is taken once here; call loadInstalledPackages again to pick up later
        // installs or removals.
        loadInstalledPackages(context);
        // The loader's first pass starts at once on its own thread and sends message 0 to the
        // handler each time it caches an icon.
        imageLoader = new ImageLoader(items, this.context, this, this.handler);
        new Thread(imageLoader).start();        
	}
	
	/**
	 * Unlike bindViewState, this queries the package manager live instead of the snapshot, and
	 * sets rank 3 for any installed package without checking for a launch intent.
	 */
	public static void updateState(Context context, MessageInfo item){
		if(PackageUtils.isInstalled(context, item.getUrl())){
			item.setRank(3);
		}else{
			item.setRank(0);
		}
	}
	
	/**
	 * Keyed by package name. Packages removed with their data kept are not listed.
	 */
	public void loadInstalledPackages(Context context){
		installedPackages.clear();
		List installedList = context.getPackageManager().getInstalledPackages(0);
        for(int i=0; i<installedList.size(); i++){
        	PackageInfo pi = (PackageInfo)installedList.get(i);
        	String pname = pi.packageName;
        	installedPackages.put(pname, pi);
        }
	}

	/**
	 * When no list was given, a new list is created here, and the ImageLoader does not hold that
	 * new list.
	 */
	public void addItem(MessageInfo item) {
		if (items == null) {
			items = new ArrayList();
			items.add(item);
		} else
			items.add(item);
	}

	/**
	 * Runs on every getView so that a recycled row's buttons get listeners for its current
	 * position, not the position the row was first built for.
	 */
	public void bindClickListeners(ViewHolder holder, int position) {
		final Button downloadButton = holder.getDownloadButton();
		final Button startButton = holder.getStartButton();
		downloadButton.setOnClickListener(new ItemDownloadClickListener(this, position));
		startButton.setOnClickListener(new ItemClickListener(this, position));

	}
	
	/**
	 * The rank is first corrected from the snapshot and written into the item itself: an installed
	 * package with a launch intent gets 3, an installed one without gets 0, and an uninstalled one
	 * keeps its old rank.
	 */
	public void bindViewState(ViewHolder holder, MessageInfo emp, int position) {
		final Button downloadButton = holder.getDownloadButton();
		final Button updateButton = holder.getUpdateButton();
		final Button startButton = holder.getStartButton();
		Button installButton = holder.getInstallButton();
		ProgressBar progressBar = holder.getProgressBar();
		TextView progressTextView = holder.getProgressTextView();
		if(isInstalled((String)emp.getUrl())){
			if(PackageUtils.hasLaunchIntent(context, (String)emp.getUrl())){
				emp.setRank(3);
			}else{
				emp.setRank(0);
			}
		}
			// Simple mode ignores rank and shows only the start button (enabled when launchable)
			// or the download button.
			if(simpleMode){
				if(isInstalled((String)emp.getUrl())){
					if(PackageUtils.hasLaunchIntent(context, (String)emp.getUrl())){
						startButton.setEnabled(true);
					}else{
						startButton.setEnabled(false);
					}
					downloadButton.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
					updateButton.setVisibility(View.GONE);
					installButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
				}else{
					downloadButton.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
					updateButton.setVisibility(View.GONE);
					installButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
				}
			}else{
				// Each listed rank shows one control and hides the rest: 0 shows download, 2 or 5
				// shows install, and 3 or 6 shows start, where only 3 resets its enabled state.
				// Any other rank changes nothing, so a recycled row keeps the look of the item it
				// showed before.
				switch(emp.getRank()){
				case 0:
					downloadButton.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
					updateButton.setVisibility(View.GONE);
					installButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					break;
				case 2:
					downloadButton.setVisibility(View.GONE);
					startButton.setVisibility(View.GONE);
					updateButton.setVisibility(View.GONE);
					installButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					break;
				case 5:
					downloadButton.setVisibility(View.GONE);
					startButton.setVisibility(View.GONE);
					updateButton.setVisibility(View.GONE);
					installButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					break;
				case 3:
					if(PackageUtils.hasLaunchIntent(context, (String)emp.getUrl())){
						startButton.setEnabled(true);
					}else{
						startButton.setEnabled(false);
					}
					downloadButton.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
					updateButton.setVisibility(View.GONE);
					installButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					break;
				case 6:
					downloadButton.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
					updateButton.setVisibility(View.GONE);
					installButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					progressTextView.setVisibility(View.GONE);
					break;
				}
			}
		
		
	}

	/**
	 * A null path or a cache miss shows the default icon; a miss can also start a new loader pass,
	 * and the real icon appears only when the row is built again after it is cached.
	 */
	public void loadIcon(String path, ImageView imageView) {
		Bitmap icon = null;
		if (path != null) {
			icon = imageLoader.getCachedBitmap(path);
		}
		if (icon != null)
			imageView.setImageBitmap(icon);
		else
			imageView.setImageResource(defaultIconRes);
	}
	
	public boolean isInstalled(String pkg){
		return installedPackages.containsKey(pkg);
	}

	@Override
	public int getCount() {
		// placeholder mode always shows a fixed number of rows
		if (placeholderMode)
			return 4;
		else
			return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		// In placeholder mode getCount reports 4 regardless of the list, and this call reads
		// whichever position is asked for.
		currentItem = (MessageInfo) getItem(position);
		
		ViewHolder holder;
		// A new row is inflated once and its ViewHolder kept in the tag; recycled rows reuse that
		// holder, so child views are not searched for again.
		if(convertView == null){
			convertView = inflater.inflate(itemLayoutRes, parent, false);     
			holder = new ViewHolder(convertView, context);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		loadIcon(currentItem.getContent(), holder.getIconView());
		bindViewState(holder, currentItem, position);
		bindClickListeners(holder, position);
		String name = currentItem.getTitle();
	    TextView nameView = holder.getNameView();
		TextView sizeView = holder.getSizeView();
	    TextView messageView = holder.getMessageView();
	    nameView.setText(name);
	    sizeView.setText(currentItem.getImagePath());
	    // Set every time so that a recycled row never keeps message text from an earlier item.
	    messageView.setText("");
		return convertView;
	}

}
