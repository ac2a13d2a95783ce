/*
 * Holds the text and image views of one ContactAdapter row, plus a reference to that adapter.
 */
package com.jallaren.antivirus.privacyspace;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	TextView timeView;
	final ContactAdapter owner;
	TextView numberView;
	ImageView avatarView;
	ImageView icon;
	TextView countView;
	ImageView statusView;
	TextView dateView;
	TextView nameView;

	ItemViewHolder(ContactAdapter ownerParam) {
		owner = ownerParam;
	}
}
