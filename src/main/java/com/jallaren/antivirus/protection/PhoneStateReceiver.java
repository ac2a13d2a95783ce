/*
 * Handles call broadcasts, and only for members after the first run. On an outgoing call, "#" plus
 * a stored privacy password cancels the call and opens PrivacySpaceActivity; other numbers may
 * show a floating window with the region and start a vibration thread. Any other broadcast is
 * handled by the current TelephonyManager call state. Ringing checks the privacy contacts and may
 * show the region window, off-hook and idle forward the state to PrivateCallMonitor, and idle also
 * hides the window. All three states post a message to the anti-lost lock handlers, and ringing
 * and off-hook also start MainService with command 18.
 */
package com.jallaren.antivirus.protection;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.antilost.AntiLostLock;
import com.jallaren.antivirus.antilost.AntiLostLockExample;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.privacyspace.PrivacySpaceActivity;
import com.jallaren.antivirus.privacyspace.PrivateCallMonitor;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.update.ItpStore;

import java.util.List;

public class PhoneStateReceiver extends BroadcastReceiver{

  /**
   * The database and settings are reassigned at the start of each onReceive; privacyManager is
   * fetched lazily the first time notifyPrivacy needs it.
   */
  private ContactDatabase privacyContactDb = null;
  private PrivateCallMonitor privacyManager = null;
  private PrefsWrapper settings = null;

  /**
   * Looks up in this order: the ItpStore number list, then one fixed number that goes straight to
   * the fallback, then queryNumberInfo. Null input or an entry with both province and district
   * empty gives null, and callers then show the raw number. With province "A", district "B",
   * operator "C" and splitStr " ", the result is "A B C"; with only province "A" and operator "C",
   * it is "A C".
   */
  private String getLocationText(Context context, String tmpNumber, String splitStr)
  {
    if (tmpNumber == null)
      return null;
    
    ItpStore itpStore = ItpStore.getInstance(context);
    String number = tmpNumber;

    if (itpStore.containsNumber(number)) {
      return itpStore.getLocationName(number);
    } else if (number.equals("13800138000")) {
      return itpStore.getFallbackLocation(number);
    }

    ContentValues data = itpStore.queryNumberInfo(number);
    
    if(data == null || data.size() == 0)
      return itpStore.getFallbackLocation(number);
    
    StringBuilder sb = new StringBuilder();
    String province = data.getAsString("province");
    String city = data.getAsString("district");
    String operator = data.getAsString("operator");

    if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
      return null;
    }

