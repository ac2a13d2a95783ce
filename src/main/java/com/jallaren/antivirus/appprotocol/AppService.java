/*
 * Android service that, on each start intent, sends the protocol request named by the "commandid"
 * extra and handles the reply that the ProtocolClient reports through notifyResult. sendRequest
 * rebuilds the shared params map from device and preference values and passes it with the shared
 * ProtocolResponse to the client. handleResponse then reads both, saves data, posts notifications,
 * and may chain further commands: pageSize 19 to 12, then via runNextStep 16 to 11, 11 to 12 and
 * 12 to 13. Failed replies reschedule retryTask up to three times. When no request is pending, or
 * on an exception, the state is reset and the service stops itself.
 */
package com.jallaren.antivirus.appprotocol;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ScreenEventsWatcher;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.request2.ProtocolCallback;
import com.jallaren.antivirus.request2.ProtocolClient;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.Base64Codec;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PaymentKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.update.ItpUpdateThread;
import com.jallaren.antivirus.virusdbupdate.UpdateDbActivity;

import java.io.IOException;

/**
 * Service that sends protocol requests for a given command id and handles
 * the responses, retrying failed requests and chaining follow-up commands.
 */
public class AppService extends Service implements ProtocolCallback{
	/**
	 * retryCount is reset to this on every start and after every type-10 reply, so each run of
	 * failures gets up to three delayed retries.
	 */
	private final static int MAX_RETRIES = 3;

	// first part: service variables and shared states.
	boolean running = false; 	// whether the service is currently handling request.
	/**
	 * Created in onCreate together with handler. resetState calls handler without a null check, so
	 * it relies on onCreate having run.
	 */
	private ProtocolClient protocolClient = null;
	/**
	 * Replaced with a new object on each start command and reused across chained requests.
	 * sendRequest zeroes resultCode and pageSize and sets status to -1 before each send.
	 */
	ProtocolResponse result = null;
	private ContentValues params = null;
	int commandId;				// holds assigned commandId to process.
	Handler handler = null;
	private String cardNumber; 	// card number for submit payment info 

	// second part: service work variables
	private int retryCount = MAX_RETRIES;
	/**
	 * Comes from the "isBackground" extra and is sent as IsBackground.
	 */
	private boolean background;

	// third part: behavior control
	Runnable retryTask = new PollingTask( this );
	/**
	 * Sent as TargetVirusVersion with command 12. It is set from the start extra, from
	 * result.cloudName in runNextStep case 11, or from result.cloudId for pageSize 19.
	 */
	private String targetVersion;
	MessageDispatchHandler paymentListener = new PaymentStatusHandler( this );

