/*
 * Robolectric tests of the app's Umeng features: the update offer on a home start, push, feedback
 * and sharing. The update tests change VendorServer's data for a few home starts through withData,
 * find the dialog with updateDialog and answer it with press; the default data is put back
 * afterwards even when a start fails. Push state is read from the agent PushAgent keeps per
 * application, feedback from the one conversation FeedbackAgent keeps for the whole run, and each
 * share from the last line UMSocialService.postShare logs under its tag.
 */
package me.renvimex.maskidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import me.renvimex.maskidentify.activity.FeedbackActivity_;
import me.renvimex.maskidentify.activity.MainActivity_;
import me.renvimex.maskidentify.activity.MessageDetailActivity_;
import me.renvimex.maskidentify.activity.ShareActivity_;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import stubserver.VendorServer;

/** Umeng: the update check on start, push, feedback and sharing to a platform. */
public class UmengJobsTest extends AppTestBase {

	/** The update dialog this home page's start showed, or null. */
	private static AlertDialog updateDialog(Activity main) {
		// UmengUpdateAgent.update only posts its dialog to the main looper, so the queued work has
		// to run before the latest dialog is looked up, or a start that offers an update would
		// read as none.
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be left from an earlier start or already dismissed; a dialog's
		// context wraps the activity it was built on, so comparing the base context with main
		// accepts only a showing dialog of this start.
		return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == main ? dialog : null;
	}

	private static void press(AlertDialog dialog, String button) {
		assertNotNull("no update dialog", dialog);
		// Any label other than "Not now" picks the positive button; the next assertion catches a
		// wrong label instead of pressing the other button.
		int which = "Not now".equals(button) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE;
		assertEquals(button, dialog.getButton(which).getText().toString());
		dialog.getButton(which).performClick();
		// Runs what the button's listener queued, such as finishing home, before the dialog and
		// the activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** Runs the starts with the stand-in's data changed. */
	private static void withData(String from, String to, Runnable starts) throws IOException {
		String json = new String(Files.readAllBytes(VendorServer.DEFAULT_DATA.toPath()), StandardCharsets.UTF_8);
		// Fails when the from string no longer occurs in the default data, which would otherwise
		// leave the starts running on unchanged data and the test proving nothing.
		assertTrue(json.contains(from));
		File changed = File.createTempFile("vendor-data", ".json");
		Files.write(changed.toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
		// start reloads the data although the server is already listening, so the starts see the
		// changed file.
		VendorServer.start(changed);
		try {
			starts.run();
		} finally {
			// Restores the default data in finally so later tests never see the change, even when
			// an assertion in the starts fails; the temp file can go because the data was parsed
			// whole on load.
			VendorServer.start();
			changed.delete();
		}
	}

	@Test
	public void anUnforcedUpdateIsOfferedForANewVersionOnceADay() throws IOException {
		SharedPreferences about = app().getSharedPreferences("updateAbout", Context.MODE_PRIVATE);
		// A server version of 1.0 is expected to offer nothing and store no date, so the date is
		// written only when a dialog is offered.
		withData("\"version\": \"1.1\"", "\"version\": \"1.0\"", () -> assertNull(updateDialog(home())));
		assertNull(about.getString("updateAPPDate", null));

		MainActivity_ first = home();
		AlertDialog dialog = updateDialog(first);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), about.getString("updateAPPDate", null));
		// Declining an unforced update leaves home open, and a second start on the same day offers
		// nothing because today's date is already stored.
		press(dialog, "Not now");
		assertFalse(first.isFinishing());
		assertNull(updateDialog(home()));
	}

	@Test
	public void aForcedUpdateIsOfferedEveryStartAndDecliningClosesHome() throws IOException {
		// Raising oldest to 1.1 makes switchForUpdate answer forced=1 for an app older than 1.1,
		// so every start offers the update; accepting keeps home open, declining finishes it.
		withData("\"oldest\": \"1.0\"", "\"oldest\": \"1.1\"", () -> {
			MainActivity_ main = home();
			press(updateDialog(main), "Update now");
			assertFalse(main.isFinishing());
			main = home();
			press(updateDialog(main), "Not now");
			assertTrue(main.isFinishing());
		});
	}

	@Test
	public void homeEnablesPushAndTellsItOfTheStart() {
		PushAgent push = PushAgent.getInstance(app());
		// getInstance makes a new agent whenever the application context changes, so both flags
		// start false only when this test runs on a fresh application.
		assertFalse(push.isEnabled() || push.isAppStarted());
		home();
		assertTrue(push.isEnabled());
		assertTrue(push.isAppStarted());
	}

