/*
 * Shows a static forgotten-password page with no title bar and the anti-lost app name in its
 * header.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.R;

/**
 * Forgotten password screen
 * 
 */
public class AntiLostForgetPassword extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.forget_password);
	((TextView) findViewById(R.id.apptitle)).setText(R.string.AppNameAntiLost);
    }
}
