/*
 * Shows the protection menu. onCreate finds four row views, sets the icon and text of each through
 * its own ims_icon and ims_text children, and attaches a click listener built with this activity.
 * It then reports and logs EVENT_2500 once per creation. The options menu opens NetProtectActivity
 * or the feedback page; the other lifecycle methods only call their super methods.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.softsetting.NetProtectActivity;

public class ProtectionMainActivity extends Activity {
	
	/**
	 * The four rows are looked up in onCreate; their listeners are created when the activity is
	 * constructed, so each exists before it is attached.
	 */
	private View linkProtectionView = null, mainTabView = null, paymentProtectionView = null, buyUrlProtectionView = null;
	private View.OnClickListener linkProtectionClickListener = new LinkProtectionClickListener(this);
	private View.OnClickListener mainTabClickListener = new MainAccountClickListener(this);
	private View.OnClickListener paymentProtectionClickListener = new PaymentProtectionClickListener(this);
	private View.OnClickListener buyUrlProtectionClickListener = new BuyUrlProtectionClickListener(this);

	public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.protection_main_activity_008e);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    TextView tv = (TextView)findViewById(R.id.tv_titlebar_name);
    tv.setText(R.string.ims_iptintercept_title);
    mainTabView = findViewById(R.id.main_tab);
    mainTabView.setOnClickListener(this.mainTabClickListener);
    
    linkProtectionView = findViewById(R.id.link_protection);
    linkProtectionView.setOnClickListener(this.linkProtectionClickListener);
    paymentProtectionView = findViewById(R.id.payment_protection);
    paymentProtectionView.setOnClickListener(this.paymentProtectionClickListener);
    // The buy_url_protection row is given the call-protection icon and text below.
    buyUrlProtectionView = findViewById(R.id.buy_url_protection);
    buyUrlProtectionView.setOnClickListener(this.buyUrlProtectionClickListener);
    
    ((ImageView)linkProtectionView.findViewById(R.id.ims_icon)).setImageResource(R.drawable.ims_icon_linkprotection);
    ((ImageView)mainTabView.findViewById(R.id.ims_icon)).setImageResource(R.drawable.ims_icon_mainprotection);
    ((ImageView)paymentProtectionView.findViewById(R.id.ims_icon)).setImageResource(R.drawable.ims_icon_paymentprotection);
    ((ImageView)buyUrlProtectionView.findViewById(R.id.ims_icon)).setImageResource(R.drawable.ims_icon_callprotection);
    ((TextView)linkProtectionView.findViewById(R.id.ims_text)).setText(R.string.ims_linkprotection);
    ((TextView)mainTabView.findViewById(R.id.ims_text)).setText(R.string.ims_mainprotection);
    ((TextView)paymentProtectionView.findViewById(R.id.ims_text)).setText(R.string.payment_protection);
    ((TextView)buyUrlProtectionView.findViewById(R.id.ims_text)).setText(R.string.ims_callprotection);
    
    
    EventCodes.reportEvent(EventCodes.EVENT_2500);
    AvLogWriter.writeLog(EventCodes.EVENT_2500);
  }

  /**
   * Returning true makes the inflated menu show.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.protection_main_activity_0008, menu);
    return true;
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Unknown item ids return false. The two handled ids start an activity or open the feedback page
   * and return true; the feedback case has no break but reaches the same return.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    super.onOptionsItemSelected(item);
    switch (item.getItemId())
    {
      default:
        return false;
      case R.id.protection_main_activity_0443:
        Intent netProtectActivity = new Intent(this, NetProtectActivity.class);
        startActivity(netProtectActivity);
        break;
      case R.id.protection_main_activity_0444:
        CommonUtils.openFeedbackPage(this);
    }
    return true;
  }

  public void onPause()
  {
    super.onPause();
  }

  public void onResume()
  {
    super.onResume();
  }

  public void onStop()
  {
    super.onStop();
  }

}
