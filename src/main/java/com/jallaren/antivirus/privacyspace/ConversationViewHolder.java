package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of one ConversationAdapter row. owner is the adapter passed in.
 */
class ConversationViewHolder {
    ImageView iconOne;
    ImageView iconTwo;
    View header;
    ImageView avatar;
    TextView nameText;
    TextView phoneText;
    TextView timeText;
    View divider;
    TextView bodyText;
    View contentView;
    TextView countText;
    TextView stateText;
    View footerView;
    TextView dateText;
    final ConversationAdapter owner;

    ConversationViewHolder(ConversationAdapter conversationAdapter)
    {
        this.owner = conversationAdapter;
    }
}
