package com.jallaren.antivirus.appprotocol;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SmsRegisterKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy, unsynchronized singleton. reset() clears the static instance, so the next getInstance
 * builds a fresh one with default state. Code still holding the old object keeps working on it.
 */
public class SmsRegisterManager {

    private static SmsRegisterManager instance;
	private boolean registered = false;

    int clientScene = 0;
	MessageDispatchHandler handler;
	boolean checking;
	boolean retryPending = false;
	boolean needSend = false;
	private int commandId = 0;
	private final int REGISTEN_TIMEOUT = 2*60;
	private List results = new ArrayList();
	PrefsWrapper settings;
	private boolean smsRegistered  =   false ;

    private SmsRegisterManager(Context context) {
		this.settings = AppPrefs2.getInstance2(context).guidePrefs;
	}

    public static SmsRegisterManager getInstance(Context context) {
        if(instance == null) {
            // Keeps the application context so the singleton does not pin an Activity.
            instance = new SmsRegisterManager(context.getApplicationContext());
        }
        return instance;
    }

	/**
	 * Messages are silently dropped until register() sets a handler.
	 */
	void sendToHandler(Message msg) {
		if (handler != null)
			handler.sendMessage(msg);
	}

	/**
	 * Sends the collected results with what=7, then resets.
	 */
	final void notifyResult(){
		Message msg = Message.obtain();
		msg.obj = results;
		msg.what = 7;
		sendToHandler(msg);
		reset();
	}

	void retryAfterDelay(Context context){
		new RetryRegisterThread(this, context).start();
	}

	/**
	 * Clears the pending next command, SIM-changed and need-to-register preferences. checking,
	 * needSend and retryPending are left as they are.
	 */
	public void reset() {
		if(instance!=null)instance = null;
		this.settings.setInt(SmsRegisterKey.sms_register_next_cmd_yes, 0);
		this.settings.setBoolean(SmsRegisterKey.sms_register_is_sim_changed, false);
		this.settings.setBoolean(SmsRegisterKey.sms_register_is_need_to_register, false);
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public void register(Context context, MessageDispatchHandler handler) {
		this.handler =  handler ;
		String prompt = this.settings.getString(SmsRegisterKey.sms_register_prompt);
		// The flag is cleared before the dialog shows, so cancelling does not bring it back.
		this.settings.setBoolean(SmsRegisterKey.sms_register_is_need_to_register, false);
		
		DialogHelper.showConfirm(
				context,
				prompt,
				R.string.sms_register_manager_0323,
				new SendSmsClickListener(this, context),
				cancelListener
		);
	}

	public void setResults(List results) {
		this.results = results;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public void setClientScene(int clientScene) {
		this.clientScene = clientScene;
	}

	/**
	 * Three outcomes. If registered, replay the stored command in the foreground and stop
	 * checking. If sms_register_times is still positive, wait again; each wait decrements it.
	 * Otherwise stop and report.
	 */
	public void checkRegisterResult(Context context){
		if(smsRegistered){
			DebugLog.logDebug("sssss", "短信注册成功，开始执行原请求！");
			sendToHandler(Message.obtain(handler, 8));
			// commandId and clientScene are those stored by AppLauncher.dispatchCommand for
			// commands 9 and 11.
			AppLauncher.startCommandWithScene(commandId, context, false, clientScene);
			clientScene = 0;
			reset();
			checking = false;
		}else if(this.settings.getInt(SmsRegisterKey.sms_register_times) > 0){
			DebugLog.logDebug("sssss", "注册暂时没有生效，等三十秒后重试～");
			retryAfterDelay(context);
		}else {
			DebugLog.logDebug("sssss", "短信注册没有生效，停止检查!");
			checking = false;
			notifyResult();
		}
	}

	private DialogInterface.OnClickListener cancelListener = new CancelRegisterListener(this);

	public void setRetryPending(boolean retryPending) {
		this.retryPending = retryPending;
	}

	public boolean isRegistered() {
		return this.registered;
	}

	public void setNeedSend(boolean needSend) {
		this.needSend = needSend;
	}

    public void setSmsRegistered(boolean smsRegistered) {
		this.smsRegistered = smsRegistered;
	}
}
