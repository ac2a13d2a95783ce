/*
 * Activity without a title bar that shows one alert dialog about detected malware, built from
 * intent extras. Type 2 is an app. From the protection monitor, each entry of virusInfoList
 * becomes one formatted line; otherwise a single-app message is built and the package is recorded
 * as dangerous. Type 1 is a file: one or many SD card files are listed and recorded as danger
 * files. onCreateDialog picks the buttons for each dialog. An uninstall started through
 * handlePackageAction sets finishOnResume, so that onResume logs the outcome and closes the
 * screen.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.packagemanager.PackageOperations;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

import java.io.File;
import java.util.ArrayList;

public class MonitorVirusTip extends Activity 
{

    Intent slidePanelIntent;

	/**
	 * The single detection read from the extras; onResume uses its fullPath and type again.
	 */
	VirusInfo virusInfo;                    
	
	
	private ArrayList fileNames;
	ArrayList fullPaths;
	ArrayList virusNames;
	private ArrayList dialogLines;
	
    //存储活动资源监测时存储型病毒闪退弹窗
	ArrayList virusInfoList;
	
	/**
	 * Id of the dialog that onCreateDialog built last.
	 */
	int dialogId;
	
	/**
	 * Number of detections passed in; it defaults to 0 and is stored under nodeletevirusnum.
	 */
	int virusCount;
	
    boolean fromSdCard;
    
    boolean fromProtection;
    
    /**
     * Counts of virusInfoList entries with and without a non-blank virus name. onCreateDialog
     * shows a summary header only when both are nonzero.
     */
    private int namedVirusCount;
	
	private int unnamedVirusCount;
	
	/**
	 * Message for the single-item dialogs. The protection loop overwrites it for each entry, and
	 * dialogLines holds the lines actually shown.
	 */
	private String dialogMessage;
	
	/**
	 * Set after an uninstall request, so that returning to this screen finishes it.
	 */
	private boolean finishOnResume;
	
	@Override
    public void onCreate(Bundle msg) {
        super.onCreate(msg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent intent = getIntent();
        virusInfo = new VirusInfo();
        
        // Defaults to -1, which matches neither branch below: no dialog is shown, but the prefs at
        // the end are still written.
        virusInfo.type = intent.getIntExtra("type", -1);
        virusInfo.fileName = intent.getStringExtra("fileName");
        virusInfo.fullPath = intent.getStringExtra("fullPath");
        virusInfo.virusName = intent.getStringExtra("virusName");
        virusInfo.programName = intent.getStringExtra("programName");
        // For an app (type 2) the file name is its package name.
        virusInfo.packageName = virusInfo.targetPackage = virusInfo.fileName;
        
        virusCount = intent.getIntExtra("virusCount", 0);
        
        fileNames = intent.getStringArrayListExtra("fileNames");
        fullPaths = intent.getStringArrayListExtra("fullPaths");
        virusNames = intent.getStringArrayListExtra("virusNames");
        
        fromSdCard = intent.getBooleanExtra("isFromSD", false);
        fromProtection = intent.getBooleanExtra("isFromProtection", false);      
               
        virusNames = new ArrayList();
        virusNames.add(virusInfo.virusName);
        
        dialogLines = new ArrayList();
        slidePanelIntent = new Intent(MonitorVirusTip.this, SlidePanel.class);
        
        //sd卡和四合一监控资源监测消息
        virusInfoList = (ArrayList) intent.getExtra("virusInfoList");        
        
        if (virusInfo.type == 2) {
			if (fromProtection) {
				// Each entry also reports event 1214, with "2" when it is named and "1" when not,
				// to both the event reporter and the log writer.
				for(int i = 0; i < virusInfoList.size(); i++)
				{	
				    if(!((VirusInfo)virusInfoList.get(i)).virusName.trim().equals(""))
				    {
					    namedVirusCount++;  
					    EventCodes.reportEventWithValue(EventCodes.EVENT_1214, "2");
					    AvLogWriter.writeLog(EventCodes.EVENT_1214, "2");
					    dialogMessage = 
					    	getResources().getString(R.string.monitor_storage_virus_with_name, 
					    			virusInfoList.size(), 
					    			((VirusInfo)virusInfoList.get(i)).programName,
					    			((VirusInfo)virusInfoList.get(i)).virusName,
					    			((VirusInfo)virusInfoList.get(i)).fullPath);
					    dialogLines.add(dialogMessage);
				    }
				    else
				    {
					    unnamedVirusCount++;  
					    EventCodes.reportEventWithValue(EventCodes.EVENT_1214, "1");
					    AvLogWriter.writeLog(EventCodes.EVENT_1214, "1");
					    dialogMessage = 
					    	getResources().getString(R.string.monitor_storage_virus_without_name, 
					    			virusInfoList.size(), 
					    			((VirusInfo)virusInfoList.get(i)).programName,					    			
					    			((VirusInfo)virusInfoList.get(i)).fullPath);
					    dialogLines.add(dialogMessage);
				    }
				}
				
				showDialog(DIALOG_INCEPTIO_MORE);
			} else {
				dialogMessage = 
					getResources().getString(R.string.monitor_storage_virus_with_name, 
							1, 
							virusInfo.programName, 
				    		virusInfo.virusName,
				    		virusInfo.fullPath);
				
				// Only the single-app path records the package here, using fileName as the package
				// key.
				CommonUtils.addDangerPackage(this, virusInfo.fileName,
						virusInfo.fullPath, virusInfo.virusName);

				showDialog(DIALOG_INFECTIO_SINGLE);
			}
		} else if (virusInfo.type == 1) {           
			if (fromSdCard) {
				if (virusCount == 1) {
					dialogMessage = 
						getResources().getString(R.string.monitor_sd_dlg_monitor_warn_single, virusInfo.virusName, virusInfo.fullPath);
					
					CommonUtils.addDangerFile(this, virusInfo.fullPath, virusInfo.virusName);

					showDialog(DIALOG_SD_MONITOR_WARN_SINGLE);
				} else {

					StringBuffer namesBuffer = new StringBuffer();
					StringBuffer pathsBuffer = new StringBuffer();

					// Builds a numbered list such as "1. a.apk\n2. b.apk", then drops the final
					// newline.
					for (int i = 1; i <= fileNames.size(); i++) {
						namesBuffer.append(i + ". " + (String) fileNames.get(i - 1));
						namesBuffer.append("\n");
					}

					namesBuffer.deleteCharAt(namesBuffer.length() - 1);

					// Each path is recorded as a danger file together with the virus name at the
					// same index.
					for (int i = 0; i < fullPaths.size(); i++) {
						CommonUtils.addDangerFile(this, (String) fullPaths.get(i),
								(String) virusNames.get(i));

						pathsBuffer.append((String) fullPaths.get(i));
						pathsBuffer.append(",");
					}
					pathsBuffer.deleteCharAt(pathsBuffer.length() - 1);

					dialogMessage = getResources().getString(R.string.monitor_sd_dlg_monitor_warn_multiple, virusCount, namesBuffer);

					showDialog(DIALOG_SD_MONITOR_WARN_MULTIPLE);
				}
			} else {

				dialogMessage = getResources().getString(R.string.monitor_sd_dlg_monitor_warn_single, virusInfo.virusName, virusInfo.fullPath);

				CommonUtils.addDangerFile(this, virusInfo.fullPath, virusInfo.virusName);

				showDialog(DIALOG_SD_MONITOR_WARN_SINGLE);
			}
		}
        
        // Runs for every type: neverscan is reset to 0 and nodeletevirusnum is set to virusCount.
        PrefsWrapper jallarenPrefs = AppPrefs2.getInstance2(this).mainPrefs;
		jallarenPrefs.setInt(PreferenceKey.neverscan, 0);
		jallarenPrefs.setInt(PreferenceKey.nodeletevirusnum, virusCount);
    }
    
	/**
	 * Dismisses the progress dialog and shows a success toast for result 0 or a failure toast for
	 * any other value; it finishes either way.
	 */
	void showResultAndFinish(int result) {
		if (result == 0) {
			DialogHelper.dismissProgress();
			Toast.makeText(getApplicationContext(), R.string.monitor_success,Toast.LENGTH_LONG).show();  
			finish();
		} else {
			DialogHelper.dismissProgress();
			Toast.makeText(getApplicationContext(), R.string.monitor_fail,Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private static final int DIALOG_INFECTIO_SINGLE = 100;
	private static final int DIALOG_INCEPTIO_MORE = 101;
	private static final int DIALOG_SD_MONITOR_WARN_SINGLE = 201;
	private static final int DIALOG_SD_MONITOR_WARN_MULTIPLE = 202;
	 
	Handler handler = new MonitorVirusTipHandler(this);
	
	/**
	 * Starts the uninstall flow for packName and marks the screen to finish when it resumes.
	 */
	public void handlePackageAction(String packName)
	{
		PackageOperations.startUninstallIntent(MonitorVirusTip.this,packName);		
		finishOnResume = true;
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
        
		MonitorVirusTipRetryListener retryListener = new MonitorVirusTipRetryListener(this);
        MonitorVirusTipDeleteListener deleteListener = new MonitorVirusTipDeleteListener(this);
        MonitorVirusTipIgnoreListener ignoreListener = new MonitorVirusTipIgnoreListener(this);
     
        StringBuffer buffer = new StringBuffer();
        String nameSum = "";
        
        // Each protection line is split at its first newline. The text before it becomes nameSum,
        // so the last line's header wins; the rest, newline included, is appended. Example: "2
        // threats\nA" and "2 threats\nB" give nameSum "2 threats" and, once the trailing newline
        // is removed, "\nA\n\nB". This needs at least one line, and a newline in every line.
        if (fromProtection) {
			for (int i = 0; i < dialogLines.size(); i++) {
				nameSum = ((String) dialogLines.get(i)).substring(0,
						((String) dialogLines.get(i)).indexOf("\n"));
				buffer.append(((String) dialogLines.get(i)).substring(
						((String) dialogLines.get(i)).indexOf("\n"),
						((String) dialogLines.get(i)).length()));
				buffer.append("\n");
			}

			// When there are both named and unnamed entries, the header is replaced by a summary
			// of the two counts.
			if (namedVirusCount != 0 && unnamedVirusCount != 0) {
				nameSum = getResources().getString(R.string.monitor_storage_virus_sum, namedVirusCount, unnamedVirusCount);
			}

			buffer.deleteCharAt(buffer.length() - 1);
        }
        
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        // App dialogs put retryListener on the uninstall button, and file dialogs put
        // deleteListener on the delete button; every dialog's other button uses ignoreListener.
        switch (id) {
        
		case DIALOG_INFECTIO_SINGLE: {
			dialogId = DIALOG_INFECTIO_SINGLE;
			builder.setTitle(R.string.ui_home_setmessagebox);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.uninstall_program_yes,
					retryListener);
			builder.setNegativeButton(R.string.uninstall_program_no,
					ignoreListener);
			return builder.create();
		}
		case DIALOG_INCEPTIO_MORE: {
			dialogId = DIALOG_INCEPTIO_MORE;
			builder.setTitle(R.string.ui_home_setmessagebox);
			builder.setMessage(nameSum + "\n" + buffer);
			builder.setPositiveButton(R.string.uninstall_program_yes,
					retryListener);
			builder.setNegativeButton(R.string.uninstall_program_no,
					ignoreListener);
			return builder.create();
		}
		case DIALOG_SD_MONITOR_WARN_SINGLE: {
			dialogId = DIALOG_SD_MONITOR_WARN_SINGLE;

			builder.setTitle(R.string.ui_home_setmessagebox);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.delete_file_message_yes,
					deleteListener);
			builder.setNegativeButton(R.string.uninstall_program_no,
					ignoreListener);
			return builder.create();
		}
		case DIALOG_SD_MONITOR_WARN_MULTIPLE: {

			dialogId = DIALOG_SD_MONITOR_WARN_MULTIPLE;
			builder.setTitle(R.string.ui_home_setmessagebox);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.delete_file_yes, deleteListener);
			builder.setNegativeButton(R.string.delete_file_no, ignoreListener);
			return builder.create();
		}
        }
        // Any other id falls back to the Activity default.
        return super.onCreateDialog(id);
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		// After an uninstall request, for an app, writes type log 112 if the file at fullPath
		// still exists and 111 if it is gone. The flag is cleared before finishing.
		if (finishOnResume) {
			//记录删除程序日志
			File f = new File(virusInfo.fullPath);
			if (f.exists()) {
				if (virusInfo.type == 2)
					LogDatabase.writeTypeLog(112, virusInfo.virusName, getFilesDir().getPath());
			} else {
			    if (virusInfo.type == 2)
			        LogDatabase.writeTypeLog(111, virusInfo.virusName, getFilesDir().getPath());
			}
			finishOnResume = false;
			finish();
		}
			
	}

	
}
