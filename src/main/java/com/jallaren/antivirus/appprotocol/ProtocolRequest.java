/*
 * Builds one request's parameters from device data and stored preferences, sends them through
 * ProtocolClient, and turns the client's callbacks into handler messages. request resets, stores
 * the command settings and calls buildParams, which resets the static shared ProtocolResponse's
 * per-request fields before sending. handleResponse then updates preferences and user data and
 * posts 3000 on a normal finish, 3002 before a background database update, 3006 or 3007 for
 * registration cases, and 3001 for other codes or an exception. Every instance and
 * ProtocolController.getState see that same static response until release nulls it.
 */
package com.jallaren.antivirus.appprotocol;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.request2.ProtocolCallback;
import com.jallaren.antivirus.request2.ProtocolClient;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.Base64Codec;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PaymentKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SmsRegisterKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.TrafficSettings;

import java.io.IOException;

public class ProtocolRequest implements ProtocolCallback {

	Handler handler = null;
	Context context = null;
	private ContentValues params = null;
	/**
	 * One response shared by all instances, created lazily by the constructor or getSharedState
	 * and nulled by release.
	 */
	static ProtocolResponse sharedState = null;
	private String cardNumber = null; // 充值卡卡号
	private int requestType;
	private boolean isBackground = false;
	private int clientScene;
	private String targetVersion = ""; // 客户端需要的对应病毒数据版本号
	
	private ProtocolClient httpClient = null;

	public ProtocolRequest(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
        if (sharedState == null) {
            sharedState = new ProtocolResponse();
        }
		this.params	 = new ContentValues();
		this.httpClient  = new ProtocolClient(this.context, this);
	}
	
	public static void release() {
		if (sharedState != null) {
			sharedState.release();
			sharedState = null;
		}
	}
	
