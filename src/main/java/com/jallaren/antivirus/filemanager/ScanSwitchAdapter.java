/*
 * Supplies ScanSwitch's option rows from its optionLabels, recycling rows through
 * ScanSwitchViewHolder tags. Each bind sets the label and, depending on position, attaches
 * SdCardCheckListener to row 0's checkbox or ScanSwitchCheckListener to row 1's. Binding row 0
 * while its checkbox is ticked also records the storage root in the activity's selectedPaths.
 */
package com.jallaren.antivirus.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.LinkedHashSet;

import com.jallaren.antivirus.R;

class ScanSwitchAdapter extends BaseAdapter
{
    /**
     * Used only to obtain the inflater.
     */
    private Context context;
    private LayoutInflater inflater;
    final ScanSwitch scanSwitch;

    public ScanSwitchAdapter(ScanSwitch paramScanSwitch, Context paramContext)
    {
        this.scanSwitch=paramScanSwitch;
        this.context=paramContext;
        this.inflater=LayoutInflater.from(this.context);
    }

    public int getCount()
    {
        return this.scanSwitch.optionLabels.length;
    }

    public Object getItem(int paramInt)
    {
        // Items are their boxed positions; the labels come from optionLabels.
        return Integer.valueOf(paramInt);
    }

    public long getItemId(int paramInt)
    {
        return paramInt;
    }


    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        ScanSwitchViewHolder localScanSwitchViewHolder=null;
        // A new row is inflated and its title and checkbox are cached in a holder tag.
        if (paramView==null)
        {
            paramView=this.inflater.inflate(R.layout.scan_switch_adapter_00a8, null);
            localScanSwitchViewHolder=new ScanSwitchViewHolder(this.scanSwitch);
            localScanSwitchViewHolder.title=((TextView)paramView.findViewById(R.id.scan_switch_adapter_0301));
            localScanSwitchViewHolder.checkBox=((CheckBox)paramView.findViewById(R.id.scan_switch_0302));
            paramView.setTag(localScanSwitchViewHolder);
        }
        else
        {
            localScanSwitchViewHolder=(ScanSwitchViewHolder)paramView.getTag();
        }
        localScanSwitchViewHolder.title.setText(this.scanSwitch.optionLabels[paramInt]);
        // Each time the checked storage row is bound, the storage root is added. The set keeps one copy
        // because File equality compares paths.
        if (paramInt==0 && localScanSwitchViewHolder.checkBox.isChecked())
        {
            // The activity sets this to null in onDestroy, so it is created again before the add.
            if (this.scanSwitch.selectedPaths==null)
                this.scanSwitch.selectedPaths=new LinkedHashSet();
            this.scanSwitch.selectedPaths.add(new File(ScanSwitch.sdcardPath));
        }
        switch (paramInt)
        {
        case 0:
            // A new listener is attached on every bind, replacing the one a recycled checkbox
            // carried, so each checkbox acts for the position it now shows.
            localScanSwitchViewHolder.checkBox.setOnClickListener(new SdCardCheckListener(this, localScanSwitchViewHolder));
            break;
        case 1:
            localScanSwitchViewHolder.checkBox.setOnClickListener(new ScanSwitchCheckListener(this, localScanSwitchViewHolder));
            break;
        // Positions past 1 get no checkbox listener; with two labels, none occur.
        default:
            break;
        }
        return paramView;
    }
}
