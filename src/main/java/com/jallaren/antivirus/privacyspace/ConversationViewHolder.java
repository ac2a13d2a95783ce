/*
 * Plain holder for the widgets of one row in ConversationAdapter's list, plus a reference to the
 * adapter that created it; it has no behavior of its own.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ConversationViewHolder {
    ImageView requestIcon;
    ImageView labelIcon;
    View headerLayout;
    ImageView unreadIcon;
    TextView requestName;
    TextView requestStatus;
    TextView timeText;
    View requestLayout;
    TextView messageText;
    View bubbleLayout;
    TextView requestExtra;
    TextView requestNote;
    View iconLayout;
    TextView labelText;
    final ConversationAdapter owner;

    ConversationViewHolder(ConversationAdapter conversationAdapter)
    {
        this.owner = conversationAdapter;
    }
}
