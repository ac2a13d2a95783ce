/*
 * Shows a two-row option list with a scan button, which is enabled while sdcardChecked is true or
 * selectedPaths is non-empty. Clicks on a whole row come here, while clicks on a row's own
 * checkbox go to the listeners that ScanSwitchAdapter attaches. sdcardChecked is static, and
 * ScanSwitchClickListener and both checkbox listeners read it.
 */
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

import com.jallaren.antivirus.R;

public class ScanSwitch extends Activity implements AdapterView.OnItemClickListener
{
    private ScanSwitchAdapter adapter;
    /**
     * ScanSwitchAdapter and SdCardCheckListener use this path for the storage entry they add to
     * selectedPaths.
     */
    public static final String sdcardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static, so it survives this activity and starts at whatever value the last instance left.
     */
    public static boolean sdcardChecked=false;
    /**
     * Set to null in onDestroy; the adapter and SdCardCheckListener re-create it when they find it
     * null.
     */
    public LinkedHashSet selectedPaths=null;
    Button scanButton=null;
    /**
     * Its length is the adapter's row count, so each label added here adds a row.
     */
    final int[] optionLabels=new int[] { R.string.scan_switch_0244, R.string.scan_switch_0245 };

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        requestWindowFeature(1);
        setContentView(R.layout.scan_switch_00a7);
        setRequestedOrientation(1);
        ((TextView)findViewById(R.id.head_title)).setText(R.string.file_manager_activity_01de);
        this.scanButton=((Button)findViewById(R.id.scan_switch_0300));
        this.scanButton.setOnClickListener(new ScanSwitchClickListener(this));
        this.selectedPaths=new LinkedHashSet();
        this.adapter=new ScanSwitchAdapter(this, this);
        ListView localListView=(ListView)findViewById(R.id.scan_switch_02ff);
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
        // The row view is cast to RelativeLayout; the checkbox id is the one ScanSwitchAdapter
        // binds.
        CheckBox localCheckBox=(CheckBox)((RelativeLayout)paramView).findViewById(R.id.scan_switch_0302);
        switch (paramInt)
        {
        case 0:
            // Position 0 opens the file browser without touching the checkbox or the button.
            startActivity(FileManagerActivity.createIntent(this));
            break;
        case 1:
            boolean bool = localCheckBox.isChecked();
            // Position 1 toggles its checkbox in code. setChecked does not fire the checkbox's
            // OnClickListener, so the button state is updated here instead.
            localCheckBox.setChecked(!bool);
            sdcardChecked=localCheckBox.isChecked();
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
