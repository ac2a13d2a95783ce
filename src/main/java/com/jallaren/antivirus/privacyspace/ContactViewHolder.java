/*
 * Holds the text, image and check-box views of one ConversationListAdapter row, plus a reference
 * to that adapter.
 */
package com.jallaren.antivirus.privacyspace;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	final ConversationListAdapter owner;
	TextView detail;
	ImageView icon;
	TextView subtitle;
	TextView title;
	CheckedTextView checkBox;

	ContactViewHolder(ConversationListAdapter ownerParam) {
		owner = ownerParam;
	}
}
