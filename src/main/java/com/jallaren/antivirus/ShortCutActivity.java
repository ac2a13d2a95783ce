/*
 * Runs when the app is launched from a shortcut. Non-members are sent to AntiVirusSplash. Members
 * get a small progress window placed near the tapped icon, and only when there are killable tasks
 * and no clean in the last ten seconds does it play an icon animation and start MemoryReleaseTask
 * on a new thread. Otherwise it finishes at once and shows a toast.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;

public class ShortCutActivity extends Activity {
	private ImageView icon;
	private Animation fadeAnimation;
	/**
	 * Given this activity. It runs on the background thread started in onCreate.
	 */
	private Runnable finishTask = new MemoryReleaseTask(this);
	AnimationDrawable frameAnimation;
	
	private void startIconAnimation(){
		icon = (ImageView) findViewById(R.id.readyicon);
		icon.setVisibility(View.VISIBLE);
		frameAnimation = (AnimationDrawable) icon.getBackground();
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fading);
		icon.setAnimation(fadeAnimation);
		fadeAnimation.start();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!UserInfoHelper.isMember(getApplicationContext())){
        	startActivity(new Intent(this, AntiVirusSplash.class));
        	finish();
        }else{

        	setContentView(R.layout.shortcutprogress);
        	
        	// Center the window on the launcher icon that started it
        	Rect bounds = getIntent().getSourceBounds();
            if (bounds != null) {
                WindowManager.LayoutParams p = getWindow().getAttributes();
                DisplayMetrics m = getResources().getDisplayMetrics();
                int iconSize = getResources().getDimensionPixelSize(R.dimen.common_bar_height);
                // Offsets are computed from the screen centre. Example: an icon spanning x 160 to
                // 240 on a 1080-pixel-wide screen gives p.x = 160 + 40 - 540 = -340, and p.y is
                // the icon top plus one bar height minus half the screen height.
                p.x = bounds.left + bounds.width() / 2 - m.widthPixels / 2;
                p.y = bounds.top  + iconSize - m.heightPixels / 2;  
                getWindow().setAttributes(p);
            }

        	
        	long now = System.currentTimeMillis();
        	
        	// With no killable tasks, the activity finishes and only the toast is shown.
        	if( SystemUtil.getKillableTasks(this).size() == 0 ) {
        		finish();
        		Toast toast = Toast.makeText(this, R.string.toast_no_recommended_tasks, Toast.LENGTH_SHORT);
        		toast.show();
        	}else{
        		// lastCleanTime is a static millisecond timestamp. A clean at t and a tap at t +
        		// 8000 fall inside the 10,000 ms window and are skipped; a timestamp later than
        		// now fails the first test, so the clean goes ahead.
        		if( now >= DialogActivity.lastCleanTime && (now - DialogActivity.lastCleanTime) <= 10*1000 ){
        			finish();
        			Toast toast = Toast.makeText(this, R.string.toast_no_recommended_tasks, Toast.LENGTH_SHORT);
            		toast.show();
        		}else{
		        	startIconAnimation();
		           	
		        	new Thread(finishTask).start();
        		}
        	}
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// frameAnimation is null on paths that never call startIconAnimation, so they skip this.
		if(frameAnimation != null){
			frameAnimation.start();
		}
	}
}
