/*
 * Custom progress dialog with a title, a progress bar, status and count lines, and an optional
 * animated area made of three view flippers and two icons. Callers configure visibility and icon
 * ids through setters, and onCreate, which runs on the first show, applies them once. The view
 * getters return null until then. The back key and onStop report to the owner through the handler:
 * back posts code 12 with arg1 38, and stopping posts code 11.
 */
package com.jallaren.antivirus.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jallaren.antivirus.R;

public class ScanProgressDialog extends Dialog {
  private int titleResId;
  private TextView titleView;

  private ProgressBar progressBar = null;
  private TextView statusView = null;
  private TextView countView = null;
  private Handler handler = null;

  private LinearLayout contentLayout;
  /**
   * The defaults hide the animated area and leave the status line invisible but still taking up
   * space.
   */
  private int contentVisibility = View.GONE;
  private ViewFlipper topFlipper;
  private ViewFlipper middleFlipper;
  private ViewFlipper bottomFlipper;
  private int topIconResId = -1;
  private int bottomIconResId = -1;

  private int statusVisibility = View.INVISIBLE;

  public ScanProgressDialog(Context context, int titleResId, Handler handler) {
    super(context);
    this.titleResId = titleResId;
    this.handler = handler;
  }

  /**
   * Like the other view getters, returns null until onCreate has run on the first show.
   */
  public TextView getTitleView() {
    return titleView;
  }

  /**
   * This and the other setters take effect only if called before the first show, since onCreate
   * reads the values once.
   */
  public void setStatusVisibility(int visiblity) {
    this.statusVisibility = visiblity;
  }

  public ProgressBar getProgressBar() {
    return progressBar;
  }

  public void setContentVisibility(int visibility) {
    this.contentVisibility = visibility;
  }

  public TextView getStatusView() {
    return statusView;
  }

  public void setTopIconResId(int topIconResId) {
    this.topIconResId = topIconResId;
  }

  public TextView getCountView() {
    return countView;
  }

  public void setBottomIconResId(int bottomIconResId) {
    this.bottomIconResId = bottomIconResId;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, which fixes the window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_progress);
    titleView = (TextView) findViewById(R.id.dialog_progress_title);
    titleView.setText(titleResId);
    progressBar = (ProgressBar) findViewById(R.id.dialog_progress_progress_bar);
    statusView = (TextView) findViewById(R.id.dialog_progress_title_status);
    countView = (TextView) findViewById(R.id.dialog_progress_message);
    statusView.setVisibility(statusVisibility);

    contentLayout = (LinearLayout) findViewById(R.id.dialog_progress_content_layout);
    topFlipper = (ViewFlipper) findViewById(R.id.dialog_progress_flipper_top);
    middleFlipper = (ViewFlipper) findViewById(R.id.dialog_progress_flipper_middle);
    bottomFlipper = (ViewFlipper) findViewById(R.id.dialog_progress_flipper_bottom);
    contentLayout.setVisibility(contentVisibility);

    if (contentLayout.getVisibility() == View.VISIBLE) {
      ImageView img = (ImageView) findViewById(R.id.dialog_progress_icon_top);
      // Ids of 0 or the default -1 mean no icon. A top icon that is set replaces the middle
      // flipper, not the top one, which keeps flipping either way.
      if (topIconResId > 0) {
        img.setImageResource(topIconResId);
        img.setVisibility(View.VISIBLE);
        middleFlipper.setVisibility(View.GONE);
        middleFlipper.stopFlipping();
      } else {
        middleFlipper.setVisibility(View.VISIBLE);
        middleFlipper.startFlipping();
        img.setVisibility(View.GONE);
      }

      topFlipper.startFlipping();
      img = (ImageView) findViewById(R.id.dialog_progress_icon_bottom);
      if (bottomIconResId > 0) {
        img.setImageResource(bottomIconResId);
        img.setVisibility(View.VISIBLE);
        bottomFlipper.setVisibility(View.GONE);
        bottomFlipper.stopFlipping();
      } else {
        bottomFlipper.setVisibility(View.VISIBLE);
        bottomFlipper.startFlipping();
        img.setVisibility(View.GONE);
      }
    } else {
      // With the content area hidden, all three flippers are stopped so no animation runs.
      topFlipper.stopFlipping();
      middleFlipper.stopFlipping();
      bottomFlipper.stopFlipping();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // back键关闭当前对话框
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      // The message is posted first, and the base class still handles the key afterwards. A
      // ProgDlgHandler maps code 12 to onMessage, but only while resumed.
      if (handler != null) {
        Message msg = new Message();
        msg.what = 12;
        msg.arg1 = 38;
        handler.sendMessage(msg);
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onStop() {
    if (handler != null) {
      // A ProgDlgHandler maps code 11 to the activity's onFinish, whatever its resumed state.
      CommonUtils.sendMessage(handler, 11);
    }
    super.onStop();
  }
}