	@Test
	public void feedbackSendsEachTypedTextIntoTheConversation() {
		MainActivity_ main = home();
		main.findViewById(R.id.iv_right_btn_home_page).performClick();
		Activity feedback = clickTo(main, R.id.ll_feedback);
		assertTrue(feedback instanceof FeedbackActivity_);
		ListView list = (ListView) feedback.findViewById(R.id.listView);
		EditText field = (EditText) feedback.findViewById(R.id.editText);
		TextView send = (TextView) feedback.findViewById(R.id.btnSend);
		int count = list.getAdapter().getCount();// the conversation outlives the test
		assertFalse(send.isEnabled());
		String[] texts = { "口罩带子太紧", "Second note" };
		for (String text : texts) {
			field.setText(text);
			assertTrue(send.isEnabled());
			send.performClick();
			assertEquals("", field.getText().toString());
			assertFalse(send.isEnabled());
			// count is advanced before the comparison, so each send must add exactly one row: a
			// start of 5 rows must read 6, then 7.
			assertEquals(++count, list.getAdapter().getCount());
		}
		for (int i = 0; i < 2; i++) {
			// The new rows sit at the last two positions: with count 7 after both sends, positions
			// 5 and 6 must show texts[0] and texts[1] in that order.
			View row = list.getAdapter().getView(count - 2 + i, null, list);
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.textView)).getText().toString());
		}
	}

	/**
	 * BUTTONS and PLATFORMS are paired by index: the button at i must log PLATFORMS[i], so
	 * reordering one array without the other breaks every share check.
	 */
	private static final int[] BUTTONS = { R.id.iv_share_by_qq, R.id.iv_share_by_wechat, R.id.iv_share_by_weibo,
			R.id.iv_share_by_qzone, R.id.iv_share_by_moments };
	private static final String[] PLATFORMS = { "QQ", "WEIXIN", "SINA", "QZONE", "WEIXIN_CIRCLE" };

	/** Each platform button of a new share page from the same intent shares the entry's content and closes it. */
	private static void sharesToEveryPlatform(Activity share, String title, String text, String link, String image) {
		assertTrue(share instanceof ShareActivity_);
		for (int i = 0; i < BUTTONS.length; i++) {
			// Each platform click finishes its page, so a fresh page is built from the same intent
			// for every button, giving each the same share content.
			Activity page = Robolectric.buildActivity(ShareActivity_.class, share.getIntent()).setup().get();
			page.findViewById(BUTTONS[i]).performClick();
			// postShare writes one line under this tag per share and ShadowLog keeps them all, so
			// the last line belongs to this click.
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSocialService");
			// Index 4 is WEIXIN_CIRCLE, whose title must carry the text after a newline: title T
			// and text X log as title=T, a newline, then X.
			assertEquals("share platform=" + PLATFORMS[i] + " title=" + (i == 4 ? title + "\n" + text : title) + " text="
					+ text + " link=" + link + " image=" + image, logs.get(logs.size() - 1).msg);
			assertTrue(page.isFinishing());
		}
		// Twitter is tried on the original page, still open because every platform click used its
		// own copy; it only shows a toast and keeps the page.
		share.findViewById(R.id.iv_share_by_twitter).performClick();
		assertEquals("暂不支持分享至Twitter！", latestToast());
		assertFalse(share.isFinishing());
		share.findViewById(R.id.btn_cancel_share).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void homeSharesTheAppToEachPlatform() {
		MainActivity_ main = home();
		main.findViewById(R.id.iv_right_btn_home_page).performClick();
		// shareUrl joins type and id with a dash, so this link is type 11 with id -1, giving
		// /s/11--1.
		sharesToEveryPlatform(clickTo(main, R.id.ll_share), main.getString(R.string.home_page_share_title_text),
				main.getString(R.string.home_page_share_content_text), "http://api.vendor.example/s/11--1",
				"UMImage(res=" + R.drawable.ic_launcher + ")");
	}

	@Test
	public void aBadMasksResultSharesItsPictureToEachPlatform() {
		// The expected image is a file under the external storage directory, so storage is
		// reported mounted before the result page opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity result = openRow(R.id.iv_to_list, R.id.lv_mask_item, 3);
		// Row 3 holds the mask with id 4, the id that ends the expected link 12-4.
		assertEquals(4, ((MaskDetail) result.getIntent().getParcelableExtra("parcelable")).getMaskId());
		sharesToEveryPlatform(clickTo(result, R.id.iv_share_identify_safe),
				result.getString(R.string.indentify_result_share_title_text),
				result.getString(R.string.indentify_result_share_content_text), "http://api.vendor.example/s/12-4",
				"UMImage(file=" + Environment.getExternalStorageDirectory() + "/MaskIdentify/img/share_image_0.png)");
	}

	@Test
	public void aNewsItemSharesItsTitleToEachPlatform() {
		Activity detail = openRow(R.id.iv_to_msg, R.id.lv_msg, 0);
		assertTrue(detail instanceof MessageDetailActivity_);
		// The link 13-1 is type 13 with the first news item's id 1, and the share text is that
		// item's title.
		sharesToEveryPlatform(clickTo(detail, R.id.iv_right_btn_msg_detail_page),
				detail.getString(R.string.message_detail_share_title_text), "雾霾天如何挑选口罩（第1期）",
				"http://api.vendor.example/s/13-1", "UMImage(res=" + R.drawable.img_share_info + ")");
	}
}
