/*
 * Browses external storage starting at its root, lets the user tick files and directories, and
 * hands the ticked set to the scan screen. onCreate wires the up and scan buttons and then shows
 * the storage root. showDirectory is the only method that points currentDir at a directory: it
 * rebuilds the list adapter, path label and up-button state and tells the selection which
 * directory is current. Tapping a directory row and pressing the up button both go through it.
 */
package com.jallaren.antivirus.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ui.BaseListActivity;

import java.io.File;
import java.util.LinkedHashSet;

public class FileManagerActivity extends BaseListActivity {
    /**
     * Evaluated once, when the class loads.
     */
    private static final String sdcardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static, so it outlives this activity; ScanSelectedClickListener replaces it with a copy of
     * the selection just before starting the scan screen.
     */
    public static LinkedHashSet selectedFiles=new LinkedHashSet();
    public static boolean selectAll=false;
    FileItem rootItem=new FileItem(sdcardPath);
    FileItem currentItem=null;
    boolean navigating=false;
    TextView titleView=null;
    ImageView iconView=null;
    LinearLayout topBar=null;
    LinearLayout bottomBar=null;
    Button scanButton=null;
    TextView pathView=null;
    ImageButton upButton=null;
    File currentDir;
    FileSelection selection;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        requestWindowFeature(1);
        setContentView(R.layout.file_manager_activity_0039);
        setRequestedOrientation(1);
        ((TextView)findViewById(R.id.head_title)).setText(R.string.file_manager_activity_01de);
        // Must exist before showDirectory runs, because showDirectory passes it the directory and
        // the adapter reads it for each row.
        this.selection=new FileSelection();
        this.upButton=((ImageButton)findViewById(R.id.file_manager_activity_00f7));
        // Starts disabled; showDirectory then enables or disables it for the directory shown.
        this.upButton.setEnabled(false);
        this.upButton.setOnClickListener(new ParentDirClickListener(this));
        this.scanButton=((Button)findViewById(R.id.file_check_listener_00f9));
        this.scanButton.setTextColor(-7829368);
        // Stays disabled until FileCheckListener sees a non-empty selection.
        this.scanButton.setEnabled(false);
        this.scanButton.setOnClickListener(new ScanSelectedClickListener(this));
        this.pathView=((TextView)findViewById(R.id.file_manager_activity_00f6));
        // Called last, because showDirectory uses upButton, selection and pathView, which are set
        // above.
        showDirectory(new File(sdcardPath));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.currentItem=null;
        this.titleView=null;
        this.iconView=null;
        this.topBar=null;
        this.bottomBar=null;
        this.scanButton=null;
        this.pathView=null;
        this.upButton=null;
        if (this.selection != null)
        {
            // release() is called before the reference is dropped.
            this.selection.release();
            this.selection=null;
        }
        this.currentDir=null;
    }


    @Override
    protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong)
    {
        // The adapter's items are File objects. Taps on plain files do nothing here, because
        // ticking is done through the row's checkbox.
        File localFile=(File)(File)getListView().getAdapter().getItem(paramInt);
        if (localFile.isDirectory())
            showDirectory(localFile);
    }


    // Lists the given directory; going up is allowed unless its parent is the file system root.
    void showDirectory(File paramFile)
    {
        FileListAdapter localFileListAdapter;
        File localFile=paramFile.getParentFile();
        // For example, "/mnt/sdcard" has parent "/mnt", so up is enabled; "/mnt" has parent "/",
        // so it is disabled; and "/" has a null parent.
        if ((paramFile.getParentFile()==null) || (localFile.getAbsolutePath().equals("/")))
            this.upButton.setEnabled(false);
        else
            this.upButton.setEnabled(true);
        this.currentDir=paramFile;
        this.selection.setCurrentDirectory(paramFile);
        // A fresh adapter lists the directory again, so returning to a directory shows its current
        // contents.
        localFileListAdapter=new FileListAdapter(this, this, this.currentDir);
        setListAdapter(localFileListAdapter);
        this.pathView.setText(this.currentDir.getAbsolutePath());
    }

    public static Intent createIntent(Context paramContext)
    {
        return new Intent(paramContext, FileManagerActivity.class);
    }
}
