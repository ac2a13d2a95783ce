// The host around the app for the start command and the tests: brings the stand-ins up (the loopback vendor
// server, the system providers, an unrooted device) and drives screens the way Android would, running the main looper while the app's threads work.
package com.melrelix.shield.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.braletor.box.ExchangeViewManager;
import com.braletor.box.device.MessageInfo;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.antilost.ChangeSimCardHandler;
import com.jallaren.antivirus.appprotocol.SmsRegisterManager;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.payment.PaymentSession;
import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.scan.ScanEngineManager;
import com.jallaren.antivirus.antimallink.Exec;
import com.jallaren.antivirus.antimallink.ProtectHandler;
import com.jallaren.antivirus.protection.ProtectionFloatWindow;
import com.jallaren.antivirus.protection.RegionFloatWindow;
import com.jallaren.antivirus.protection.ScanWorkerHolder;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class Host {

	/** Call before each test: Robolectric gives every test a fresh application. */
	public static void up() throws Exception {
		// The previous process ends: its traffic monitor stops sampling, so its thread posts nothing into this test.
		ServiceController<? extends Service> main = services.get(MainService.class.getName());
		if (main != null) {
			main.withIntent(MainService.createCommandIntent(main.get(), MainService.COMMAND_MTM_STOP)).startCommand(0, 0);
		}
		// ... and the SIM watcher that its service started ends with it, so it reads and texts nothing in this test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ChangeSimCardHandler) {
				thread.stop();
			}
		}
		// Each test starts the app's process anew: its process-wide singletons (the preferences cache, the scan
		// engine, the cloud client, the file monitor, the SMS watcher that registers with the application) begin empty.
		forget(AppPrefs2.class, "instance", null);
		forget(ScanEngineManager.class, "instance", null);
		forget(CloudManager.class, "instance", null);
		forget(MonitorHandler.class, "mIsRuning", false);
		forget(PaymentSession.class, "instance", null);
		forget(SmsRegisterManager.class, "instance", null);
		forget(WhiteListStore.class, "whiteListPrefs", null);
		forget(WhiteListStore.class, "keyProcListPrefs", null);
		forget(WhiteListStore.class, "shieldPrefs", null);
		DialogActivity.lastCleanTime = 0;
		ApkInfoActivity.debugFlag = false;
		forget(SmsInterceptor.class, "instance", null);
		// ... the recommendation box has no list and no user id yet.
		ExchangeViewManager.itemList.clear();
		MessageInfo.uid = "";
		CloudServer.clear();
		// ... and its overlay windows are not made yet.
		forget(ProtectionFloatWindow.class, "instance", null);
		forget(RegionFloatWindow.class, "instance", null);
		// ... with its link and account protection not running: their switches off, log readers and watcher ended.
		ProtectHandler.handleCommand(RuntimeEnvironment.getApplication(), ProtectHandler.COMMAND_STOP_ALL);
		for (Field field : ProtectHandler.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || field.getType().isPrimitive()) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof FileDescriptor) {
				Exec.close((FileDescriptor) value);
			} else if (value instanceof ScanWorkerHolder) {
				((ScanWorkerHolder) value).stopWorker();
			}
			field.set(null, value instanceof Boolean ? Boolean.FALSE : null);
		}
		synchronized (VendorServer.paths) {
			VendorServer.paths.clear();
		}
		synchronized (VendorServer.requests) {
			VendorServer.requests.clear();
		}
		services.clear();
		started.clear();
		VendorServer.start();
		VendorServer.reset();
		DeviceProvider.register();
		BrowserProvider.register();
		Device.boot();
		Device.setRooted(false);
		Connections.reset();
		// The device's SD card, at the path the app names.
		new java.io.File("/sdcard").mkdirs();
		front = null;
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new FrontTracker());
		// As on a device, the package manager gives the app's own icon by its package name.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(app.getPackageManager()));
		// The device's media player plays the sound it is given (the alarm tune, a minute long).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		SmsService.register();
	}

	/** The app's activity in front (being started or resumed), or null while none is. */
	static volatile ComponentName front;

	private static class FrontTracker implements Application.ActivityLifecycleCallbacks {
		public void onActivityResumed(Activity activity) {
			front = activity.getComponentName();
		}

		public void onActivityPaused(Activity activity) {
			if (activity.getComponentName().equals(front)) {
				front = null;
			}
		}

		public void onActivityCreated(Activity activity, android.os.Bundle state) {
			// As on a device, an activity being started is on top of its task before it is created.
			front = activity.getComponentName();
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
			if (activity.getComponentName().equals(front)) {
				front = null;
			}
		}
	}

	/** Sets a static field of the app's back to how a new process starts. */
	private static void forget(Class<?> cls, String field, Object value) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The app's services the host has run, by class name. */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** Every service start the host has carried out, in order. */
	public static final List<Intent> started = new ArrayList<>();

	/** Carries out the app's pending service starts as Android would: create once, then a command per start. */
	public static void runServices() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
				continue;
			}
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, service);
				bindable(service.get());
			}
			started.add(intent);
			service.withIntent(intent).startCommand(0, started.size());
		}
	}

	/** As on a device, a bind to an action that a running service declares in the manifest reaches that service. */
	private static void bindable(Service service) {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName name = new ComponentName(app, service.getClass());
		for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(name)) {
			for (int i = 0; i < filter.countActions(); i++) {
				Intent bind = new Intent(filter.getAction(i)).setPackage(app.getPackageName());
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
			}
		}
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Runs the looper until the activity or the application starts another activity, for at most the given time on
	 * the clock and in real time both (a busy machine runs fewer steps in the same real time).
	 */
	public static Intent nextScreen(Activity activity, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		for (long clock = 0; clock < millis || System.currentTimeMillis() < end; clock += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Device.watchApps();
			runServices();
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

	/** Runs the looper for a while (the given time on the clock and in real time both) so that work handed to other threads comes back. */
	public static void settle(long millis) throws ClassNotFoundException {
		long end = System.currentTimeMillis() + millis;
		for (long clock = 0; clock < millis || System.currentTimeMillis() < end; clock += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Device.watchApps();
			runServices();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs the looper until the condition holds or the time is up (then once more); tells whether it holds. */
	public static boolean until(BooleanSupplier condition, long millis) throws ClassNotFoundException {
		long end = System.currentTimeMillis() + millis;
		for (long clock = 0; !condition.getAsBoolean() && (clock < millis || System.currentTimeMillis() < end); clock += 100) {
			settle(100);
		}
		settle(100);
		return condition.getAsBoolean();
	}

	/** What a person sees: the screen's visible texts, then a dialog's and the latest toast's. */
	public static String texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.add("dialog:");
			collect(dialog.getWindow().getDecorView(), out);
		}
		if (ShadowToast.getLatestToast() != null) {
			out.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		return String.join("\n", out);
	}

	static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			if (web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().data != null) {
				out.add("web: " + web.getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").trim());
			} else if (web.getLastLoadedUrl() != null) {
				out.add("web: " + web.getLastLoadedUrl());
			}
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
