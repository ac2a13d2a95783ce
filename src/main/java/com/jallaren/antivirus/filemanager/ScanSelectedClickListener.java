/*
 * Starts the scan screen for the files ticked in the browser, then closes the browser.
 */
package com.jallaren.antivirus.filemanager;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.scan.ScanActivity;

import java.util.LinkedHashSet;

class ScanSelectedClickListener
    implements View.OnClickListener
{

	final FileManagerActivity activity;
    ScanSelectedClickListener(FileManagerActivity activity)
    {
        this.activity=activity;
    }

    public void onClick(View paramView)
    {
        // With nothing selected, the click does nothing and the browser stays open.
        if (this.activity.selection.getSelected().size()> 0)
        {
            // Clearing first empties the old set for anyone still holding it. The static then
            // points at a shallow copy, so later changes to the selection do not alter what is
            // scanned.
            FileManagerActivity.selectedFiles.clear();
            FileManagerActivity.selectedFiles=(LinkedHashSet)this.activity.selection.getSelected().clone();
            Intent localIntent=new Intent(this.activity, ScanActivity.class);
            localIntent.putExtra("type", 3);
            this.activity.startActivity(localIntent);
            this.activity.finish();
        }
    }
}
