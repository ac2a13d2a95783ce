/*
 * Handles messages for CommentListActivity on its looper's thread. Message 1203 reloads local
 * comments and hides the footer and two of its child views. Message 1004 shows a toast and removes
 * the footer from layout. Every message clears the activity's loading flag, including unknown
 * codes, before it is passed to Handler.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class CommentListMessageHandler
  extends Handler
{
  final CommentListActivity activity;
  
  CommentListMessageHandler(CommentListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      break;
    case 1203: 
      this.activity.loadLocalComments();
      this.activity.footerView.findViewById(android.R.attr.theme).setVisibility(View.INVISIBLE);
      this.activity.footerView.findViewById(R.id.TextView01).setVisibility(View.INVISIBLE);
      this.activity.footerView.setVisibility(View.INVISIBLE);
      break;
    case 1004: 
      Toast.makeText(this.activity.getApplicationContext(), R.string.comment_list_activity_0180, Toast.LENGTH_SHORT).show();
      // GONE frees the footer's space in the list, while the INVISIBLE used for 1203 keeps that
      // space.
      this.activity.footerView.setVisibility(View.GONE);
    }
    this.activity.loading = false;
    super.handleMessage(message);
  }
}
