/*
 * Delete button of the virus alert. It removes the infected files, logs the action and lowers the
 * stored count of undeleted viruses. It then closes the alert, first opening a share list of the
 * virus names when there are any.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ShowShareListActivity;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.io.File;
import java.util.ArrayList;

/**
 * 弹出框 删除按钮监听
 */
class MonitorVirusTipDeleteListener implements DialogInterface.OnClickListener{
	final MonitorVirusTip tip;
    MonitorVirusTipDeleteListener(MonitorVirusTip virusTip) {
        this.tip = virusTip;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        // SD-card alerts carry several paths in fullPaths; other alerts delete only
        // virusInfo.fullPath. Files that no longer exist are skipped.
        if (tip.fromSdCard) {
            for (String path : (ArrayList<String>) tip.fullPaths) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }

		} else {
			File file = new File(tip.virusInfo.fullPath);
			if (file.exists()) {
				file.delete();
			}
		}
        // Dialog ids 201 and 202 get the delete event logged; the ignore button logs a different
        // event for the same ids.
        if (tip.dialogId==201||
        		tip.dialogId==202){
        	AvLogWriter.writeLog(EventCodes.EVENT_1215);
        }
		Toast.makeText(tip.getApplicationContext(), tip.getString(R.string.monitor_virus_tip_delete_listener_0264), Toast.LENGTH_SHORT).show();
		CommonUtils.updateTrafficAlertState(tip.getApplicationContext(), tip.slidePanelIntent, tip.getString(R.string.monitor_virus_tip_delete_listener_01cd), false);
        PrefsWrapper mAppPrefs = AppPrefs2.getInstance2(tip).mainPrefs;
        int noDeleteVirusNum = mAppPrefs
                .getInt(PreferenceKey.nodeletevirusnum);
        // Clamped at zero: a stored 3 with virusCount 5 gives 0, and a stored 5 with virusCount 2
        // gives 3.
        if (noDeleteVirusNum-tip.virusCount<0){
        	noDeleteVirusNum=0;
        }else{
        	noDeleteVirusNum-=tip.virusCount;
        }
        mAppPrefs
                .setInt(PreferenceKey.nodeletevirusnum, noDeleteVirusNum);
        if (tip.virusNames!=null&&tip.virusNames.size()>0){
        	if (tip.virusNames.size()==1){
        		String virusName = ((String) tip.virusNames.get(0)).toUpperCase();
        		// A single virus whose upper-cased name contains EICAR closes the alert without
        		// opening the share list.
        		if (virusName.indexOf("EICAR")>=0){
        			tip.finish();
        			return;
        		}
        	}
        	Intent intent = new Intent(tip, ShowShareListActivity.class);
        	intent.putStringArrayListExtra("viruslist", tip.virusNames);
        	tip.startActivity(intent);
        	
        }
		tip.finish();
	}

}
