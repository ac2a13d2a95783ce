/*
 * Background thread that waits for the SIM to become ready, then compares the current IMSI with
 * the stored one. On a change it stores the new IMSI and sets the SIM-changed flag. If an earlier
 * IMSI had been stored and changesim_sendsms is true, it also sends the configured text to the
 * security number. The SMS goes out after a further 70-second wait.
 */
package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SmsRegisterKey;

public class ChangeSimCardHandler extends Thread {
	private Context mContext;

	private TelephonyManager mTelephoneManager;

	public ChangeSimCardHandler(Context context) {
		mContext = context;
		mTelephoneManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void run() {
		boolean isSimReady = false;
		int delayTimes = 0;
		// Each not-ready round sleeps 20 s, checks, then sleeps 20 s more, so 15 such rounds give
		// up after about 600 s. An exception before the check returns to the loop without counting
		// a round.
		while (!isSimReady && delayTimes < 15) {
			try {
				Thread.sleep(20000);
				int simState = mTelephoneManager.getSimState();
				if (simState != TelephonyManager.SIM_STATE_READY) {
					delayTimes++;
					Thread.sleep(20000);
				} else {
					isSimReady = true;
					PrefsWrapper antiLostPrefs = AppPrefs2.getInstance2(mContext).antiLostPrefs;
					String currImsi = CommonUtils.getImsi(mContext);
					String oldImsi = antiLostPrefs.getSecureString(AntiTheftKey.imsi);
					// String.matches treats the stored value as a regular expression; for a
					// digits-only value this is a whole-string equality test.
					if (!currImsi.matches(oldImsi)
							&& !currImsi.equalsIgnoreCase("000000000000000")) {
						antiLostPrefs.setSecureString(AntiTheftKey.imsi, currImsi);
						// Only an earlier stored IMSI counts as a change; a first recording just
						// saves the value.
						if (!TextUtils.isEmpty(oldImsi) && !oldImsi.equalsIgnoreCase("000000000000000")) {	
 
							AppPrefs2.getInstance2(mContext).guidePrefs.setBoolean(SmsRegisterKey.sms_register_is_sim_changed, true);
							boolean needsms = antiLostPrefs.getBoolean(
									AntiTheftKey.changesim_sendsms, false);
							if (needsms) {
								String number = antiLostPrefs.getSecureString(AntiTheftKey.securitynum);
								String conte = AppPrefs2.getInstance2(mContext).mainPrefs.getString(PreferenceKey.antilost_sms_change_content_name);

							String sms = mContext.getString(R.string.anti_lost_change_sim_notification2, conte);
	
								// The message is sent 70 s after detection, lowercased, as a
								// multipart SMS.
								Thread.sleep(70000);
								SmsInterceptor.sendMultipartSms(mContext,
										sms.toLowerCase(), false, number);
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
