/*
 * Lists one directory's entries for a ListView, directories first and then files by name, and
 * binds each row to a name, an icon and a checkbox tied to the activity's selection. The
 * constructor reads and sorts the listing once and never refreshes it, so FileManagerActivity
 * builds a new adapter for each directory it shows. Rows are recycled through FileViewHolder tags,
 * and each bind installs a fresh FileCheckListener before restoring the checked state.
 */
package com.jallaren.antivirus.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.jallaren.antivirus.R;

class FileListAdapter extends BaseAdapter implements Comparator {
    /**
     * Raw list of File objects, filled and sorted only in the constructor.
     */
    ArrayList files;
    private LayoutInflater inflater;
    final FileManagerActivity activity;

    public FileListAdapter(FileManagerActivity paramFileManagerActivity, Context paramContext,File paramFile)
    {  
        this.activity=paramFileManagerActivity;
    	this.files=new ArrayList();
        this.inflater=LayoutInflater.from(paramContext);
        // listFiles() returns null when the path is not a readable directory, which leaves the
        // list empty.
        File[] arrayOfFile=paramFile.listFiles();
        String str;
        if (arrayOfFile != null)
        {
            int i=arrayOfFile.length;
            for (int j=0; j < i; j++)
            {
                // The parameter is reused as the loop variable, because the directory passed in is
                // not needed after listFiles().
                paramFile=arrayOfFile[j];
                if (paramFile.isDirectory())
                {
                    // only directories that are not symbolic links are listed
                    try
                    {
                        str=paramFile.getAbsolutePath();
                        // A directory is kept only when its canonical path equals its absolute
                        // path; when canonicalisation throws, the error is printed and the
                        // directory is skipped.
                        if (paramFile.getCanonicalPath().equals(str))
                            this.files.add(paramFile);
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                    }
                }
                else
                {
                    this.files.add(paramFile);
                }
            }
            // Sorts with this adapter's own compare, which gives the same order as FileComparator
            // but works on raw File objects.
            Collections.sort(this.files, this);
        }
    }

    public int compareFiles(File paramFile1, File paramFile2)
    {
        // A directory paired with a file returns -1, so the directory sorts first; two directories
        // or two files fall through to name order. For example, directory "b" against file "a"
        // gives -1.
        if ((paramFile1.isDirectory()) && (!paramFile2.isDirectory()))
            return -1;
        if ((!paramFile1.isDirectory()) && (paramFile2.isDirectory()))
            return 1;
        return paramFile1.getName().compareTo(paramFile2.getName());
    }

    public int compare(Object obj, Object obj1)
    {
        return compareFiles((File)obj, (File)obj1);
    }

    public int getCount()
    {
        return this.files.size();
    }

    public Object getItem(int paramInt)
    {
        return this.files.get(paramInt);
    }

    /**
     * The position doubles as the id, which stays stable because the list never changes after
     * construction.
     */
    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        FileViewHolder localFileViewHolder;
        // A new row is inflated and its child views are cached in a holder tag, so recycled rows
        // skip findViewById.
        if (paramView==null)
        {
            localFileViewHolder=new FileViewHolder(this);
            paramView=this.inflater.inflate(R.layout.file_list_adapter_0038, null);
            localFileViewHolder.nameView=((TextView)paramView.findViewById(R.id.file_list_adapter_00f3));
            localFileViewHolder.iconView=((ImageView)paramView.findViewById(R.id.file_list_adapter_00f2));
            localFileViewHolder.checkBox=((CheckBox)paramView.findViewById(R.id.file_list_adapter_00f4));
            paramView.setTag(localFileViewHolder);
        }
        else
        {
            localFileViewHolder = (FileViewHolder)paramView.getTag();
        }
        File localFile = (File)this.files.get(paramInt);
        // The listener is replaced before setChecked. If setChecked fires, it reaches the listener
        // for this row's file, not the file a recycled row showed before. In the reverse order the
        // old listener would add or remove the wrong file.
        localFileViewHolder.checkBox.setOnCheckedChangeListener(new FileCheckListener(this.activity,localFile));
        localFileViewHolder.checkBox.setChecked(this.activity.selection.isSelected(localFile));
        localFileViewHolder.nameView.setText(localFile.getName());
        // These are the same two drawables FileItem uses for files and directories.
        if (!localFile.isDirectory())
        {
            localFileViewHolder.iconView.setBackgroundResource(R.drawable.file_item_00ec);
        }
        else
        {
            localFileViewHolder.iconView.setBackgroundResource(R.drawable.file_item_0077);
        }
        return paramView;
    }
}
