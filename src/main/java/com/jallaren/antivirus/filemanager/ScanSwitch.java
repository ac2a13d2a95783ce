package com.jallaren.antivirus.filemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashSet;

/**
 * Chooses what to scan. Scan is allowed when sdcardChecked is set or selectedPaths is not empty.
 */
public class ScanSwitch extends Activity implements AdapterView.OnItemClickListener
{
    private ScanSwitchAdapter adapter;
    public static final String sdcardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static, so it persists across instances and is read by ScanSwitchClickListener.
     */
    public static boolean sdcardChecked=false;
    public LinkedHashSet selectedPaths=null;
    Button scanButton=null;
    /**
     * One list row per entry; ScanSwitchAdapter.getCount returns this length.
     */
    final int[] optionLabels=new int[] { 2131427908, 2131427909 };

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        requestWindowFeature(1);
        setContentView(2130903207);
        setRequestedOrientation(1);
        ((TextView)findViewById(2131558610)).setText(2131427806);
        this.scanButton=((Button)findViewById(2131559168));
        this.scanButton.setOnClickListener(new ScanSwitchClickListener(this));
        this.selectedPaths=new LinkedHashSet();
        this.adapter=new ScanSwitchAdapter(this, this);
        ListView localListView=(ListView)findViewById(2131559167);
        localListView.setAdapter(this.adapter);
        localListView.setOnItemClickListener(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        this.adapter=null;
        this.scanButton=null;
        this.selectedPaths=null;
    }

    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // Row views come from ScanSwitchAdapter; this id is the checkbox the adapter binds.
        CheckBox localCheckBox=(CheckBox)((RelativeLayout)paramView).findViewById(2131559170);
        switch (paramInt)
        {
        case 0:
            startActivity(FileManagerActivity.createIntent(this));
            break;
        case 1:
            boolean bool = localCheckBox.isChecked();
            // A row click flips the box by hand, and sdcardChecked is then read back from the box.
            localCheckBox.setChecked(!bool);
            sdcardChecked=localCheckBox.isChecked();
            // Clearing the box still leaves scan enabled while selectedPaths has entries.
            if (sdcardChecked==true)
                this.scanButton.setEnabled(true);
            else
            if ((this.selectedPaths != null) && (this.selectedPaths.size()> 0))
                this.scanButton.setEnabled(true);
            else
                this.scanButton.setEnabled(false);
            break;
        }
    }
}
