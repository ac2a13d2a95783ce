/*
 * Holds one list row's view and caches its child views. Each child is found on first request by an
 * id name resolved through ResourceLookup and is then kept in a field. The adapter stores one
 * instance in each row's tag, so recycled rows skip the lookups.
 */
package com.braletor.box.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braletor.box.util.ResourceLookup;

public class ViewHolder {
	/**
	 * All child fields start null and are filled only by their getters, so reading a field
	 * directly before its getter has run gives null.
	 */
	public ImageView iconView;
	public Button downloadButton;
	public Button updateButton;
	public Button startButton;
	public ProgressBar progressBar;
	public TextView progressTextView;
	public TextView messageView;
	public Button installButton;
	public TextView nameView;
	public TextView sizeView;
	
	/**
	 * Root of the row; every getter searches only beneath this view.
	 */
	public View itemView;
	public Context context;
	public ViewHolder(View itemView, Context context){
		this.itemView = itemView;
		this.context = context;
	}
	
	/**
	 * Every getter follows this pattern of looking up once and then reusing the field; if a lookup
	 * yields null, the field stays null and the next call searches again.
	 */
	public Button getInstallButton(){
		if(installButton == null){
			installButton = (Button)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_list_item_install"));
		}
		return installButton;
	}
	
	public ImageView getIconView(){
		if(iconView == null){
			iconView = (ImageView)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_item_image"));
		}
		return iconView;
	}
	
	public Button getDownloadButton(){
		if(downloadButton ==null){
			downloadButton = (Button)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_list_item_downLoad"));
		}
		return downloadButton;
	}
	
	public Button getUpdateButton(){
		if(updateButton ==null){
			updateButton = (Button)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_list_item_update"));
		}
		return updateButton;
	}
	
	public Button getStartButton(){
		if(startButton ==null){
			startButton = (Button)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_list_item_start"));
		}
		return startButton;
	}
	
	public ProgressBar getProgressBar(){
		if(progressBar ==null){
			progressBar = (ProgressBar)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_list_item_download_bar"));
		}
		return progressBar;
	}
	
	public TextView getProgressTextView(){
		if(progressTextView ==null){
			progressTextView = (TextView)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_list_item_download_bar_text"));
		}
		return progressTextView;
	}
	
	public TextView getNameView(){
		if(nameView == null){
			nameView = (TextView)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_item_name"));
		}
		return nameView;
	}
	
	public TextView getSizeView(){
		if(sizeView == null){
			sizeView = (TextView)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_item_size"));
		}
		return sizeView;
	}
	
	public TextView getMessageView(){
		if(messageView == null){
			messageView = (TextView)itemView.findViewById(ResourceLookup.getResourceId(context, "id", "plix_item_message"));
		}
		return messageView;
	}
}
