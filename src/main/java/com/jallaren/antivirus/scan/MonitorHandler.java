/*
 * Starts and stops install monitoring through static state shared by all callers. handleCommand
 * reads the command from an intent extra, defaulting to start, and mIsRuning makes a repeated
 * start or stop do nothing. Starting creates an SWIManager and shows notification 16616, which
 * opens SlidePanel. Stopping stops the manager, cancels that notification and drops both
 * references.
 */
package com.jallaren.antivirus.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

public class MonitorHandler {
	private static Boolean mIsRuning = false;
	public static final int COMMAND_START = 1;
	public static final int COMMAND_STOP = 2;

	public static final String COMMAND_PARAMETER = "MonitorCommand";


	private static SWIManager mSwiManager = null;
	private static NotificationManager mNotificationManager = null;
	


	public static void handleCommand(Context context, Intent intent)
	{
		int commandId = intent.getIntExtra(COMMAND_PARAMETER, COMMAND_START);
		handleCommand(context, commandId);
	}
	
	private static void startMonitor(Context ctx)
	{
		// ctx must be a ContextWrapper, such as a Service or an Activity, or the cast throws
		// ClassCastException.
		mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		mSwiManager = new SWIManager((ContextWrapper) ctx, ctx);			
		mSwiManager.startMonitoring();
		
		showMonitorServiceNotification((String)ctx.getResources().getText(R.string.mon_start_monitor), ctx);
	}
	
	private static void stopMonitor(Context ctx)
	{
		mSwiManager.stopMonitoring();
		// This is the id that showMonitorServiceNotification uses, so this call removes that
		// notification.
		mNotificationManager.cancel(16616);		
	
		mSwiManager = null;
		mNotificationManager = null;
	}


	public static void handleCommand(Context context, int commandId) {

		switch(commandId) {
		case COMMAND_START:
			if (!mIsRuning)
			{
				mIsRuning = true;
				startMonitor(context);	
			}
			break;
		case COMMAND_STOP:
			if (mIsRuning)
			{
				mIsRuning = false;
				stopMonitor(context);	
			}			
			break;
		default:
			break;
		}	
	}


	//显示安装监控Notification
	private static void showMonitorServiceNotification(String message, Context ctx) {

		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);	
		Notification notification = new Notification(R.drawable.icon_note, message, System.currentTimeMillis());

		// The PendingIntent to launch our activity if the user selects this notification
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(ctx, SlidePanel.class), PendingIntent.FLAG_IMMUTABLE);		
		notification.setLatestEventInfo(ctx, ctx.getResources().getText(R.string.ui_home_setmessagebox), message, contentIntent);

		manager.notify(16616, notification);
	}
	
}
