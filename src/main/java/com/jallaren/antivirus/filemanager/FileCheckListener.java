/*
 * Keeps the activity's file selection in step with one list row's checkbox. The adapter binds each
 * listener to one File, so a toggle adds or removes exactly that file, and then the scan button is
 * enabled only while the selection is non-empty.
 */
package com.jallaren.antivirus.filemanager;

import android.widget.Button;
import android.widget.CompoundButton;

import java.io.File;

import com.jallaren.antivirus.R;

class FileCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final FileManagerActivity activity;
    File file;

    FileCheckListener(FileManagerActivity activity, File file)
    {
        this.activity = activity;
        this.file=file;
    }

    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        if (paramBoolean)
        	this.activity.selection.add(this.file);
        else
        	this.activity.selection.remove(this.file);
        // This is the same view the activity stores as scanButton, found again through the shared
        // id.
        Button localButton = (Button)this.activity.findViewById(R.id.file_check_listener_00f9);
        if (this.activity.selection.getSelected().size()<= 0)
        {
            localButton.setTextColor(this.activity.getResources().getColor(R.color.file_check_listener_0023));
            localButton.setEnabled(false);
        }
    else
    {
        localButton.setTextColor(-1);
        localButton.setEnabled(true);
     }
    }
}
