/*
 * Moves the file browser one level up by passing the current directory's parent to showDirectory.
 */
package com.jallaren.antivirus.filemanager;

import android.view.View;

import java.io.File;

class ParentDirClickListener
    implements View.OnClickListener
{
	final FileManagerActivity activity;
    ParentDirClickListener(FileManagerActivity activity)
    {
        this.activity=activity;
    }

    public void onClick(View paramView)
    {
        File localFile=this.activity.currentDir.getParentFile();
        // When the current directory has no parent, the click is ignored.
        if (localFile!=null)
        {
        	this.activity.showDirectory(localFile);
        }
    }
}
