/*
 * Shows memory usage as text and as a needle gauge. On each resume it updates the text, rotates
 * the needle from 0 to the used fraction of 180 degrees, and starts a ProgressTimerTask that
 * repeats every 10 seconds until onPause stops it. A tap on the clean button goes through
 * startClean, which refuses if the last clean was within 10 seconds or if nothing can be killed.
 * Otherwise it either opens SystemOptimizationListDialog or runs MemoryCleanTask on a new thread
 * behind a spinner. Worker code reports back through showStatus, which posts
 * SystemOptimizationMessageUpdater to the UI thread.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * system optimization activity.
 *
 */
public class SystemOptimizationActivity extends Activity{
	private LinearLayout cleanArea;
	private TextView titleText;
	private Context context;
	ProgressDialog progressDialog;
	private float targetDegree;
	/**
	 * The angle the needle was last sent to, recorded by rotateNeedle.
	 */
	float currentDegree;
	
	private Timer timer;
	private TimerTask timerTask;
	TextView usedText;
	TextView statusText;
	private Button cleanButton;
	long totalMemory;
	boolean optimizing = false;
	private ImageView needleView;

	public static Intent newIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SystemOptimizationActivity.class);
		return intent;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateMemoryText();
		refreshUsage();
		startRefreshTimer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopRefreshTimer();
	}

	/**
	 * Stops any existing timer first so that repeated resumes never leave two running. The task
	 * first runs after 10,000 ms and then every 10,000 ms on the Timer's own thread.
	 */
	final void startRefreshTimer() {
		stopRefreshTimer();
		timer = new Timer();
		timerTask = new ProgressTimerTask(this);
		timer.schedule(timerTask, 10000, 10000);
	}
	
	/**
	 * Pivots at half the parent's width and at the needle's own vertical center, and turns
	 * linearly over 1,500 ms. setFillAfter keeps the needle at the final angle once the animation
	 * ends.
	 */
	final void rotateNeedle(float from, float to) {
		RotateAnimation ra = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_PARENT, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1500);
		ra.setInterpolator(new LinearInterpolator());
		ra.setFillAfter(true);
		ra.setRepeatCount(0);
		needleView.clearAnimation();
		needleView.setAnimation(ra);
		ra.start();
		System.out.println("usedDegreeBefore = " + currentDegree +" toDegree="+to);
		currentDegree = to;
	}
	
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so both references are nulled and
	 * startRefreshTimer creates new ones.
	 */
	private void stopRefreshTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_optimization);
		context = this;
		titleText = (TextView)findViewById(R.id.title_name);
		titleText.setText(R.string.mem_usage);
		targetDegree = 0.0f;
		
		bindViews();
		initData();
	}

	private void bindViews() {
		usedText = (TextView)findViewById(R.id.mem_overview);
		statusText = (TextView)findViewById(R.id.btn_optimization_status);
		cleanButton = (Button)findViewById(R.id.btn_optimization);
		cleanButton.setOnClickListener(new OptimizeClickListener(this));
		needleView = (ImageView)findViewById(R.id.used_degree);
		cleanArea = (LinearLayout)findViewById(R.id.one_key_clean_area);
		cleanArea.setOnClickListener(new TaskListClickListener(this));
		cleanArea.setOnTouchListener(new ImageButtonTouchListener(this));
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	private void initData() {
	}
	
	/**
	 * Used memory is scaled to 180 degrees in long arithmetic, which truncates before the
	 * conversion to float. For example, a total of 2000 with 500 available gives 1500 * 180 / 2000
	 * = 135. A total of 0 would throw ArithmeticException.
	 */
	private void refreshUsage() {
		long availMemory = SystemUtil.getAvailMemory(this.getApplicationContext());
        totalMemory = SystemUtil.readTotalMemory();
		targetDegree = (totalMemory - availMemory) * 180l / totalMemory;
		rotateNeedle(0.0f, targetDegree);
	}
	
	final void startClean() {
		// A clean within 10,000 ms of DialogActivity.lastCleanTime is refused. It shows the same
		// toast as the case where nothing can be killed.
		if (System.currentTimeMillis() - DialogActivity.lastCleanTime <= 10000l) {
			Toast.makeText(context, R.string.string_task_button, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (SystemUtil.getKillableTasks(context).size() == 0) {
			Toast.makeText(context, R.string.string_task_button, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// WhiteListStore decides whether the user first sees the task list dialog or the clean
		// starts at once.
		boolean showDialog = WhiteListStore.isShowOnekeyDialog(context);
		if (showDialog) {
			new SystemOptimizationListDialog(this, context).show();
		} else {
			runCleanTask();
		}
	}
	
	/**
	 * Both values are divided by 1,048,576 using integer division before formatting. The usage
	 * percentage is computed from those rounded values: 3072 total with 1024 available gives 2048
	 * * 100 / 3072 = 66. That percentage goes both to the event report and to the log.
	 */
	final void updateMemoryText() {
		long availMemory = SystemUtil.getAvailMemory(this);
        long totalMemory = SystemUtil.readTotalMemory();
        availMemory = availMemory / (1024 * 1024);
        totalMemory = totalMemory / (1024 * 1024);
        String overView = String.format(
        		getString(R.string.mem_overview),
        		(totalMemory - availMemory), totalMemory);
        usedText.setText(overView);
        statusText.setText(R.string.one_key_clean_linetwo);
        
		EventCodes.reportEventWithValue(EventCodes.MEMORY_USAGE_RATE, String.valueOf(((totalMemory - availMemory) * 100) / totalMemory));
		AvLogWriter.writeLog(EventCodes.MEMORY_USAGE_RATE, String.valueOf(((totalMemory - availMemory) * 100) / totalMemory));
	}
	
	/**
	 * The spinner is shown on the calling thread before the worker thread starts.
	 */
	final void runCleanTask() {
		progressDialog.show();
		new Thread(cleanTask).start();
	}
	
	/**
	 * The same Runnable instance is passed to a new Thread on every clean.
	 */
	private Runnable cleanTask = new MemoryCleanTask(this);
	
	/**
	 * Posts the status text to the UI thread, then sleeps 100 ms on the calling thread. Called
	 * from the UI thread, it would block that thread for the same time.
	 */
	protected void showStatus(String status) {
		this.runOnUiThread(new SystemOptimizationMessageUpdater(this, status));
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created when the activity object is constructed, so it is bound to the thread that
	 * constructed it.
	 */
	Handler handler = new UsedDegreeHandler(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.system_optimization, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// Only the feedback item has an action, yet any item selection returns true.
		switch (item.getItemId()) {
		case R.id.menu_feedback:
			CommonUtils.openFeedbackPage(this);

			break;
		}
		
		return true;
	}
	
}
