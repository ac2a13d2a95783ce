package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.ui.TrafficAlarmDialog;
import com.jallaren.antivirus.widget.CurrentNetAppWidget;
import com.melrelix.shield.host.Connections;
import com.melrelix.shield.host.Device;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The traffic monitor in the background service: sampling, the database, the notices, the 3G block and the floating bar. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {

	private static final long MB = 1024 * 1024;
	private static final File IPTABLES = new File("target/device-iptables.txt");

	private Application app;
	private SharedPreferences traffic;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		traffic = app.getSharedPreferences("trafficstats", Context.MODE_PRIVATE);
		IPTABLES.delete();
	}

	/** Two apps hold a connection; no mobile traffic yet. */
	private static void device() throws Exception {
		Connections.open(10123, 10124);
	}

	/** Lets a started monitor take its first sample. */
	private void awaitMonitor() throws Exception {
		// The monitor's thread opens its database, reads the counters as its baseline, then samples every 3 s.
		for (int i = 0; i < 300 && !app.getDatabasePath("nqavtraffic.db").exists(); i++) {
			Host.settle(100);
		}
		Host.settle(500);
	}

	/** Mobile traffic of an app, then time for the monitor to sample it. */
	private static void transfer(int uid, int rx, int tx) throws Exception {
		Connections.transfer(uid, rx, tx);
		Host.settle(3500);
	}

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * The service samples mobile bytes, shows them in the traffic notification and keeps them per app and in
	 * total; over the limit with protection on and root it blocks mobile data and tells the user.
	 */
	@Test
	public void monitorCountsMobileTrafficAndBlocksItOverTheLimit() throws Exception {
		Device.setRooted(true);
		traffic.edit().putBoolean("over_protection", true).putLong("traffic_limit", 3 * MB).commit();
		device();
		app.startService(MainService.createCommandIntent(app, MainService.COMMAND_MTM));
		awaitMonitor();
		// Past the 3 s in which the monitor credits an app it has just seen, both apps use the network.
		Host.settle(3500);
		Connections.transfer(10124, 1000000, 400000);
		transfer(10123, 3000000, 600000);
		Host.until(() -> notification(400000) != null && notification(100001) != null
				&& text(notification(100001)).startsWith("Used: 4.77M  Plan: 3.00M"), 30000);

		assertTrue(text(notification(100001)), text(notification(100001)).startsWith("Used: 4.77M  Plan: 3.00M"));
		assertEquals(app.getString(R.string.traffic_run_out_stop), text(notification(400000)));
		awaitBlocked(true);
		String rules = new String(Files.readAllBytes(IPTABLES.toPath()));
		assertTrue(rules, rules.contains("-A OUTPUT -j nqavwall") && rules.contains("-A nqavwall -o rmnet+ -j REJECT"));

		// Turning the monitor off saves what was not saved yet.
		app.startService(MainService.createCommandIntent(app, MainService.COMMAND_MTM_STOP));
		Host.settle(3500);
		Host.until(() -> {
			MonthlyTrafficQuery saved = new MonthlyTrafficQuery(app, false);
			TrafficUsage total = saved.queryMonthTotalStats(null, 1);
			AppTrafficRecord a = saved.queryRecord(10123, null);
			AppTrafficRecord b = saved.queryRecord(10124, null);
			saved.close();
			return total.uplinkBytes == 1000000 && total.downlinkBytes == 4000000
					&& a.uplinkBytes + a.downlinkBytes + b.uplinkBytes + b.downlinkBytes == 5000000;
		}, 30000);
		MonthlyTrafficQuery query = new MonthlyTrafficQuery(app, false);
		TrafficUsage month = query.queryMonthTotalStats(null, 1);
		assertEquals(1000000, month.uplinkBytes);
		assertEquals(4000000, month.downlinkBytes);
		AppTrafficRecord browser = query.queryRecord(10123, null);
		AppTrafficRecord mail = query.queryRecord(10124, null);
		assertTrue(browser.uplinkBytes + browser.downlinkBytes > 0 && mail.uplinkBytes + mail.downlinkBytes > 0);
		assertEquals(5000000, browser.uplinkBytes + browser.downlinkBytes + mail.uplinkBytes + mail.downlinkBytes);
		assertEquals(5000000, query.getDailySummary(null).uplinkBytes + query.getDailySummary(null).downlinkBytes);
		query.close();
	}

	private static View bar() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		for (View view : views) {
			if (view.findViewById(R.id.traffic_top_msg) != null) {
				return view;
			}
		}
		return null;
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The monitor's bar floats over other apps with the speed or the month's use; it moves, opens the connected apps and closes. */
	@Test
	public void floatingBarShowsTrafficMovesOpensAndCloses() throws Exception {
		device();
		TrafficStats monitor = new TrafficStats(app);
		try {
			awaitMonitor();
			barMovesOpensAndCloses();
		} finally {
			monitor.destroy();
		}
	}

	private void barMovesOpensAndCloses() throws Exception {
		transfer(10123, 300000, 10000);
		Host.until(() -> bar() != null, 30000);
		View bar = bar();
		assertNotNull(bar);
		String shown = ((TextView) bar.findViewById(R.id.traffic_top_msg)).getText().toString();
		assertTrue(shown, shown.endsWith("/s") || shown.equals(TrafficStats.convertTraffic(310000)));
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				((WindowManager.LayoutParams) bar.getLayoutParams()).type);

		touch(bar, MotionEvent.ACTION_DOWN, 10, 10);
		touch(bar, MotionEvent.ACTION_MOVE, 110, 60);
		touch(bar, MotionEvent.ACTION_UP, 110, 60);
		assertEquals(100, traffic.getInt("bar_pos_x", 0));
		assertEquals(100, ((WindowManager.LayoutParams) bar.getLayoutParams()).x);
		assertNull(shadowOf(app).getNextStartedActivity());

		touch(bar, MotionEvent.ACTION_DOWN, 20, 20);
		touch(bar, MotionEvent.ACTION_UP, 22, 21);
		assertEquals(CurrentNetAppWidget.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		touch(bar, MotionEvent.ACTION_DOWN, 20, 20);
		View close = bar.findViewById(R.id.close_open_button);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertNull(bar());
		assertFalse(traffic.getBoolean("show_bar", true));
		// More traffic does not bring it back.
		transfer(10123, 300000, 10000);
		assertNull(bar());
	}

	/** Waits for the monitor's root thread to leave the auto-block flag at the value given. */
	private void awaitBlocked(boolean blocked) throws InterruptedException {
		for (int i = 0; i < 600 && traffic.getBoolean("auto_blocked_all_3g_connections", false) != blocked; i++) {
			Thread.sleep(50);
		}
		assertEquals(blocked, traffic.getBoolean("auto_blocked_all_3g_connections", false));
	}

	/** Low-quota and over-limit notices come once a day; the over-limit one opens the alarm; unrooted, nothing is blocked. */
	@Test
	public void noticesComeOnceADayAndOnlyRootBlocks() throws Exception {
		traffic.edit().putBoolean("switch_on", false).putBoolean("over_protection", true)
				.putLong("traffic_notify_threshold", 5 * MB).commit();
		TrafficStats stats = new TrafficStats(app);
		stats.showTraffic(false, 0, 1, 0, 7 * MB, 10 * MB);
		assertEquals(app.getString(R.string.traffic_left_low), text(notification(400000)));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(400000);
		stats.showTraffic(false, 0, 1, 0, 8 * MB, 10 * MB);
		assertNull(notification(400000));

		stats.showTraffic(false, 0, 1, 0, 11 * MB, 10 * MB);
		Notification over = notification(400000);
		assertEquals(app.getString(R.string.traffic_run_out_stop), text(over));
		assertEquals(TrafficAlarmDialog.class.getName(),
				shadowOf(over.contentIntent).getSavedIntent().getComponent().getClassName());
		Thread.sleep(500);
		assertFalse(traffic.getBoolean("auto_blocked_all_3g_connections", false));
		assertFalse(IPTABLES.exists());
	}

	/** A new config lifts an automatic block once the usage is under the limit again, and keeps it while it is not. */
	@Test
	public void newLimitLiftsTheAutomaticBlock() throws Exception {
		Device.setRooted(true);
		traffic.edit().putBoolean("switch_on", false).putBoolean("over_protection", true)
				.putLong("traffic_limit", 3 * MB).commit();
		com.jallaren.antivirus.common.CommonUtils.syncTrafficData(app, MB, 3 * MB);
		TrafficStats stats = new TrafficStats(app);
		stats.showTraffic(false, 0, 1, 0, 4 * MB, 3 * MB);
		awaitBlocked(true);

		stats.refreshConfig();
		Thread.sleep(500);
		assertTrue(new String(Files.readAllBytes(IPTABLES.toPath())).contains("-o rmnet+ -j REJECT"));
		assertTrue(traffic.getBoolean("auto_blocked_all_3g_connections", false));

		traffic.edit().putLong("traffic_limit", 10 * MB).commit();
		stats.refreshConfig();
		awaitBlocked(false);
		for (int i = 0; i < 600 && new String(Files.readAllBytes(IPTABLES.toPath())).contains("rmnet+"); i++) {
			Thread.sleep(50);
		}
		assertFalse(new String(Files.readAllBytes(IPTABLES.toPath())).contains("rmnet+"));
	}

	@Test
	public void sizesAndSpeedsReadShort() {
		assertEquals("1024B", TrafficStats.convertTraffic(1024));
		assertEquals("5M", TrafficStats.convertTraffic(5 * MB));
		assertEquals("150.5G", TrafficStats.convertTraffic((long) (150.5 * 1024 * MB)));
		assertEquals("12.25G", TrafficStats.convertTraffic((long) (12.25 * 1024 * MB)));
		assertEquals("1.5K/s", TrafficStats.convertSpeed(1536));
		assertEquals("0B/s", TrafficStats.convertSpeed(-5));
	}
}
