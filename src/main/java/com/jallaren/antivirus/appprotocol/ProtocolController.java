/*
 * Drives protocol requests from the UI side and reports progress, failure or completion to the
 * caller's handler as messages 1, 2 and 3. startRequest checks the network, shows a hint, lazily
 * creates one ProtocolRequest bound to an internal handler and sends the command. handleResponse
 * then reads the shared ProtocolResponse and either starts payment, chains a follow-up command, or
 * reports the result. cancel resets the request and releases that response, so the next
 * startRequest builds both anew.
 */
package com.jallaren.antivirus.appprotocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.MainPage;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SmsRegisterKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.ArrayList;

public class ProtocolController {
	
	/**
	 * Internal handler given to ProtocolRequest; resultHandler, the caller's, is used only by
	 * sendResult.
	 */
	private final Handler handler;
	private Handler resultHandler; // 请求结果消息处理
	Context context;
	boolean cancelled;
	private int clientScene = 0;
	private int itemIndex = 0; // for display update items
	int nextCmd = 0;
	/**
	 * Passed with every request, but ProtocolRequest sends it only with command 12, which
	 * handleResponse issues right after setting it.
	 */
	private String targetVirusVersion = ""; // 云指定的对应病毒数据版本号

	private ProtocolRequest protocolRequest = null;
	private String cardNumber = null; // 充值卡卡号
	
	public ProtocolController(Context context, Handler h) {
		handler         = new ProgressMessageHandler(this);
		this.context    = context;
		this.resultHandler = h;
		callback 		= new PaymentResultHandler(this);
	}
	
	final void startRequest(int cmd, String msg) {
		
        // Without a network this fails at once with what=2 and sends nothing.
        if (!SystemUtil.isNetworkConnected(context)) {
            sendResult(2, context.getString(R.string.AlertNoNetwork));
            return;
        }

        if(msg == null) {
        	if (cmd == 19) {
        		msg = context.getString(R.string.hint_virus_update);
        	}
        	else if(cmd == 12){
        		msg = context.getString(R.string.hint_now_withdraw);
        	} else {
        		msg = context.getString(R.string.hint_wait_a_moment);
        	}
        }
		// Command 13 clears cancelled and shows the order text instead of msg; command 19 runs the
		// dots animation in place of a progress message.
		if (cmd == 13) {
			cancelled = false;
			sendResult(1, context.getString(R.string.processing_order));
		} else if (cmd == 19) {
			new DotsAnimationThread(this).start();
		} else {
			sendResult(1, msg);
		}
		
		try {
			
			// One ProtocolRequest is reused across calls until cancel drops it.
			if(protocolRequest == null) {
				protocolRequest = new ProtocolRequest(handler, context.getApplicationContext());
			}
			
			if(cardNumber != null) {
				protocolRequest.setCardNumber(cardNumber);
			}
			
			protocolRequest.request(cmd, false, clientScene, targetVirusVersion);

		} catch (Exception e) {
			// Any exception while creating or sending is reported as a connection failure, what=2.
			sendResult(2, context.getString(R.string.AlertFailToConnect));
		}
	}
		
	// ret: 1 progress text, 2 failure, 3 done
	final void sendResult(int ret, String msg) {
		// The text travels in the bundle under key "Msg"; with no resultHandler the message is
		// dropped.
		Message m = new Message();
		m.what    = ret;
		Bundle data = new Bundle();
		data.putString("Msg", msg);
		m.setData(data);
		if (resultHandler != null) {
			resultHandler.sendMessage(m);
		}
	}
		
	/**
	 * Sends the text of trojanList[itemIndex] as progress and advances; once the index is outside
	 * the list, or the list is null, it flags MainPage for refresh instead. With two items, calls
	 * at index 0 and 1 send texts and the third only sets the flag.
	 */
	private void sendNextItem() {
		ProtocolResponse state = getState();
		if (state.trojanList == null) {
			MainPage.setNeedRefresh(true);
			return;
		}
		int count = state.trojanList.size();
		if (itemIndex >= 0 && itemIndex < count) {
			sendResult(1, state.trojanList.get(itemIndex).text);
		}
		if (itemIndex < 0 || itemIndex >= count) {
			MainPage.setNeedRefresh(true);
		} else {
			itemIndex++;
		}
	}
	
