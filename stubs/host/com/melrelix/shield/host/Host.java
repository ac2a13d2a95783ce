// The host around the app for the start command and the tests: brings the stand-ins up (the loopback vendor
// server) and drives screens the way Android would, running the main looper while the app's threads work.
package com.melrelix.shield.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Host {

	public static void up() throws Exception {
		VendorServer.start();
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the looper (clock and real time) until the activity or the application starts another activity. */
	public static Intent nextScreen(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs the looper for a while so that work handed to other threads comes back. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