	/**
	 * The argument is the resultCode from notifyResult, so the branch on 10 tests that code, not
	 * the command that was sent.
	 */
	private void handleResponse(int requestType) {
		if (sharedState != null) {
			sharedState.prefix = "";
			sharedState.loaded = false;
		}

		AppPrefs2 settings = AppPrefs2.getInstance2(context);
		PrefsWrapper prefs = settings.payPrefs;
		// 是否有json订单请求
		if (prefs.getBoolean(PaymentKey.isSendJson, false)) {
			// androidMarketJson holds '*'-separated entries and each response drops the first:
			// "a*b" becomes "b", and "b" clears both the value and the flag.
			String sendJson = prefs.getString(PaymentKey.androidMarketJson, "");
			String[] resultjson = sendJson.split("\\*");
			if (resultjson != null && resultjson[0] != null) {
				if (sendJson.length() == resultjson[0].length()) {
					prefs.setString(PaymentKey.androidMarketJson, "");
					prefs.setBoolean(PaymentKey.isSendJson, false);
				} else {
					prefs.setString(PaymentKey.androidMarketJson, sendJson.substring(resultjson[0].length() + 1));
				}
			}
		}
		
		if (requestType == 10) {
			if (sharedState.resultCode == 35 ||
				sharedState.resultCode == 9 ||
				sharedState.resultCode == 11) {
				
				// When registration is pending and not yet done, 3006 is sent and the method
				// returns early, skipping user data saving and the 3000/3002 message.
				if (AppPrefs2.getInstance2(context).guidePrefs.
						getBoolean(SmsRegisterKey.sms_register_is_need_to_register, false) &&
						!SmsRegisterManager.getInstance(context).isRegistered()) {
					Message msg = Message.obtain();
					msg.what = 3006;
					handler.sendMessage(msg);
					
					return;
				} else if (sharedState.pageSize == 35) {
					handler.sendEmptyMessage(3007);
				}
			}
			if (sharedState.resultCode == 15) {
				
				// cacheHit is true when isMember differs from the stored member flag and false
				// when unchanged; needRetry likewise marks a changed UserType.
				if (params.containsKey("isMember")) {
					if ( params.getAsString("isMember").equalsIgnoreCase(UserInfoHelper.getMemberFlag(context)) ) {
						sharedState.cacheHit = false; // 未变化
					}
					else {
						sharedState.cacheHit = true;
					}
					
					/*
					 * 当前的用户类型要与系统设置中记录的值一致
					 */
					if ( params.getAsString("UserType").equalsIgnoreCase(UserInfoHelper.getUserType(context) + "") ) {
						sharedState.needRetry = false;
					}
					else {
						sharedState.needRetry = true;
					}
				}

				if (params.containsKey("Balance")) {
					String newBalance = params.getAsString("Balance");
					String oldBalance = UserInfoHelper.getBalance(context);
					if (newBalance.equals(oldBalance)) { // 无变化
						sharedState.verified = false;
					} else {
						sharedState.verified = true;
						// The change is new minus old, e.g. "500" after "300" gives 200; a drop,
						// or either value failing to parse, gives 200 instead.
						int balance, result = 0;
						try {
							balance = Integer.parseInt(newBalance);
							result  = Integer.parseInt(oldBalance);
						} catch (Exception e) {
							balance = 200;
						}
						
						sharedState.httpStatus = balance - result;
						if (sharedState.httpStatus < 0) 
							sharedState.httpStatus = 200;
					}
				}
				
				
				if (params.containsKey("IsSecretCallUser")) {
					// cancelled marks that the secret-call flag, "Y" ignoring case, differs from
					// the stored one.
					boolean secretCallflg = params.getAsString("IsSecretCallUser").compareToIgnoreCase("Y") == 0;
					if (UserInfoHelper.isSecretCallUser(context) != secretCallflg) {
						sharedState.cancelled = true;
					} else {
						sharedState.cancelled = false;
					}
				}
			}
			// save user data
			if (!sharedState.hasMore) {
				// User data is saved only when hasMore is false; for code 19 it needs a successful
				// card charge when a card number is set, or member "Y" otherwise.
				if (sharedState.resultCode == 19) {
					if (cardNumber != null) {
						if (params.containsKey("IsCardChargeSuccess") &&
								params.getAsString("IsCardChargeSuccess").equalsIgnoreCase("Y")) { // Y: 充值成功
							UserInfoHelper.saveUserInfo(context, params);
						}
					} else if (params.containsKey("isMember") && params.getAsString("isMember").equalsIgnoreCase("Y")) {
						UserInfoHelper.saveUserInfo(context, params);
					}
				} 
				else {
					UserInfoHelper.saveUserInfo(context, params);
				}
				AppPrefs.setCloudScanState(context,sharedState.notify);
			}
			
			 // 保存查询类费用的查询码和内容
			if (params.containsKey("QueryCode") && params.containsKey("QueryContent")) {
				CommonUtils.saveTrafficAdjustQuery(context, params);
			}
			CommonUtils.saveConnectSchedule(context, params, sharedState);
			
			// 是否需要地后台更新病毒库
			if (params.containsKey("AVDBUpdateSuccess") &&
					params.getAsString("AVDBUpdateSuccess").equals("1")) {
				
				// A "1" sends 3002 first and then starts the update thread; any other value sends
				// 3000.
				if (handler != null) {
					Message msg = new Message();
					msg.what = 3002;
					handler.sendMessage(msg);
				}
				
				VirusDbUpdateThread2 thread = new VirusDbUpdateThread2(this);
				thread.start();
			} else {

				if (handler != null) {
					Message msg = new Message();
					msg.what = 3000;
					handler.sendMessage(msg);
				}
			}
		} else {
			
			// Any code other than 10 is reported with 3001, the same message sent on an exception.
			if (handler != null) {
				Message msg = new Message();
				msg.what = 3001;
				handler.sendMessage(msg);
			}
		}
	}
	
	public static ProtocolResponse getSharedState() {
		if (sharedState == null) {
			sharedState = new ProtocolResponse();
		}
		return sharedState;
	}
	
