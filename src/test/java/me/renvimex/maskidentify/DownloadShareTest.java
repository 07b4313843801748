/*
 * Tests the update button, which downloads MaskTime.apk to external storage and hands it to the
 * package installer, along with its failure paths. It also covers opening an already-installed
 * companion app and the share picture saved for a bad result. Each test starts with external
 * storage mounted. Downloads come from VendorServer, or in one test from a temporary HttpServer
 * bound to the http.proxyPort port after VendorServer is stopped. Saved files are compared byte
 * for byte with the apk in VendorServer.DIR.
 */
package me.renvimex.maskidentify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import me.renvimex.maskidentify.activity.MainActivity_;
import me.renvimex.maskidentify.activity.ShareActivity_;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils_;
import stubserver.VendorServer;

/** Downloading the companion app (MaskTime) and sharing a result's picture. */
public class DownloadShareTest extends AppTestBase {

	/**
	 * The package name that the app looks up to choose between opening the companion and
	 * downloading it.
	 */
	private static final String COMPANION = "me.renvimex.masktime";

	@Before
	public void mountSdCard() {
		// Mounted storage gives the download and the share image a place to be written; one test
		// switches the state to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void downloadsTheCompanion(Activity page) throws IOException {
		File apk = new File(Environment.getExternalStorageDirectory(), "MaskIdentify/MaskTime.apk");
		// The old file is deleted first, so the byte comparison proves that this click wrote it.
		apk.delete();
		byte[] served = Files.readAllBytes(new File(VendorServer.DIR, "MaskTime.apk").toPath());
		// The toast count taken before the click lets the later wait tell the new toast from
		// earlier ones.
		int toasts = ShadowToast.shownToastCount();
		page.findViewById(R.id.iv_to_update).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent installer = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.progressBar);
		// The bar's max equals the served size in bytes, so the app sized the bar from the
		// response. After the download finishes, the bar is hidden.
		assertEquals(served.length, bar.getMax());// set when the bar was shown
		assertEquals(View.GONE, bar.getVisibility());
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(page.getString(R.string.toast_down_load_finish), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeAndResultPageDownloadTheCompanionAndOpenTheInstaller() throws IOException {
		downloadsTheCompanion(home());
		// The same checks run again on the result page opened from row 3 of the ranking list.
		downloadsTheCompanion(openRow(R.id.iv_to_list, R.id.lv_mask_item, 3));
	}

	/** In the vendor server's place: the link, and the apk sent without its length, or cut short of the length it gives. */
	private static HttpServer apkServer(byte[] apk, boolean cutShort) throws IOException {
		// VendorServer is stopped first so that its port is free for this server.
		VendorServer.stop();
		// The port comes from the http.proxyPort system property, so the test relies on the app's
		// requests arriving there whatever host the URL names.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", ex -> {
			// A path ending in /versionInfo gets the JSON holding the apk link. Every other path,
			// including that link, gets the apk bytes.
			boolean link = ex.getRequestURI().getPath().endsWith("/versionInfo");
			byte[] body = link ? "{\"status\":{\"code\":\"200\"},\"apkUrl\":\"http://api.vendor.example/m.apk\"}"
					.getBytes(StandardCharsets.UTF_8) : apk;
			ex.getResponseHeaders().set("Content-Type", link ? "application/json" : "application/octet-stream");
			// For HttpServer, a length of 0 means a chunked reply with no Content-Length. cutShort
			// announces one byte more than is sent, so the client sees the body end early; a
			// 1000-byte apk, for example, is announced as 1001.
			ex.sendResponseHeaders(200, link ? body.length : cutShort ? apk.length + 1 : 0);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return server;
	}

	@Test
	public void anApkWithoutALengthIsSavedWholeAndOneCutShortIsNotInstalled() throws IOException {
		byte[] served = Files.readAllBytes(new File(VendorServer.DIR, "MaskTime.apk").toPath());
		File apk = new File(Environment.getExternalStorageDirectory(), "MaskIdentify/MaskTime.apk");
		for (Activity page : new Activity[] { home(), openRow(R.id.iv_to_list, R.id.lv_mask_item, 3) }) {
			// settle lets background work from opening the page finish before VendorServer is
			// stopped under it.
			settle();
			HttpServer server = apkServer(served, false);
			try {
				page.findViewById(R.id.iv_to_update).performClick();
				waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
				assertEquals(Uri.fromFile(apk), shadowOf(page).getNextStartedActivity().getData());
				assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

				server.stop(0);
				server = apkServer(served, true);
				// Clearing toasts makes latestToast wait for the toast that this click produces.
				ShadowToast.reset();
				page.findViewById(R.id.iv_to_update).performClick();
				assertEquals(page.getString(R.string.toast_net_err), latestToast());
				// A cut-short download starts no installer, and the button is enabled again with
				// the bar hidden, so the page is ready for another try.
				assertNull(shadowOf(page).getNextStartedActivity());
				assertTrue(page.findViewById(R.id.iv_to_update).isEnabled());
				assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
			} finally {
				server.stop(0);
				// The server is restarted in finally for the next loop round and for later tests,
				// because startServer runs only once per class.
				VendorServer.start();
			}
		}
	}

	@Test
	public void withoutAnSdCardThereIsNoSdPathToWriteTo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, getSDPath gives null.
		assertNull(MaskIdentifyUtils_.getInstance_(app()).getSDPath());
	}