	/**
	 * Needs result and params created by onStartCommand first. Chained commands call it again, and
	 * each call rebuilds params from scratch after clear.
	 */
	final void sendRequest() throws IOException {
		result.resultCode = 0;
		result.pageSize = 0;
		result.status = -1;
		params.clear();
		params.put( "APN", SystemUtil.getNetworkType( getApplicationContext() ) );
		params.put( "IMEI", CommonUtils.getImei( getApplicationContext() ) );
		params.put( "UID", UserInfoHelper.getUid( getApplicationContext() ) );
		params.put( "IMSI", CommonUtils.getImsi( getApplicationContext() ) );
		params.put( "IsBackground", background );
		// Falls back to the same default version string used by the comparisons in handleResponse
		// and runNextStep.
		params.put( "LocalVirusVersion", StringBoolSettings.getStringSettingOr( getApplicationContext(), AppStartupKey.virusDBVer, "2012031601" ) );
		params.put( "WIFIMAC", CommonUtils.getWifiMac( getApplicationContext() ) );
		PrefsWrapper freeStrategy = AppPrefs2.getInstance2( getApplicationContext() ).freeStrategyPrefs;
		boolean is_finished_free_task = freeStrategy.getBoolean( FreeStrategyKey.is_free_task_finish, false );
		params.put( "" + FreeStrategyKey.is_free_task_finish, is_finished_free_task );
		String serviceTime = freeStrategy.getString( FreeStrategyKey.serviceTime );
		String timeType = freeStrategy.getString( FreeStrategyKey.timeType );
		// Optional values are added only when non-empty, and card number and target version only
		// for their own command.
		if ( commandId == 2 && !TextUtils.isEmpty( cardNumber ) )
			params.put( "CardNumber", cardNumber );
		if ( !TextUtils.isEmpty( serviceTime ) )
			params.put( "ServiceTime", serviceTime );
		if ( !TextUtils.isEmpty( timeType ) )
			params.put( "TimeType", timeType );
		if ( commandId == 12 && !TextUtils.isEmpty( targetVersion ) )
			params.put( "TargetVirusVersion", targetVersion );
		if ( commandId == 32 ) {
			// Command 32 sends the stored traffic-adjust SMS result Base64-encoded. The local
			// array shadows the result field only inside this block, so the send below still
			// passes the field.
			byte[] result = Base64Codec.encode( AppPrefs2.getInstance2( this ).trafficPrefs.getString( TrafficSettings.traffic_adjust_sms_result ).getBytes() );
			String trafficSmsContent = new String( result );
			params.put( "trafficSmsContent", trafficSmsContent);
		}
		
		protocolClient.sendRequest( commandId, params, result );
	}