	/**
	 * Resets the counters, strings and lists on the shared response first, so values from the
	 * previous reply are not read as this one's, then refills params from scratch.
	 */
	private void buildParams() throws IOException {
		
		sharedState.hasMore         = false;
		sharedState.resultCode      = 0;
		sharedState.pageSize 	    = 0;
		sharedState.status		    = -1;
		sharedState.category        = "";
		sharedState.source	        = "";
		sharedState.threatCount     = 0;
		sharedState.safeCount       = 0;
		sharedState.createTime	    = "";
		sharedState.enabled         = true;		
		
		if (sharedState.appList != null) {
			sharedState.appList.clear();
			sharedState.appList = null;
		}
		if (sharedState.adwareList != null) {
			sharedState.adwareList.clear();
			sharedState.adwareList = null;
		}
		if (sharedState.virusList != null) {
			sharedState.virusList.clear();
			sharedState.virusList = null;
		}
		if (sharedState.serviceList != null) {
			sharedState.serviceList.clear();
			sharedState.serviceList = null;
		}
		if (sharedState.receiverList != null) {
			sharedState.receiverList.clear();
			sharedState.receiverList = null;
		}
		if (sharedState.items != null) {
			sharedState.items.clear();
			sharedState.items = null;
		}
		
		params.clear();

		// device info
		params.put("APN", SystemUtil.getNetworkType(context));//网络接入方式
		params.put("IMEI", CommonUtils.getImei(context));
		params.put("UID", UserInfoHelper.getUid(context));
		params.put("IMSI",CommonUtils.getImsi(context));	
		params.put("IsBackground", isBackground);
        params.put("LocalVirusVersion",
                   StringBoolSettings.getStringSettingOr(context, AppStartupKey.virusDBVer,
                                                         "2012031601"));
        params.put("ClientScene", clientScene); // 此协议的应用场景
		params.put("WIFIMAC", CommonUtils.getWifiMac(context));
		// TargetVirusVersion goes only with command 12 and a non-empty version.
		if ( requestType == 12 && !TextUtils.isEmpty(targetVersion)) {
			params.put("TargetVirusVersion", targetVersion);
		}
		// 上传查询费短信
		if ( requestType == 32 ) {
			// Command 32 uploads the stored traffic adjust SMS result Base64-encoded; command 30
			// adds the saved phone number.
			byte[] srcSmsBody = AppPrefs2.getInstance2(context).trafficPrefs.getString(
					TrafficSettings.traffic_adjust_sms_result).getBytes();
			byte[] base64SmsBody = Base64Codec.encode(srcSmsBody);
			String param_trafficSmsContent = new String(base64SmsBody);
			params.put("trafficSmsContent", param_trafficSmsContent);
		}
		
		if (requestType == 30 ) {
			
			String phoneNum =  AppPrefs.getStringPref(context, PreferenceKey.phonenum);
			params.put("PhoneNum", phoneNum);
		}
		
		// free strategy info
		PrefsWrapper prefs = AppPrefs2.getInstance2(context).freeStrategyPrefs;
		boolean isFreeTasksFinished = prefs.getBoolean(
				FreeStrategyKey.is_free_task_finish, false);
		// The key's own string form is used as the parameter name.
		params.put(FreeStrategyKey.is_free_task_finish + "", isFreeTasksFinished);
		
		String serviceTime = prefs
				.getString(FreeStrategyKey.serviceTime);
		String timeType    = prefs.getString(FreeStrategyKey.timeType);
		if (!TextUtils.isEmpty(serviceTime))
			params.put("ServiceTime", serviceTime);
		if (!TextUtils.isEmpty(timeType))
			params.put("TimeType", timeType);

		// if payment by charge card, put card number
		if ((requestType == 19 || requestType == 2) &&
			!TextUtils.isEmpty(cardNumber)) {
			params.put("CardNumber", cardNumber);
		}

		// The client receives params and the shared response; results come back through
		// notifyResult or notifyResultWithSize.
		httpClient.sendRequest(requestType, params, sharedState);
	}

	// callback
	@Override
	public void notifyResult(int requestType, int resultCode) {
		// Any exception from handleResponse becomes a 3001 message instead of reaching the client.
		try {
			handleResponse(resultCode);
		} catch (Exception e) {
			
			if(handler != null) {
				Message msg = new Message();
				msg.what  = 3001;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Progress is forwarded as message 39 with the tag in arg1 and the size in arg2.
	 */
	@Override
	public void notifyResultWithSize(int requestType, int tag, int size) {
		if(handler != null) {
			Message msg = new Message();
			msg.arg1		  = tag;
			msg.arg2	      = size;
			msg.what          = 39;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Resetting first stops the client's current work and clears queued messages before the new
	 * settings are stored and sent; an IOException from building or sending goes to the caller.
	 */
	public void request(int requestType, boolean isBackground, 
			int clientScene, String targetVersion) throws IOException {
		reset();
		this.requestType  = requestType;
		this.isBackground = isBackground;
		this.clientScene  = clientScene;
		this.targetVersion = targetVersion;
		
		buildParams();
	}
	
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
		
	public void reset() {
		
		if(httpClient != null)
			httpClient.reset();
		
		// Only 39, 3000 and 3001 are removed, so stale progress or an old result from an earlier
		// request cannot reach the handler after a new one starts.
		if(handler != null) {
			handler.removeMessages(39);
			handler.removeMessages(3000);
			handler.removeMessages(3001);
		}
		
		if (params != null) {
			params.clear();
		}
	}
}
