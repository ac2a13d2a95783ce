package com.jallaren.antivirus.appprotocol;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.payment.PaymentService;
import com.jallaren.antivirus.settings.AppPrefs;

/**
 * clientScene is one-shot static state. The *WithScene methods set it, and the next dispatch
 * copies it into the intent and sets it back to 0. There is no synchronization between threads.
 */
public class AppLauncher {    
    private static int clientScene = 0;

    public static void sendCommand11WithScene(final Context context, boolean isBackground, int clientScene){
    	AppLauncher.clientScene = clientScene;
        dispatchCommand(context, 11, isBackground, true);
    }
    
    public static void sendCommand33(final Context context, boolean isBackground){
    	dispatchCommand(context, 33, isBackground, true);
    }

    public static void sendCommand32(final Context context, boolean isBackground){
    	dispatchCommand(context, 32, isBackground, true);
    }

    public static void sendCommand30(final Context context, boolean isBackground){
        dispatchCommand(context, 30, isBackground, true);
    }

    public static void sendCommand16(final Context context, boolean isBackground){
        dispatchCommand(context, 16, isBackground, true);
    }
    
    /**
     * Command 2 goes through dispatchCardCommand, which skips the first-run check.
     */
    public static void sendCard(final Context context, boolean isBackground, String card_number){
        dispatchCardCommand(context, 2, isBackground, true, card_number);
    }
    
    public static void sendCommand23(final Context context, boolean isBackground){
    	dispatchCommand(context, 23, isBackground, true);
    }

    public static void sendCommand17(final Context context, boolean isBackground) {
        dispatchCommand(context, 17, isBackground, true);
    }

    public static void sendCommand15(final Context context, boolean isBackground) {
        dispatchCommand(context, 15, isBackground, true);
    }
    
    public static void sendCommand11(final Context context, boolean isBackground) {
        dispatchCommand(context, 11, isBackground, true);
    }
    
    public static void sendCommand9WithScene(final Context context, boolean isBackground, int clientScene) {
    	AppLauncher.clientScene = clientScene;
        dispatchCommand(context, 9, isBackground, true);
    }

    public static void sendCommand10(final Context context, boolean isBackground) {
        dispatchCommand(context, 10, isBackground, true);
    }
    
    public static void sendCommand18(final Context context, boolean isBackground) {
        dispatchCommand(context, 18, isBackground, true);
    }

    public static void sendCommand22(final Context context, boolean isBackground) {
        dispatchCommand(context, 22, isBackground, true);
    }

    /**
     * Does nothing until PaymentService.serviceIntent is set. It asks the service to shut down by
     * starting it again with the "destroy" extra.
     */
    public static void stopService(Context context) {
        if (PaymentService.serviceIntent != null) {
            try {
                Intent intent = new Intent(PaymentService.serviceIntent);
                intent.putExtra("destroy", true);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the sendCommandN helpers, this passes cleanvalue as false.
     */
    public static void startCommandWithScene(int commandId, Context context, boolean isBackground, int clientScene) {
		AppLauncher.clientScene = clientScene;
		dispatchCommand(context, commandId, isBackground, false);
	}
    
    /**
     * Always runs in the foreground. sendCommand fixes isBackground to false and adds no
     * FLAG_ACTIVITY_NEW_TASK, so context has to be an Activity.
     */
    public static void launchWithScene(Context context, int clientScene) {
    	 AppLauncher.clientScene = clientScene;
		sendCommand(context, 9, true);
	}
    
    private static void sendCommand(Context context, int commandId, boolean cleanvalue) {
    	Intent intent = new Intent();
        intent.putExtra("commandid", commandId);
        intent.putExtra("isBackground", false);
		intent.putExtra("clientScene", clientScene);
		intent.putExtra("cleanvalue", cleanvalue);
		intent.putExtra("isFromPrivacySpace", true);
		// Reset happens before the first-run check, so the scene is consumed even when nothing
		// starts.
		clientScene = 0;

        if (AppPrefs.isFirstRun(context))
            return;

        stopService(context.getApplicationContext());
        intent.setClass(context.getApplicationContext(), WaitingActivity.class);
        context.startActivity(intent);
	}
    
    private static void dispatchCommand(Context context, int commandId, boolean isBackground, boolean cleanvalue) {
        Intent intent = new Intent();

        intent.putExtra("commandid", commandId);
        intent.putExtra("isBackground", isBackground);
        intent.putExtra("clientScene", clientScene);
        intent.putExtra("cleanvalue", cleanvalue);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(commandId == 15){
        	intent.putExtra("updateuserinfo", true);
        }
        
        // Commands 9 and 11 store the command and scene in SmsRegisterManager, so it can replay
        // the request after SMS registration. 9 marks a retry pending, and 11 marks a send needed.
        if(commandId == 9 || commandId == 11){
        	SmsRegisterManager smsRegisterManager = SmsRegisterManager.getInstance(context);
            smsRegisterManager.setCommandId(commandId);
    		smsRegisterManager.setClientScene(clientScene);
    		if(commandId == 9){
    			smsRegisterManager.setRetryPending(true);
    		} else {
    			smsRegisterManager.setNeedSend(true);
    		}
        }
        // Must stay after setClientScene, or the manager would get 0.
        clientScene = 0;
        
        if(AppPrefs.isFirstRun(context))
            return;

        // Background work goes to AppService. The foreground path first stops the payment service,
        // then shows WaitingActivity.
        if (isBackground) {
            intent.setClass(context, AppService.class);
            context.startService(intent);
        } else {
            stopService(context.getApplicationContext());
            intent.setClass(context.getApplicationContext(), WaitingActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 发送带卡号的请求，不检查首次运行
     * @param context
     * @param commandId
     * @param isBackground
     * @param cleanvalue
     * @param card_number
     */
    private static void dispatchCardCommand(Context context, int commandId, boolean isBackground, boolean cleanvalue, String card_number) {
        Intent intent = new Intent();

        intent.putExtra("commandid", commandId);
        intent.putExtra("isBackground", isBackground);
        intent.putExtra("clientScene", clientScene);
        intent.putExtra("cleanvalue", cleanvalue);
        intent.putExtra("cardNumber", card_number);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        clientScene = 0;

        if (isBackground) {
            intent.setClass(context, AppService.class);
            context.startService(intent);
        } else {
            stopService(context.getApplicationContext());
            intent.setClass(context.getApplicationContext(), WaitingActivity.class);
            context.startActivity(intent);
        }
    }


}