	/**
	 * resultType is the status passed to notifyResult. Every path ends in one of three ways: a
	 * chained send, a scheduled retry, or a reset plus stopSelf.
	 */
	private void handleResponse( int resultType ) throws IOException {
        // Command 18 broadcasts completion on every reply and is excluded from retries below.
        if( commandId == 18 ) {
            sendBroadcast( new Intent( "NqAvUninstConnCompleted" ) );
        }

		// result type 10 carries a server response; any other result is retried
		if( resultType == 10 ) {
			if( result.resultCode == 36 )
				SmsRegisterManager.getInstance( this ).checkRegisterResult( this );
			// Consumes the first '*'-separated entry of androidMarketJson. For "a*b*c" the value
			// becomes "b*c". For "a" split returns the whole string, so the value is emptied and
			// isSendJson is cleared.
			if( result.resultCode == 15 ) {
				PrefsWrapper prefs = AppPrefs2.getInstance2( this ).payPrefs;
				if( prefs.getBoolean( PaymentKey.isSendJson, false ) ) {
					String str = prefs.getString(PaymentKey.androidMarketJson, "");
					String[] arrs = str.split("\\*");
					if ((arrs != null) && (arrs[0] != null)) {
						if(str.length() == arrs[0].length()) {
							prefs.setString(PaymentKey.androidMarketJson, "");
							prefs.setBoolean(PaymentKey.isSendJson, false);
						} else {
							prefs.setString(PaymentKey.androidMarketJson, str.substring(arrs[0].length()+1));
						}
					}
				}
			}
			
			if( result.resultCode == 15 ) {
				// Compares reply values in params against stored user info and records each change
				// in a result flag: cacheHit for a different member flag, needRetry for a
				// different user type.
				if( params.containsKey( "isMember" ) ) {
					String lastMember = params.getAsString( "isMember" );
					String currentStatus = UserInfoHelper.getMemberFlag( this );
					if( lastMember.equalsIgnoreCase( currentStatus ) )
						result.cacheHit = false;
					else
						result.cacheHit = true;
					String lastUserType = params.getAsString( "UserType" );
					String currentUserType = UserInfoHelper.getUserType( this ) + "";
					if( lastUserType.equalsIgnoreCase( currentUserType ) )
						result.needRetry = false;
					else
						result.needRetry = true;
				}
				// A changed balance sets verified and stores the increase in httpStatus. For
				// example, now 500 and old 300 gives 200. Any parse failure or negative difference
				// gives 200.
				if( params.containsKey( "Balance" ) ) {
					String nowBalance = params.getAsString( "Balance" );
					String oldBalance = UserInfoHelper.getBalance( this );
					if( nowBalance.equals( oldBalance ) )
						result.verified = false;
					else {
						result.verified = true;
						int nb = 200;
						int ob = 0;
						try {
							nb = Integer.parseInt( nowBalance );
							ob = Integer.parseInt( oldBalance );
						} catch ( Exception e ) {
							nb = 200;
						}
						result.httpStatus = nb - ob;
						if( result.httpStatus < 0 )
							result.httpStatus = 200;
					}
				}
				if( params.containsKey( "IsSecretCallUser" ) ) {
					String new_secret = params.getAsString( "IsSecretCallUser" );
					// "Y" in any letter case counts as a secret-call user. cancelled records
					// whether that status changed.
					boolean b_new = new_secret.compareToIgnoreCase( "Y" ) == 0;
					boolean b_old = UserInfoHelper.isSecretCallUser( this );
					if( b_old == b_new )
						result.cancelled = false;
					else
						result.cancelled = true;
				}
			}
			retryCount = MAX_RETRIES;
			// User info and the security-download flag are saved only when hasMore is false.
			if( !result.hasMore ) {
				UserInfoHelper.saveUserInfo( this, params );
				AppPrefs.setIsNeedSecurityDownload( this, result.notify );
			}
			if( params.containsKey( "QueryCode" ) && params.containsKey( "QueryContent" ) )
				CommonUtils.saveTrafficAdjustQuery( this, params );
			CommonUtils.saveConnectSchedule( this, params, result );
			// Notifications for pageSize 16 or 1 require a member. Event "1" notifies only
			// default-type users. Event "3" posts a payment dialog notification.
			if( result.pageSize == 16 || result.pageSize == 1 ) {
				if( params.containsKey( "Notification" ) && UserInfoHelper.isMember( this ) ) {
					String dialog_id = params.getAsString( "Notification" );
					String event = params.getAsString( "event" );
					int nUserType = UserInfoHelper.getUserType( this );
					if( !TextUtils.isEmpty( dialog_id ) && event.equals( "1" ) && nUserType == UserInfoHelper.USER_TYPE_DEFAULT ) {
						Intent intent = new Intent();
						intent.setClass( this, UpdateDbActivity.class );
						intent.putExtra( "showdialog", dialog_id );
						CommonUtils.notifyWithIntent( this, intent, getString( R.string.notification ),
								getString( R.string.update_rinotify_message ), R.drawable.ic_enabled );
					}
					if( !TextUtils.isEmpty( dialog_id ) && event.equals( "3" ) ) {
						CommonUtils.notifyDialog( this, getString( R.string.download_title ), dialog_id,
								R.drawable.ic_enabled, AppService.PAYMENT_MESSAGE, AppConfig.codeTwo );
					}
				}
				if( result.pageSize == 16 )
					AvLogWriter.clearLog();
			}
			// Each enabled UpdateInfo with a code other than 40 or 43 cancels and reposts the
			// startup notification. Message type is codeOne for 44, codeSix for 45, and codeZero
			// otherwise. The reported event is chosen by code 41, 44 or 45, with LOGPOLLUPGRADE as
			// the fallback.
			if( result.pageSize == 22 ) {
				if( result.permissionList != null )
					CommonUtils.saveSubscribeDialogs( this, params, result );
				if( result.fileList != null ) {
					for (int i = 0; i < result.fileList.size(); i++) {
						int nCode = ((UpdateInfo) result.fileList.get(i)).code;
						if( nCode != 40 && nCode != 43 ) {
							int messageType = AppConfig.codeZero;
							if( nCode == 44 )
								messageType = AppConfig.codeOne;
							if( nCode == 45 )
								messageType = AppConfig.codeSix;
							if( ((UpdateInfo) result.fileList.get( i )).enabled ) {
								CommonUtils.cancelNotification( this, NOTIFYID_STARTUP );
								CommonUtils.notifyDialog( this, ((UpdateInfo) result.fileList.get( i )).title,
										((UpdateInfo) result.fileList.get( i )).message, R.drawable.ic_disabled,
										NOTIFYID_STARTUP, messageType );
								String val = EventCodes.LOGPOLLUPGRADE;
								if( nCode == 41 )
									val = EventCodes.LOGCANPOLLUPGRADE;
								else if( nCode == 44 )
									val = EventCodes.LOGHREFOPENURL;
								else if( nCode == 45 )
									val = EventCodes.LOGPOLLFORCEUPGRADE;
								EventCodes.reportEventWithValue( EventCodes.INFO, val );
								AvLogWriter.writeLog( EventCodes.INFO, val );
							}
						}
					}
				}
				if (NetworkHelper.isSimulator()) {
					ItpUpdateThread itpUpdateThread = new ItpUpdateThread(getApplicationContext());
					itpUpdateThread.start();           
				}
			}
			if( result.pageSize == 17 ) {
				if( result.virusList.size() > 0 ) {
					Label l = ( (Label) result.virusList.get( 0 ) );
					CommonUtils.notifyDialog( this, getString( R.string.download_title ), l.text, R.drawable.ic_disabled,
							PAYMENT_MESSAGE, AppConfig.codeTwo );
				}
			}
			// Passes result.cloudDesc as the first argument and result.cloudUrl as the second to
			// the update thread.
			if( params.containsKey( "AVDBUpdateSuccess" ) && params.getAsString( "AVDBUpdateSuccess" ).equals( "1" ) ) {
				String url = result.cloudDesc;
				String checksum = result.cloudUrl;
				VirusDbUpdateThread t = new VirusDbUpdateThread( this, url, checksum );
				t.start();
			}
			if( result.pageSize == 19 && !TextUtils.isEmpty( result.cloudId ) ) {
				// compareTo orders strings by character, so a server version that sorts after the
				// stored one triggers command 12. For equal-length digit strings this matches
				// numeric order.
				if( result.cloudId.compareTo( StringBoolSettings.getStringSettingOr( this, AppStartupKey.virusDBVer, "2012031601" ) ) > 0 ) {
					targetVersion = result.cloudId;
					commandId = 12;
					// sendRequest zeroes result.pageSize, so return here rather than let the
					// runNextStep call below read the reset value.
					sendRequest();
					return;
				}
			}
			if( result.pageSize == 32 ) {
				CommonUtils.saveTrafficAdjustResult( this, params );
				CommonUtils.handleTrafficAdjust( getApplicationContext(), false );
			}
			if( result.pageSize == 23 )
				showMemberNotice();
		} else {
			// With retries left, any pending retryTask is removed before posting, so at most one
			// is queued. The service keeps running until it fires.
			if( retryCount > 0 && commandId != 18 ) {
				retryCount -- ;
				handler.removeCallbacks( retryTask );
				handler.postDelayed( retryTask, AppService.RETRY_DELAY );
				return;
			}
			// Reached only after retries are used up (or for command 18). Some result codes then
			// get fallback handling before the chain ends.
			if( result.resultCode == 16 && !ScreenEventsWatcher.screenOn )
				AppPrefs.setBooleanPref( this, PreferenceKey.off_screen_dailycheck_fail, true );
			if( result.resultCode == 32 )
				CommonUtils.handleTrafficAdjust( getApplicationContext(), true );
			if( result.resultCode == 23 )
				showMemberNotice();
		}
		// A false return means no request is outstanding, so the run is closed and the service
		// stopped.
		if( !runNextStep( result.pageSize ) )
		{
			this.running = false;
			resetState();
			stopSelf( );
		}
	}

