package com.jallaren.antivirus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.AntivirusService;
import com.jallaren.antivirus.cloud.data.bean.ApkReportRequest;
import com.jallaren.antivirus.cloud.data.bean.CloudComment;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanListener;
import com.melrelix.shield.host.CloudServer;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The cloud reputation service as other screens use it: verdicts, ratings and comments, reports, lists, sample uploads. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	private Context app;
	/** The messages the cloud client posted to its caller. */
	private final List<Message> replies = new ArrayList<>();
	private Handler caller;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		caller = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message copy = new Message();
				copy.copyFrom(msg);
				replies.add(copy);
			}
		};
	}

	static void install(String pkg, String cert) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), pkg + ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write("code".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
			zip.write(cert.getBytes(StandardCharsets.UTF_8));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Starts a request and waits for the message it posts back. */
	private Message ask(int type) throws Exception {
		replies.clear();
		CloudManager.getInstance(app).startRequest(null, type, caller);
		for (int i = 0; i < 600 && replies.isEmpty(); i++) {
			Host.settle(50);
		}
		assertFalse("type " + type + " answered", replies.isEmpty());
		return replies.get(0);
	}

	private static ApkReportRequest request(String pkg) {
		ApkReportRequest request = new ApkReportRequest();
		request.setPackageName(pkg);
		request.setServerId("1234567");
		request.setApkName("video");
		request.setVersionCode("1");
		request.setVersionName("1.0");
		request.setRequestType("0");
		return request;
	}

	/** Type 11: the installed apps' verdicts are kept in the local verdict database that other screens read by level. */
	@Test
	public void appVerdictsAreKeptForTheScreensThatReadThem() throws Exception {
		install("com.fakeplayer.video", "cert-b");
		install("com.adpush.flashlight", "cert-c");
		install("org.example.notes", "cert-d");
		ApkInfoActivity.debugFlag = true;
		assertEquals(1201, ask(11).what);
		CloudDataStore store = new CloudDataStore(app);
		List<CloudScanResult> viruses = store.queryList("10");
		assertEquals(1, viruses.size());
		assertEquals("com.fakeplayer.video", viruses.get(0).getChecksum());
		assertEquals("Virus", viruses.get(0).getPackageName());
		assertEquals("Trojan.SMS.Android.FakePlayer.a", viruses.get(0).getCheckKey());
		assertEquals("com.adpush.flashlight", store.queryList("20").get(0).getChecksum());
		assertEquals("40", store.scanFileDetailed("org.example.notes", null, null, null, true).getTypeCode());
		store.release();
		// The device values sent along say whether apps from unknown sources may be installed.
		Settings.Secure.putInt(app.getContentResolver(), "install_non_market_apps", 1);
		assertTrue(CloudManager.isUnknownSourcesEnabled(app));
	}

	/** Types 12 and 14: a rating with a comment goes to the cloud; the average, the count and the comments come back and are kept. */
	@Test
	public void ratingsAndCommentsGoToTheCloudAndBack() throws Exception {
		ApkReportRequest rating = request("com.fakeplayer.video");
		rating.setRating("2");
		rating.setNewRating("1");
		rating.setComment("It sent SMS messages on its own.");
		CloudManager.cloudRequest = rating;
		assertEquals(1202, ask(12).what);
		CloudDataStore store = new CloudDataStore(app);
		CloudScanResult kept = store.scanFileDetailed("com.fakeplayer.video", null, null, null, true);
		assertEquals("2.0", kept.getRemark());
		assertEquals("1", kept.getSource());
		assertEquals("It sent SMS messages on its own.", ((CloudComment) kept.getChildren().get(0)).getContent());

		ApkReportRequest page = request("com.fakeplayer.video");
		page.setPageIndex("0");
		page.setPageSize("10");
		CloudManager.cloudRequest = page;
		assertEquals(1203, ask(14).what);
		kept = store.scanFileDetailed("com.fakeplayer.video", null, null, null, true);
		assertEquals(1, kept.getChildren().size());
		assertEquals("123456789", ((CloudComment) kept.getChildren().get(0)).getUser());
		store.release();
	}

	/** Type 15: a reported app is taken, and the cloud asks for its APK and says where to send it. */
	@Test
	public void aReportedAppIsTakenAndItsApkAskedFor() throws Exception {
		ApkReportRequest report = request("com.adpush.flashlight");
		report.setReportType("0");
		report.setReason("Shows ads in the notification bar");
		CloudManager.cloudRequest = report;
		Message reply = ask(15);
		assertEquals(1200, reply.what);
		assertEquals("1", reply.getData().getString("apkIsNeed"));
		assertEquals("http://sc.vendor.example/CloudScan/upload", reply.getData().getString("reportUrl"));
		assertEquals("Shows ads in the notification bar", CloudServer.reports.get("com.adpush.flashlight"));
	}

	/** Type 13: the periodic log upload brings the payment-protection lists and has the link blocker reload them. */
	@Test
	public void theLogUploadBringsThePaymentProtectionLists() throws Exception {
		new AntivirusService(app).uploadCloudReport();
		for (int i = 0; i < 600 && !new File(app.getFilesDir(), "Furls.xml").exists(); i++) {
			Host.settle(50);
		}
		// the reply is handled when the lists are saved: the link blocker is told to reload
		Host.until(() -> !Host.started.isEmpty() && Host.started.get(Host.started.size() - 1).getIntExtra("BlockCommand", 0) == 6, 30000);
		assertEquals("[bank.example.com]", AppListManager.getFUrls(app).toString());
		assertEquals("[com.paymobile.wallet]", AppListManager.getPSoftwareLib(app).toString());
		assertTrue(AppListManager.containsSoftware(app, "com.citybank.mobile"));
		Intent reload = Host.started.get(Host.started.size() - 1);
		assertEquals(3, reload.getIntExtra("command", 0));
		assertEquals(6, reload.getIntExtra("BlockCommand", 0));
	}

	/** The APKs the cloud asks for after a scan are uploaded on Wi-Fi, and only kept for a retry on a mobile network. */
	@Test
	public void askedForApksAreUploadedOnWifiOnly() throws Exception {
		install("org.example.notes", "cert-d");
		scan();
		Thread.sleep(200);
		assertFalse(CloudServer.samples.containsKey("org.example.notes"));
		assertTrue("kept for later", new File(app.getFilesDir(), "upload_info.txt").exists());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		scan();
		for (int i = 0; i < 600 && !CloudServer.samples.containsKey("org.example.notes"); i++) {
			Thread.sleep(50);
		}
		assertEquals(Integer.valueOf((int) new File(app.getCacheDir(), "org.example.notes.apk").length()),
				CloudServer.samples.get("org.example.notes"));
		// a sample the cloud has is not asked for again
		scan();
		assertFalse(new File(app.getFilesDir(), "upload_info.txt").exists());
	}

	/** Runs a quick scan, engine and cloud, to its end. */
	private void scan() throws Exception {
		final boolean[] done = { false };
		ScanController scan = new ScanController(app);
		scan.setListener(new ScanListener() {
			public void onScanFiles() {}
			public void onScanPackage() {}
			public void onScanCloud() {}
			public void onScanBegin() {}
			public void onScanEnd() {
				done[0] = true;
			}
			public void onScanErr(int reason) {}
			public void onScanItem(int type, String name, String path, boolean infected, boolean symbolic) {}
			public void onScanCloudDone(int res) {}
		}, null);
		scan.setScanType(1);
		scan.start();
		for (int i = 0; i < 600 && !done[0]; i++) {
			Host.settle(50);
		}
		assertTrue("the scan ended", done[0]);
	}
}
