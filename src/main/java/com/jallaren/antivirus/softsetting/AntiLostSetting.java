package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antilost.AntiLostChangePwd;
import com.jallaren.antivirus.antilost.AntiLostManager;
import com.jallaren.antivirus.antilost.AntiLostSetPwd;
import com.jallaren.antivirus.antilost.AntiLostSetSecurityNum;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;

/**
 * Anti-lost settings list where onItemClick maps positions 0 to 5 to actions. Rows 1 to 3 respond
 * only while anti-lost is running.
 */
public class AntiLostSetting extends Activity implements android.widget.AdapterView.OnItemClickListener {
    AntiLostSettingAdapter adapter;
    private ListView listView;
    final int menuIds[] = {
        R.string.anti_lost_setting_023c, R.string.anti_lost_setting_001c, R.string.anti_lost_setting_006d, R.string.anti_lost_setting_006e, R.string.anti_lost_setting_00e7, R.string.anti_lost_setting_00e8
    };

    public AntiLostSetting() {
    }

    private void openPasswordScreen() {
        PrefsWrapper prefswrapper = AppPrefs2.getInstance2(this).antiLostPrefs;
        String s = prefswrapper.getSecureString(AntiTheftKey.password);
        // A password of length 6 to 10 counts as already set and opens the change screen. Any
        // other length, including empty, opens the set-password screen.
        int i = s.length();
        Intent intent;
        if (i > 5 && i < 11) {
            intent = new Intent(this, AntiLostChangePwd.class);
        }
        else {
            intent = new Intent(this, AntiLostSetPwd.class);
        }
        startActivity(intent);
    }

    private void openSecuritySetup() {
        Intent intent = new Intent(this, AntiLostSetSecurityNum.class);
        startActivity(intent);
    }

    private void openSmsContentSetting() {
        Intent intent = new Intent(this, ChangeSMSContent.class);
        startActivity(intent);
    }

    /**
     * When anti-lost is off, enabling is logged only if enableAntiLost succeeds, but the list
     * refreshes either way. When it is on, turning it off goes through a confirmation whose
     * listeners perform the reset.
     */
    final void toggleAntiLost() {
        PrefsWrapper prefswrapper = AppPrefs2.getInstance2(this).antiLostPrefs;
        boolean flag = prefswrapper.getBoolean(AntiTheftKey.running, Boolean.valueOf(false));
        PrefsWrapper prefswrapper1 = AppPrefs2.getInstance2(this).settingPrefs;
        if (!flag) {
            if (AntiLostManager.enableAntiLost(this)) {
                LogDatabase.writeTypeLog(11, "", getFilesDir().getPath());
                AvLogWriter.writeLog(EventCodes.ANTI_LOST_ENABLED);
            }
            adapter.notifyDataSetChanged();
        }
        else {
            AntiLostResetClickListener onclicklistener = new AntiLostResetClickListener(this, prefswrapper1, prefswrapper);
            AntiLostDismissListener onclicklistener1 = new AntiLostDismissListener(this);
            DialogHelper.showConfirm(this, getResources().getString(R.string.anti_lost_setting_0075), R.string.cloud_monitor_virus_tip_0000, onclicklistener, onclicklistener1);
        }
    }

    /**
     * If the alert is on, it turns off only through a confirmation. If it is off and
     * AntiTheftKey.start is false, a message is shown instead. Otherwise it is enabled and the
     * current IMSI is recorded with it.
     */
    final void toggleSimChangeAlert() {
        PrefsWrapper prefswrapper = AppPrefs2.getInstance2(this).antiLostPrefs;
        if (prefswrapper.getBoolean(AntiTheftKey.changesim_sendsms, Boolean.valueOf(false))) {
            SimChangeDisableClickListener simchangedisableclicklistener = new SimChangeDisableClickListener(this, prefswrapper);
            AntiLostNotifyClickListener antilostnotifyclicklistener = new AntiLostNotifyClickListener(this);
            DialogHelper.showConfirm(this, getResources().getString(R.string.anti_lost_setting_00ab), R.string.anti_lost_setting_0015, simchangedisableclicklistener, antilostnotifyclicklistener);
        }
        else if (!prefswrapper.getBoolean(AntiTheftKey.start, Boolean.valueOf(false))) {
            DialogHelper.showMessageRes(this, R.string.anti_lost_setting_0090, R.string.cloud_monitor_virus_tip_0000);
        }
        else {
            prefswrapper.setBoolean(AntiTheftKey.changesim_sendsms, Boolean.valueOf(true));
            String s = CommonUtils.getImsi(this);
            prefswrapper.setSecureString(AntiTheftKey.imsi, s);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless anti-lost is running. Turning protection off needs confirmation, while
     * turning it on takes effect immediately.
     */
    final void toggleUninstallProtect() {
        PrefsWrapper prefswrapper = AppPrefs2.getInstance2(this).settingPrefs;
        boolean flag = prefswrapper.getBoolean(ProtectionKey.isuninstallprotectstrengthenon, Boolean.valueOf(false));
        PrefsWrapper prefswrapper1 = AppPrefs2.getInstance2(this).antiLostPrefs;
        if (prefswrapper1.getBoolean(AntiTheftKey.running, Boolean.valueOf(false))) {
            if (flag) {
                UninstallProtectDisableClickListener uninstallprotectdisableclicklistener = new UninstallProtectDisableClickListener(this, prefswrapper);
                AntiLostRefreshClickListener antilostrefreshclicklistener = new AntiLostRefreshClickListener(this);
                DialogHelper.showConfirm(this, getResources().getString(R.string.anti_lost_setting_00ac), R.string.anti_lost_setting_0015, uninstallprotectdisableclicklistener, antilostrefreshclicklistener);
            }
            else {
                prefswrapper.setBoolean(ProtectionKey.isuninstallprotectstrengthenon, Boolean.valueOf(true));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.anti_lost_setting_0019);
        TextView textview = (TextView) findViewById(R.id.head_title);
        textview.setText(R.string.uninstall_disable_title);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new AntiLostSettingAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // adapter is used in onResume and the toggles, and it is only non-null between onCreate
        // and onDestroy.
        super.onDestroy();
        listView = null;
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The running state is read once per click, before dispatching on the row position.
        boolean flag = AppPrefs2.getInstance2(this).antiLostPrefs.getBoolean(AntiTheftKey.running, Boolean.valueOf(false));
        switch (i) {
            case 0:
                toggleAntiLost();
                break;
            case 1:
                if (flag) {
                    openPasswordScreen();
                }
                break;
            case 2:
                if (flag) {
                    openSecuritySetup();
                }
                break;
            case 3:
                if (flag) {
                    toggleSimChangeAlert();
                }
                break;
            case 4:
                openSmsContentSetting();
                break;
            case 5:
                toggleUninstallProtect();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows on return so they show changes made in the screens opened from here.
        adapter.notifyDataSetChanged();
    }
}
