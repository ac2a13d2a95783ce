/*
 * Caches one list row's child views so FileListAdapter.getView can rebind recycled rows without
 * looking them up again.
 */
package com.jallaren.antivirus.filemanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder
{
    TextView nameView;
    ImageView iconView;
    CheckBox checkBox;
    final FileListAdapter adapter;

    FileViewHolder(FileListAdapter adapter)
    {
    	this.adapter=adapter;
    }
}
