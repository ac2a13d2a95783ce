/*
 * Shows a portrait-only page with no title bar, the command-introduction title in its header and a
 * fixed guide text from resources in its body.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.R;

public class AntiLostCommandIntro extends Activity
{
    /**
     * For intro texts
     */
    private TextView introView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// requestWindowFeature has to run before setContentView, otherwise Android throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.remote_startpage);
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	((TextView) findViewById(R.id.apptitle)).setText(R.string.command_intro);
	introView = (TextView) findViewById(R.id.response_message);
	introView.setText(R.string.proctect_mode_history_guide);

    }
}
