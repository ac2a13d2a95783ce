/*
 * Shows the contact-backup account menu and sends each tapped row to login, account creation,
 * password change, account switching or a local reset. onCreate starts with the logged-out rows.
 * onResume swaps in the logged-in rows when ContactBackupUtils.account is non-empty, so the list
 * is rebuilt each time the screen returns to the front. The running instance is kept in the static
 * guideActivity so that ContactAccountChange can close this menu after a successful password
 * change.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ContactBackupKey;

public class AccountAdminGuide extends Activity implements OnItemClickListener{

	private boolean fromGuide = false;
	private ContactImageAdapter accountAdapter;
	private TextView titleView;
	private TextView infoView;

	int[] itemTextIds = null;
	int[] itemIconIds = null;
	private String userName = "";
	/**
	 * ContactAccountChange reads this field, finishes the activity it holds and sets it back to
	 * null.
	 */
	public static Activity guideActivity;
	
    private int[] loggedOutTextIds = {
    		R.string.contacts_account_login,
    		R.string.contacts_account_create
		};
	private int[] loggedInTextIds = {
			R.string.contact_account_change, 
			R.string.contact_account_reset,
			R.string.count_account_switch, 
			R.string.contacts_account_create
	};    
	private int[] loggedOutIconIds = {
			R.drawable.contacts_login_icon, 
			R.drawable.filefolder_table_normal
	};
	private int[] loggedInIconIds = {
			R.drawable.contacts_account_change, 			
			R.drawable.contacts_account_reset,
			R.drawable.contacts_account_switch, 
			R.drawable.filefolder_table_normal
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contacts_account_admin);
		
		titleView=(TextView)this.findViewById(R.id.titleTv);
		titleView.setText(R.string.contact_account_option);
		guideActivity=this;
		
		itemTextIds = loggedOutTextIds;
		itemIconIds = loggedOutIconIds;
		
		accountAdapter = new ContactImageAdapter(this, this);
		ListView listView = (ListView) findViewById(R.id.accountListView);
		listView.setAdapter(accountAdapter);
		listView.setOnItemClickListener(this);
		infoView = (TextView)findViewById(R.id.guideInfoText);
		
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The match is on the clicked row's view id, not its position, compared with string
		// resource ids. Each row view must therefore carry the id of its label string; a row with
		// any other id falls to default and does nothing.
		switch (view.getId()) {
		case R.string.contacts_account_login:
			// login
			openLogin();
			break;
		case R.string.contacts_account_create:
			// create
			openCreate();
			break;
		case R.string.contact_account_change:
			// change password
			openChange();
			break;
		case R.string.count_account_switch:
			// switch
			openSwitch();
			break;
		case R.string.contact_account_reset:
			// reset
			resetAccount();
			break;
		default:
			break;
		}
	}
	
	private void openLogin(){
		fromGuide = true;
		
		Intent intent = new Intent(this,ContactAccountLogin.class);
		intent.putExtra("isFromAAG", fromGuide);
		startActivity(intent);
	}
	
	/**
	 * Empties the cached account so a later visit shows the logged-out rows. It then stores false,
	 * "0" and "0" for the login flag, network setting and last backup time; the stored user name
	 * is left as it is. The menu closes after the toast.
	 */
	private void resetAccount(){
		// clear the account info cache for backup list
		ContactBackupUtils.account = "";
		
		// reset account state
		PrefsWrapper prefs = AppPrefs2.getInstance2(getApplicationContext()).contactPrefs;
		prefs.setBoolean(ContactBackupKey.user_state, false);
		prefs.setString(ContactBackupKey.contacts_network, "0");
		prefs.setString(ContactBackupKey.contacts_backup_time, "0");

		// show successful message
		Toast t = Toast.makeText(getApplicationContext(),
								 R.string.contact_account_reset_success,
								 Toast.LENGTH_SHORT);
		t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		t.show();
		
		finish();
	}

	private void openCreate(){
		Intent intent = new Intent(this,ContactAccountCreate.class);
		startActivity(intent);
	}
	
	private void openSwitch(){
		Intent intent = new Intent(this,ContactAccountSwitch.class);
		startActivity(intent);
	}
	
	private void openChange(){
		// userName is loaded from preferences in onResume; with no stored user name the tap is
		// ignored and nothing is shown.
		if(!TextUtils.isEmpty(userName)){
			Intent intent = new Intent(this,ContactAccountChange.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An empty cached account picks the two logged-out rows and anything else the four
		// logged-in rows; notifyDataSetChanged below redraws the list after the swap.
		if(TextUtils.isEmpty(ContactBackupUtils.account)){
			itemIconIds = loggedOutIconIds;
			itemTextIds = loggedOutTextIds;
		}else{
			itemIconIds = loggedInIconIds;
			itemTextIds = loggedInTextIds;
		}
		PrefsWrapper prefs = AppPrefs2.getInstance2(this).contactPrefs;
		userName = prefs.getString(ContactBackupKey.user);
		if(accountAdapter != null){
			accountAdapter.notifyDataSetChanged();
		}
		
		// The usage text is a format string filled with the address from buildWebUrl and rendered
		// as HTML; LinkMovementMethod makes its links tappable.
		String cont = getString(R.string.contact_account_usage, 
				ContactBackupUtils.buildWebUrl(this));
		infoView.setText(Html.fromHtml(cont));
		infoView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		// Clears the static only while it still points at this instance, so destroying an older
		// copy cannot drop the reference to a newer one.
		if (guideActivity == this) {
			guideActivity = null;
		}
		super.onDestroy();
	}
}