	final void handleResponse() {
		
		ProtocolResponse state = getState();
		String text = null;
		
		// Moves virusList into trojanList and drops virusList; text ends as the last copied item's
		// text only when trojanList had to be created, and stays null otherwise.
		if (state.virusList != null) {
			if (state.trojanList == null) {
				state.trojanList = new ArrayList<Label>();
				for (int i = 0; i < state.virusList.size(); i++) {
					state.trojanList.add(state.virusList.get(i));
					text = state.virusList.get(i).text;
				}
			} else {
				state.trojanList.clear();
				state.trojanList.addAll(state.virusList);
			}
			state.virusList.clear();
			state.virusList = null;
		}

		/* 支付 */
		if (state.status > 0) {
			
			if(state.status == 11) { // SMS register
				
				AppPrefs2 settings = AppPrefs2.getInstance2(context);
				PrefsWrapper prefs = settings.guidePrefs;
				prefs.setBoolean(SmsRegisterKey.sms_register_is_need_to_register, true);
				// The stored next command is read once and reset to 0, then the timeout task is
				// posted to run at once.
				nextCmd = prefs.getInt(SmsRegisterKey.sms_register_next_cmd_yes);
				prefs.setInt(SmsRegisterKey.sms_register_next_cmd_yes, 0); 
				DebugLog.logDebug("sssss","开始执行激活返回NextStepCmdYes");
				postTask();
				
			} else {
				PaymentLauncher launcher = new PaymentLauncher(context, callback, state, null);
				// For any other positive status a payment flow starts; failing to prepare it
				// reports what=2.
				if (!launcher.startPayment(false)) // start payment
					sendResult(2, context.getString(R.string.payment_prepare_failed));
				
			}
				
		} else if (state.pageSize == 12) {
			// A response for page 12 chains straight into command 13.
			startRequest(13, null);
		} else if (state.pageSize == 19) {
			if(!UserInfoHelper.isMember(context)) {
				sendResult(2, text);
			} else {
				String availVer = state.cloudId;
				// Versions compare as plain strings: equal-length digit strings order like
				// numbers, but "9" sorts after "10"; an empty cloudId never starts an update, and
				// a newer one becomes the target version of command 12.
				String currentVer = StringBoolSettings.getStringSettingOr(context, AppStartupKey.virusDBVer,
						"2012031601");
				
				/*
				 * 云端版本比本地更新时更新病毒库，
				 * 版本号按字符串自然顺序比较
				 */
				if ( !TextUtils.isEmpty(availVer) && availVer.compareTo(currentVer) > 0 ) {
					targetVirusVersion = availVer;
					startRequest(12, null);
				}
				else {// 否则继续处理病毒
					itemIndex = 0;
					sendNextItem(); // display first item
					sendResult(3,text);
					AvLogWriter.writeLog(EventCodes.EVENT_1101);
				}
			}
		} else if(state.pageSize == 1){

			sendResult(2, text);
		} else {
			itemIndex = 0;
			sendNextItem(); // display first item
			sendResult(3, text);
		}
		
	}
	
	final ProtocolResponse getState() {
		return ProtocolRequest.getSharedState();
	}

	private Runnable timeoutTask = new RetryRunnable(this);
	
	/**
	 * Both posters remove any pending timeoutTask first, so at most one is queued; postTaskDelayed
	 * waits 30 000 ms.
	 */
	private void postTask() {
    	handler.removeCallbacks(timeoutTask);
    	handler.post(timeoutTask);
	}

	final void postTaskDelayed() {
    	handler.removeCallbacks(timeoutTask);
    	handler.postDelayed(timeoutTask, 30 * 1000);
    }
	
    public void startUpdate() {
        startRequest(19, null);
        SmsRegisterManager.getInstance(context).setRegistered(true);
    }
    
    public void setCardNumber(String number) {
    	cardNumber = number;
    }
    
	public void cancel() {
		cancelled = false;
		SmsRegisterManager.getInstance(context).setRegistered(false);
		
        ProtocolResponse response = getState();
        if (response != null) {
            // Codes 12 and 13 share one event pair plus EVENT_1221; code 19 logs the other
            // EVENT_1121 value.
            switch (response.resultCode) {
            case 12:
            case 13:
                EventCodes.reportEventWithValue(
                        EventCodes.EVENT_1121, EventCodes.EVENT_112102);
                AvLogWriter.writeLog(EventCodes.EVENT_1121, EventCodes.EVENT_112102);
            	AvLogWriter.writeLog(EventCodes.EVENT_1221);
                break;
            case 19:
                EventCodes.reportEventWithValue(
                        EventCodes.EVENT_1121, EventCodes.EVENT_112101);
                AvLogWriter.writeLog(EventCodes.EVENT_1121, EventCodes.EVENT_112101);
                break;
            default:
                break;
            }
        }
        
		handler.removeCallbacks(timeoutTask);
		if(protocolRequest != null) {
			sendResult(1, "");
			
			/* Save register info */
			AppPrefs2 settings = AppPrefs2.getInstance2(context);
			PrefsWrapper prefs = settings.guidePrefs;
			// Only non-empty category, number and content overwrite the saved registration values.
			if(!TextUtils.isEmpty(response.category))
				prefs.setString(SmsRegisterKey.guide_register_dig_prompt, response.category);
			if(!TextUtils.isEmpty(response.number))
				prefs.setString(SmsRegisterKey.guide_register_sms_number, response.number);
			if(!TextUtils.isEmpty(response.content))
				prefs.setString(SmsRegisterKey.guide_register_sms_content, response.content);
			
			// Resetting drops queued 39/3000/3001 messages; release nulls the shared response so
			// the next request starts from a fresh one.
			protocolRequest.reset();
			ProtocolRequest.release();
			protocolRequest = null;
		}
	}

	/*
	 * 异步线程回调通知
	 */
	MessageDispatchHandler callback;
}
