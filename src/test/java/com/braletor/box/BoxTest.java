package com.braletor.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.braletor.box.ui.rslist.ResourceListActivity;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The recommendation box: its list from the box server, each app's state and its way to the market. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		// A basic member (the hub is for members; free offers are for free users and basic members).
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("uid", "123456789")
				.putString("ismember", "Y").putString("usertype", "1").putBoolean("isFirstRun", false).commit();
	}

	/** Installs a package, with a launcher activity when launchable. */
	private void install(String pkg, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launchable) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	/** The box's list once the server's reply is in. */
	private static ListView listed(Activity box) throws Exception {
		ListView list = box.findViewById(android.R.id.list);
		assertTrue(Host.until(() -> list.getChildCount() > 0, 30000));
		return list;
	}

	/** Whether each row shows its app's icon from the server (48 px; the box's own placeholder is 24). */
	private static boolean iconsShown(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView icon = list.getChildAt(i).findViewById(com.melrelix.shield.R.id.plix_item_image);
			if (((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != 48) {
				return false;
			}
		}
		return true;
	}

	/**
	 * After a download offer is taken, the hub asks to download the apps; its OK opens the box, whose list
	 * comes from the box server: each app with its name, size and icon, Download for those not installed, Start for
	 * one that is. Download sends the click record and opens the app's market page.
	 */
	@Test
	public void hubDialogOpensTheBoxWhoseDownloadOpensTheMarket() throws Exception {
		install("com.android.vending", false);
		install("com.example.torch", true);
		PrefsWrapper offer = AppPrefs2.getInstance2(app).freeStrategyPrefs;
		offer.setBoolean(FreeStrategyKey.hasFreeStrategy, true);
		offer.setBoolean(FreeStrategyKey.hasShowFreeStrategyDlg, false);
		offer.setInt(FreeStrategyKey.app_to_download, 3);
		offer.setInt(FreeStrategyKey.app_been_downloaded, 0);

		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		String shown = Host.texts(hub);
		assertTrue(shown, shown.contains("Download 3 recommended apps"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(ResourceListActivity.class.getName(), open.getComponent().getClassName());

		Activity box = Host.launch(open);
		ListView list = listed(box);
		shown = Host.texts(box);
		assertTrue(shown, shown.contains("Quick Notes") && shown.contains("1.2 MB") && shown.contains("Bright Torch"));
		assertFalse(shown, shown.contains(box.getString(com.melrelix.shield.R.string.plix_loading)));
		assertTrue(VendorServer.paths.contains("plix.vendor.example/plix/column.htm"));
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Host.until(() -> iconsShown(list), 30000));
		View torch = list.getChildAt(2);
		assertEquals(View.VISIBLE, torch.findViewById(com.melrelix.shield.R.id.plix_list_item_start).getVisibility());
		assertEquals(View.GONE, torch.findViewById(com.melrelix.shield.R.id.plix_list_item_downLoad).getVisibility());

		list.getChildAt(0).findViewById(com.melrelix.shield.R.id.plix_list_item_downLoad).performClick();
		assertTrue(Host.until(() -> VendorServer.paths.contains("plix.vendor.example/plix/log.htm"), 30000));
		Intent market = shadowOf(box).getNextStartedActivity();
		assertNotNull(market);
		assertEquals("market://details?id=com.example.notes", market.getDataString());
	}

	/**
	 * Start opens an installed app; a tap on a row opens the app's market page, or the web market page when no
	 * market app answers.
	 */
	@Test
	public void startOpensAnInstalledAppAndRowsFallBackToTheWebMarket() throws Exception {
		install("com.android.vending", false);
		install("com.example.torch", true);
		Activity box = Host.launch(new Intent(app, ResourceListActivity.class).putExtra("mIsAm", true));
		ListView list = listed(box);
		list.getChildAt(2).findViewById(com.melrelix.shield.R.id.plix_list_item_start).performClick();
		assertEquals("com.example.torch.Main", shadowOf(box).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("market://details?id=com.example.weather", shadowOf(box).getNextStartedActivity().getDataString());
		// Without a market app only the browser opens market links.
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("http://market.android.com/details?id=com.example.weather", shadowOf(box).getNextStartedActivity().getDataString());
	}
}
