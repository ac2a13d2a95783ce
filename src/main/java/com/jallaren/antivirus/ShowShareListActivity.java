/*
 * Shows the share dialog layout in portrait without a title bar. It reads two string lists from
 * the launching intent, under the extras "viruslist" and "malwarelists". The constants hold
 * package and activity-name pairs for several share targets, and onDestroy drops the list
 * references.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class ShowShareListActivity extends Activity {
	private List sharedFiles = null;
	private ArrayList virusList = null;
	private ArrayList malwareList = null;
	/**
	 * The activity names start with a dot, so each is relative to its paired package.
	 */
	private final String weiboPackage = "com.sina.weibo"; // Sina weibo
	private final String weiboActivity = ".EditActivity";
	private final String twitterPackage = "com.twitter.android"; // twitter
	private final String twitterActivity = ".PostActivity";
	private final String facebookPackage = "com.facebook.katana"; // facebook
	private final String facebookActivity = ".ShareLinkActivity";

	private final String mmsPackage = "com.android.mms";            //mms
	private final String mmsActivity = ".ui.ComposeMessageActivity";
	private final String mmsConversationActivity = ".ui.ConversationComposer";
	private final String gmailPackage = "com.google.android.gm";		 //gmail
	private final String gmailActivity = ".ComposeActivityGmail";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final Intent intent = getIntent();
        // Each list is null when the intent carries no such extra.
        virusList = intent.getStringArrayListExtra("viruslist");
        malwareList = intent.getStringArrayListExtra("malwarelists");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sharedFiles = null;
		virusList = null;
		malwareList = null;
	}
}
