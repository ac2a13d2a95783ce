/*
 * Pairs one row's image and text views with the AccountAdminGuide passed at construction.
 */
package com.jallaren.antivirus.contact;

import android.widget.ImageView;
import android.widget.TextView;

class AccountGuideViewHolder{
	final AccountAdminGuide guide;
	ImageView imageView;
	TextView textView;
	AccountGuideViewHolder(AccountAdminGuide guide){
		this.guide = guide;
	}
}