	/**
	 * Used when sending or handling throws. It ends the run like a finished chain and still sends
	 * the command-18 broadcast.
	 */
	private void abortRequest() {
		if( commandId == 18 ) {
			sendBroadcast( new Intent( "NqAvUninstConnCompleted" ) );
		}
		this.running = false;
		resetState();
		stopSelf( );
	}
	
	// returns whether a follow-up request was sent for the given response type
	private boolean runNextStep( int ccmId ) throws IOException {
		// A positive status takes priority over ccmId: it launches the payment flow and returns
		// false, so the caller stops the service.
		boolean b = true;
		if( result.status > 0 )
		{
			PaymentLauncher launcher = new PaymentLauncher( this, paymentListener, result, null );
			launcher.startPayment( false );
			b = false;
		}
		else switch( ccmId ) {
		default:
			b = false;
			break;
		case 11:
			// Only members move on to command 12, with cloudName as the target version.
			if( UserInfoHelper.isMember( this ) ) {
				targetVersion = result.cloudName;
				commandId = 12;
				sendRequest();
			} else b = false;
			break;
		case 12:
			commandId = 13;
			sendRequest();
			break;
		case 16:
			// Moves to command 11 only when auto update is on (default true), the user type is not
			// the default, and cloudName sorts after the stored version.
			int memberType = UserInfoHelper.getUserType( this );
			boolean autoDownloadEnable = IntBoolSettings.getBoolSetting( this, ProtectionKey.auto_update_virusdb_status,
					true );
			if( autoDownloadEnable && memberType != UserInfoHelper.USER_TYPE_DEFAULT
					&& result.cloudName.compareTo( StringBoolSettings.getStringSettingOr( this,
							AppStartupKey.virusDBVer, "2012031601" ) ) > 0 ) {
				commandId = 11;
				sendRequest();
			} else b = false;
			break;
		}
		return b;
	}
	
