// The start command (see README): runs the app in Robolectric with the stand-ins up. It launches the launcher
// activity from the manifest, runs the looper until each screen hands on, and for every screen that comes up
// prints its activity, its visible texts, toasts and dialogs, and writes a PNG under target/screens/.
// -Dtaps=id[=text],... clicks (or types into) the view with that id name on the screens in turn.
package com.melrelix.shield.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.up();
		Deque<String> taps = new ArrayDeque<>();
		String given = System.getProperty("taps", "");
		if (!given.isEmpty()) {
			taps.addAll(Arrays.asList(given.split(",")));
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int screen = 1; intent != null && screen <= 12; screen++) {
			Activity activity = Host.launch(intent);
			Host.settle(1500);
			show(screen, activity);
			// The screen's own taps, in order, until one of them (or the screen itself) hands on.
			intent = null;
			while (intent == null && !taps.isEmpty() && tap(activity, taps.peek())) {
				taps.pop();
				intent = Host.nextScreen(activity, 1000);
				if (intent == null) {
					// The tap stayed on this screen: show the toast or dialog it raised.
					show(screen, activity);
				}
			}
			if (intent == null) {
				intent = Host.nextScreen(activity, 5000);
			}
		}
		System.out.println("== protocol requests sent: " + VendorServer.requests.size());
	}

	private static boolean tap(Activity activity, String tap) throws Exception {
		String[] parts = tap.split("=", 2);
		int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			return false;
		}
		if (parts.length == 2 && view instanceof EditText) {
			((EditText) view).setText(parts[1]);
			System.out.println("   typed \"" + parts[1] + "\" into " + parts[0]);
			return true;
		}
		System.out.println("   tapped " + parts[0]);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Host.settle(3000);
		return true;
	}

	static void show(int screen, Activity activity) throws Exception {
		System.out.println("== screen " + screen + ": " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		for (String t : Host.texts(activity).split("\n")) {
			if (!t.isEmpty()) {
				System.out.println("   " + t);
			}
		}
		picture(activity.getWindow().getDecorView(), new File("target/screens/" + String.format("%02d-", screen)
				+ activity.getClass().getSimpleName() + ".png"));
	}

	static void picture(View root, File file) throws Exception {
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}
}