	@Test
	public void withoutTheServerTheLinkCannotBeHad() {
		VendorServer.stop();
		try {
			MainActivity_ main = home();
			main.findViewById(R.id.iv_to_update).performClick();
			// With no server, the link request fails and the app shows the link-failed toast
			// instead of downloading.
			assertEquals(main.getString(R.string.toast_get_link_failed), latestToast());
		} finally {
			VendorServer.start();
		}
	}

	@Test
	public void anInstalledCompanionShowsItsIconAndIsOpened() {
		// Registers a package with a launcher activity, so the package manager can resolve a
		// launch intent for the companion.
		PackageInfo companion = new PackageInfo();
		companion.packageName = COMPANION;
		companion.applicationInfo = new ApplicationInfo();
		companion.applicationInfo.packageName = COMPANION;
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.installPackage(companion);
		ComponentName launcher = new ComponentName(COMPANION, COMPANION + ".MainActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addActivityIfNotPresent(launcher);
		pm.addIntentFilterForActivity(launcher, filter);

		MainActivity_ main = home();
		ImageView button = (ImageView) main.findViewById(R.id.iv_to_update);
		// The button keeps this drawable while the companion is installed. A click starts the
		// companion's launcher activity in a new task instead of downloading.
		assertEquals(R.drawable.btn_logo_download_homepage, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(launcher, opened.getComponent());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void sharingABadResultSavesThePictureOfItsShareArea() throws IOException {
		Activity result = openRow(R.id.iv_to_list, R.id.lv_mask_item, 3);
		Activity share = clickTo(result, R.id.iv_share_identify_safe);
		// The first share image is written as share_image_0.png under MaskIdentify/img on external
		// storage.
		File png = new File(Environment.getExternalStorageDirectory(), "MaskIdentify/img/share_image_0.png");
		byte[] bytes = Files.readAllBytes(png.toPath());
		// The first four bytes must be the start of the PNG signature, 0x89 followed by "PNG".
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(bytes, 4));
		Bitmap picture = BitmapFactory.decodeFile(png.getPath());
		View area = result.findViewById(R.id.fl_share_view);
		assertTrue(area.getWidth() > 0 && area.getHeight() > 0);
		assertEquals(area.getWidth(), picture.getWidth());
		assertEquals(area.getHeight(), picture.getHeight());
		// A new ARGB_8888 bitmap is fully transparent, so a difference from it shows the share
		// area was actually drawn.
		Bitmap blank = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
		assertFalse(picture.sameAs(blank));

		assertTrue(share instanceof ShareActivity_);
		assertEquals(252, share.getIntent().getIntExtra("fromWhere", 0));
		assertEquals("http://api.vendor.example/s/12-4", share.getIntent().getStringExtra("targeURL"));
	}
}