	private void showMemberNotice() {
		String title = getString( R.string.member_notify_title );
		String msg = getString( R.string.member_notify_msg );
		Intent intent = new Intent();
		intent.setClass( getApplicationContext(), MemberActivity.class );
		CommonUtils.notifyWithIntentOptions( this, intent, title, msg, R.drawable.app_service_00ab, 101, true );
	}
	
	/**
	 * Clears the client, the pending retry, params and commandId. result, retryCount and
	 * targetVersion are kept and replaced by the next onStartCommand.
	 */
	final void resetState( ) {
		if( this.protocolClient != null )
			protocolClient.reset( );
		handler.removeCallbacks( retryTask );
		if( params != null )
			params.clear( );
		commandId = 0;
	}

	private final static int NOTIFYID_STARTUP = 500000;
	private final static int PAYMENT_MESSAGE = 500004;
	/**
	 * 180000 ms is three minutes between retries.
	 */
	private final static long RETRY_DELAY = 180000;

	@Override
	public void notifyResult( int requestId, int status ) {
		try {
			handleResponse( status );
		} catch ( Exception e ) {
			abortRequest();
		}
	}

	@Override
	public void notifyResultWithSize( int requestId, int status, int size ) {
	}

	@Override
	public IBinder onBind( Intent intent ) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate( ) {
		super.onCreate( );
		this.handler = new Handler( );
		this.protocolClient = new ProtocolClient( getApplicationContext(), this );
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		if( intent != null ) {
			// A new start during an active run drops that run's pending retry and state, then
			// begins the new command.
			if( running ) {
				resetState( );
				result = null;
				params = null;
				running = false;
			}
			running = true;
			retryCount = MAX_RETRIES;
			result = new ProtocolResponse( );
			params = new ContentValues( );
			// A missing extra gives command 0, which still sends a request and then ends at
			// runNextStep's default case unless status is positive.
			commandId = intent.getIntExtra( "commandid", 0 );
			cardNumber = intent.getStringExtra(  "cardNumber" );
			background = intent.getBooleanExtra( "isBackground", false );
			// For other commands targetVersion keeps its earlier value, but sendRequest sends it
			// only for command 12.
			if( commandId == 12 )
				targetVersion = intent.getStringExtra(  "targetAVDBVersion" );
			try {
				sendRequest();				
			} catch ( Exception e ) {
				abortRequest();
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the check
		// above ignores.
		return START_STICKY;
	}
}
