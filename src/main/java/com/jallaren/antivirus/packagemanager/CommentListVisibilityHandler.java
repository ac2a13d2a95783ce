/*
 * Shows or hides the comment list footer of CommentListActivity. Message 1 makes the footer and
 * two of its child views visible, message 2 makes all three invisible, and every other code
 * returns without a change. Unlike CommentListMessageHandler, this handler never touches the
 * loading flag.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jallaren.antivirus.R;

class CommentListVisibilityHandler
  extends Handler
{
  final CommentListActivity activity;
  
  CommentListVisibilityHandler(CommentListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      return;
    case 1: 
      this.activity.footerView.findViewById(android.R.attr.theme).setVisibility(View.VISIBLE);
      this.activity.footerView.findViewById(R.id.TextView01).setVisibility(View.VISIBLE);
      this.activity.footerView.setVisibility(View.VISIBLE);
      return;
    case 2: 
      this.activity.footerView.findViewById(android.R.attr.theme).setVisibility(View.INVISIBLE);
      this.activity.footerView.findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
      // INVISIBLE keeps the footer's space in the list.
      this.activity.footerView.setVisibility(View.INVISIBLE);
    }
  }
}
