/*
 * Click handler that starts contact picking on the security number screen by calling its
 * pickContact method.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

class SecurityNumSetListener implements android.view.View.OnClickListener
{
	final AntiLostSetSecurityNum securityNum;

	SecurityNumSetListener(AntiLostSetSecurityNum setSecurityNumScreen)
	{
		securityNum = setSecurityNumScreen;
	}

	public void onClick(View v)
	{
		securityNum.pickContact();
	}
}
