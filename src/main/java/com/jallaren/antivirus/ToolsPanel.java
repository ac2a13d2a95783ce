/*
 * A panel page driven by its host activity's lifecycle hooks. onCreate fills a GridView with five
 * tool items through an IconItemAdapter, and onResume prunes items that do not apply to the device
 * before refreshing the adapter. The Back key is consumed and moves the slide panel's scrollbar to
 * position 1 instead of leaving.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.ui.slidepanel.ActivityHooks;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;

import java.util.ArrayList;
import java.util.List;

public class ToolsPanel extends ActivityHooks{
	GridView toolGrid;
	/**
	 * Supplied by the caller and used only for the Back-key position change.
	 */
	private SlidePanelScrollbar scrollbar = null;
	private ArrayList tools;
	private IconItemAdapter adapter;

	public ToolsPanel(Activity activity,SlidePanelScrollbar bar) {
		super(activity);
		scrollbar = bar;
	}
	
	/**
	 * Maps ids 0 to 4 to a tool item with its title and its normal and activated icons; any other
	 * id returns null, and onCreate never passes one.
	 */
	private ListItem createTool(int id) {
		ListItem tool = null;
		switch (id) {
		case 0:
			tool = new SystemOptimizationItem(this, activity.getString(R.string.SystemOptimization), R.drawable.ic_tools_system_optimization, R.drawable.ic_tools_system_optimization_activated);
			break;
		case 1:
			tool = new PackageSdItem(this, activity.getString(R.string.PackageApp), R.drawable.ic_tools_package_app, R.drawable.ic_tools_package_app_activated);
			break;
		case 2:
			tool = new SoftwareManageItem(this, activity.getString(R.string.SoftwareManage), R.drawable.ic_tools_software_manage, R.drawable.ic_tools_software_manage_activated);
			break;
		case 3:
			tool = new PackageAutobootItem(this, activity.getString(R.string.PackageAutoboot), R.drawable.ic_tools_package_autoboot, R.drawable.ic_tools_package_autoboot_activated);
			break;
		case 4:
			tool = new PackageRomItem(this, activity.getString(R.string.PackageRom), R.drawable.ic_tools_package_rom, R.drawable.ic_tools_package_rom_activated);
			break;

		default:
			break;
		}
		return tool;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		return super.onCreateDialog(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolGrid = (GridView) activity.findViewById(R.id.toolGrid);
		tools= new ArrayList();
		tools.add(createTool(0));
		tools.add(createTool(1));
		tools.add(createTool(2));
		tools.add(createTool(3));
		tools.add(createTool(4));
		adapter = new IconItemAdapter(activity);
		adapter.setItems(tools);
		toolGrid.setAdapter(adapter);
		
	}

	@Override
	protected void onFocusChanged(boolean hasFocus) {
		super.onFocusChanged(hasFocus);
	}

	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean onCreateMenu(Menu menu) {
		return super.onCreateMenu(menu);
	}

	@Override
	protected boolean onMenuItemSelected(MenuItem item) {
		return super.onMenuItemSelected(item);
	}

	/**
	 * Only KEYCODE_BACK is handled here, and returning true stops the key from going further;
	 * other keys go to ActivityHooks.
	 */
	@Override  
    public boolean onKeyUp(int keyCode, KeyEvent event) {  
        boolean result;  
          
        switch (keyCode)  
        {   
        case KeyEvent.KEYCODE_BACK:
            scrollbar.setPosition(1);
            result = true;  
            break;  
        default:  
            result = super.onKeyUp(keyCode, event);  
        }  
          
        return result;  
    } 
	
	/**
	 * Items removed here are not restored on a later resume, since only onCreate fills the list.
	 * removelist starts empty, so the addAll call adds nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean emulator = NetworkHelper.isSimulator();
		List removelist = new ArrayList();
		tools.addAll(removelist);
		// Off an emulator, the item whose title equals the tools_panel_0349 string is dropped.
		if(!emulator){
			for(ListItem tool: (ArrayList<ListItem>) tools){
				if(activity.getString(R.string.tools_panel_0349).equals(tool.getTitle())){
			    	removelist.add(tool);
			    }
			}
			tools.removeAll(removelist);
		}
		// On a device that CloudManager does not report as rooted, the PackageRom item is dropped.
		// removelist still holds earlier matches, and removeAll ignores them once they are gone.
		if(!CloudManager.isDeviceRooted()){
			for(ListItem tool: (ArrayList<ListItem>) tools){
				if(activity.getString(R.string.PackageRom).equals(tool.getTitle())){
			    	removelist.add(tool);
			    }
			}
			tools.removeAll(removelist);
		}
		// Refreshes the grid after pruning.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