    if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
      if (!TextUtils.isEmpty(province)) {
        sb.append(province);
      } else {
        sb.append(city);
      }
    } else {
      sb.append(province);
      // the city is only shown when it differs from the province, except for Jilin
      if (!province.equals(city) || city.compareTo("吉林") == 0) {
        sb.append(splitStr).append(city);
      }
    }
    if (!TextUtils.isEmpty(operator)) {
      sb.append(splitStr).append(operator);
    }
    return sb.toString();
  }

  /**
   * Posts the same message id to both lock handlers; each static handler may be null, and a null
   * one is simply skipped.
   */
  private void sendCallStateMessage(int messageId)
  {
    Handler handler = AntiLostLockExample.getHandler();
    if (handler != null)
    {
      handler.sendEmptyMessage(messageId);  
    }
    handler = AntiLostLock.getHandler();
    if (handler != null)
    {
      handler.sendEmptyMessage(messageId);  
    }
  }
  
  private void startMainService(Context context)
  {
      Intent intent = new Intent();
      intent.setClass(context, MainService.class);
      intent.putExtra("command", 18);
      context.startService(intent);
  }


  /**
   * Forwards to PrivateCallMonitor only while the privacy space is open. As called here, state 1
   * goes with a contact record on ringing, 2 on off-hook and 0 on idle, the last two with a null
   * record.
   */
  private void notifyPrivacy(Context ctx, int state, MessageRecord record)
  {
    final boolean IS_PRIVACY_OPEN = AppPrefs2.getInstance2(ctx)
    .privacySpacePrefs.getBoolean(PrivacyKey.isPrivacyOpen);

    if (IS_PRIVACY_OPEN) {
      if (privacyManager == null)
        privacyManager = PrivateCallMonitor.getInstance(ctx);
      privacyManager.onPhoneState(state, record);
    }
  }

  /**
   * Returns whether the region window should show. A non-member, a closed privacy space or a
   * number with no matching contact gives true. For a match, only the first row is read, and the
   * window shows only when callhandle is 0 or 1, so a callhandle of 2 gives false. The filled
   * record goes to the monitor with state 1, and the cursor is closed whether or not it had rows.
   */
  private boolean checkPrivacyContact(Context context, String number)
  {
    boolean showFloating = true;
    if (UserInfoHelper.isMember(context) && AppPrefs2.getInstance2(context)
        .privacySpacePrefs.getBoolean(PrivacyKey.isPrivacyOpen)) 
    {
      MessageRecord record = new MessageRecord();
      record.phone = number;
      Cursor c = ContactDatabase.getInstance(context.getApplicationContext())
      .queryContactsByPhone(record.phone);

      if (c != null && c.getCount() > 0) 
      {
        c.moveToFirst();
        record.name = c.getString(c
            .getColumnIndex("name"));
        record.type = c
        .getInt(c.getColumnIndex("type"));
        record.extraLong = c
        .getLong(c
            .getColumnIndex("contact_index"));
        record.state = c.getInt(c
            .getColumnIndex("callhandle"));
        record.label = c.getString(c
            .getColumnIndex("sms_reply"));
        showFloating = record.state == 0
        || record.state == 1;
        notifyPrivacy(context, 1, record);
      }
      if (c != null)
        c.close();
    }

    return showFloating;
  }

  // a number starting with "#" followed by a privacy space password opens the privacy space
  private int isPrivacyNumber(Context context, String number)
  {
    // Returns 1 only for "#" followed by a password whose id is not -1, otherwise 0; for example,
    // "#1234" checks "1234", while "1234" without the "#" returns 0 without a lookup.
    if (number.startsWith("#")) 
    {
      number = number.substring(1);
      if (ContactDatabase.getInstance(context.getApplicationContext())
          .getPasswordId(number) != -1) 
      {
        return 1;
      }
    }

    return 0;
  }

  @Override
  public void onReceive(Context context, Intent intent) 
  {
  	// Non-members and first runs return here, so neither the privacy entry, the region window nor
  	// the handler messages happen for them.
  	if(AppPrefs.isFirstRun(context))
  		return;
  	
    if(!UserInfoHelper.isMember(context))
      return;
    
    privacyContactDb = ContactDatabase.getInstance(context.getApplicationContext());
    settings = AppPrefs2.getInstance2(context).privacySpacePrefs;

    RegionFloatWindow floatWnd = RegionFloatWindow.getInstance(context);
    // Any action other than NEW_OUTGOING_CALL is treated as a phone state change.
    if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) 
    {
      String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

      if(!TextUtils.isEmpty(number))
      {
        boolean isPrivacyCall = (isPrivacyNumber(context, number) != 0);

        if (isPrivacyCall==true) 
        {
          // Setting the result data of the outgoing-call broadcast to null cancels the dial, so
          // the password number is never called.
          setResultData(null);
          ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
          // Only the single most recent task is fetched; the class and flags of its base intent
          // are checked below.
          List<ActivityManager.RecentTaskInfo> runningActivities = activityManager.getRecentTasks(1, ActivityManager.RECENT_WITH_EXCLUDED); 
          String temp = runningActivities.get(0).baseIntent.getComponent().getClassName();
          int flag = runningActivities.get(0).baseIntent.getFlags();
          // skip when the dialer was relaunched from the recent tasks list
          if(!temp.equals("com.android.phone.OutgoingCallBroadcaster")||(temp.equals("com.android.phone.OutgoingCallBroadcaster") && (flag&Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)==0))
          {	
            Intent privacyIntent = new Intent(context, PrivacySpaceActivity.class);

            // The password is the dialed number without its leading "#". When findPasswordId
            // returns an id, it is stored as currentPrivatePwdId before the activity starts.
            String pwd = number.substring(1, number.length());
            long pwdId = privacyContactDb.findPasswordId(pwd);

            if (pwdId != -1) 
            {
              settings.setLong(PrivacyKey.currentPrivatePwdId, pwdId);
            }

            // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
            privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(privacyIntent);
            EventCodes.reportEvent(EventCodes.PRIVACY_DIAL_ENTRY);
            AvLogWriter.writeLog(EventCodes.PRIVACY_DIAL_ENTRY);
          }  
            
        }
        else
        {
          if (NetworkHelper.isSimReady(context)) 
          {
        	// Numbers containing "*" or "#" get no window and no vibration.
        	if(number.contains("*")||number.contains("#"))
        		return;
            // The window stays up 3 seconds with null text by default. Only when the region
            // setting, which defaults to true, and NetworkHelper.isSimulator() are both true does
            // it show region text, or the raw number if the lookup gives null, for 15 seconds.
            int displayTime = 3;
            boolean showRegion = IntBoolSettings.getBoolSetting(
                context.getApplicationContext(),
                ProtectionKey.region_show_state, true);
            String regionText = null;
            if (showRegion && NetworkHelper.isSimulator()) 
            {
              String tempText = getLocationText(context, number, " ");
              regionText = (tempText == null) ? number : tempText;
              displayTime = 15;
            }
            floatWnd.show(regionText);
            floatWnd.scheduleHide(displayTime);
            
            new CallVibrateThread(context).start();
          }
        }
      }
    } 
    else 
    {
      TelephonyManager tm = (TelephonyManager) context
      .getSystemService(Context.TELEPHONY_SERVICE);
      String incoming_number = intent.getStringExtra("incoming_number");
      // The branch follows the call state TelephonyManager reports now, not a state extra from the
      // intent.
      switch (tm.getCallState()) 
      {
        case TelephonyManager.CALL_STATE_RINGING:
        	sendCallStateMessage(100);
        	startMainService(context);
          boolean showFloating = checkPrivacyContact(context, incoming_number);

          if (showFloating) 
          {
            int displayTime = 3;
            boolean showRegion = IntBoolSettings.getBoolSetting(
                context.getApplicationContext(),
                ProtectionKey.region_show_state, true);

            String regionText = null;
            if (showRegion && NetworkHelper.isSimulator()) {
              String tempText = getLocationText(context, incoming_number, " ");
              regionText = tempText == null ? incoming_number : tempText;
              displayTime = 15;
            }
            floatWnd.show(regionText);
            floatWnd.scheduleHide(displayTime);
          }
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
        	sendCallStateMessage(102);
        	startMainService(context);
          notifyPrivacy(context, 2, null);
          break;
        case TelephonyManager.CALL_STATE_IDLE:
          notifyPrivacy(context, 0, null);
          floatWnd.hide();
          sendCallStateMessage(101);
          break;
      }
    }
  }
}
