/*
 * Drives the ranking, news, search, result and share screens against VendorServer, and checks what
 * they show and what they pass on. Lists load 20 rows per page through a footer that offers more
 * until the last page, after which it shows the finished text. Row counts always leave the footer
 * out. search walks from home through the scanner's input page and submits a code, and the tests
 * build on clickTo and openRow from AppTestBase. Tests that stop VendorServer restart it in
 * finally.
 */
package me.renvimex.maskidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import me.renvimex.maskidentify.activity.IdentifyResultActivity_;
import me.renvimex.maskidentify.activity.InputBarCodeAcitvity_;
import me.renvimex.maskidentify.activity.MainActivity_;
import me.renvimex.maskidentify.activity.MaskSearchActivity_;
import me.renvimex.maskidentify.activity.MessageDetailActivity_;
import me.renvimex.maskidentify.activity.ShareActivity_;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import stubserver.VendorServer;

/** Ranking, news, typed search, the result page and share links through the vendor-server stand-in. */
public class NetworkJobsTest extends AppTestBase {

	/** Waits for the list to hold that many rows (the footer aside). */
	private static ListView rows(Activity page, int id, int count) {
		ListView list = (ListView) page.findViewById(id);
		// The adapter counts the footer as one row, hence the minus one. The wait is for exactly
		// count, so a list that grows past it fails after 10 s.
		waitFor(() -> list.getAdapter().getCount() - 1 == count);
		return list;
	}

	private static String footer(ListView list) {
		// The footer is found by its id inside the list.
		return ((TextView) list.findViewById(R.id.tv_load_more)).getText().toString();
	}

	/** Loads the list's pages through its footer, checking each page's count, and returns the list. */
	private static ListView pageThrough(Activity page, int id, int... counts) {
		ListView list = rows(page, id, counts[0]);
		for (int i = 1; i < counts.length; i++) {
			// Before each further page the footer must offer more. Counts of 20, 40, 48, for
			// example, mean two taps, with 8 rows on the last page.
			assertEquals(page.getString(R.string.click_load_more), footer(list));
			list.findViewById(R.id.tv_load_more).performClick();
			rows(page, id, counts[i]);
		}
		assertEquals(page.getString(R.string.click_load_more_finish), footer(list));
		return list;
	}

	/** After a tap whose page fails to load (the server down), the footer's next tap loads that page. */
	private static void asksAgainForAFailedPage(Activity page, int id) {
		ListView list = rows(page, id, 20);
		// settle leaves no request in flight before the server stops, so only the tapped page
		// fails.
		settle();
		VendorServer.stop();
		try {
			list.findViewById(R.id.tv_load_more).performClick();
			// Settling inside the try lets the failed request end while the server is still down.
			settle();
		} finally {
			VendorServer.start();
		}
		list.findViewById(R.id.tv_load_more).performClick();
		// After the restart, the next tap must load the page that failed, reaching 40 rows instead
		// of skipping a page.
		rows(page, id, 40);
	}

	/** Home, identify, the scanner's input button, then the code typed and submitted. */
	private static Activity search(String code) {
		// Gives every media source a 200 ms length and no preparation delay, so the scanner's beep
		// player can be set up under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Activity scanner = clickTo(home(), R.id.iv_left_btn_home_page);
		Activity input = clickTo(scanner, R.id.iv_input);
		assertTrue(input instanceof InputBarCodeAcitvity_);
		((EditText) input.findViewById(R.id.editText)).setText(code);
		return clickTo(input, R.id.btnSubmit);
	}

	@Test
	public void rankingPagesThroughAllMasksAndOpensTheirResultPages() {
		Activity ranking = clickTo(home(), R.id.iv_to_list);
		ListView list = pageThrough(ranking, R.id.lv_mask_item, 20, 40, 48);
		// the footer once all are loaded asks nothing more
		list.findViewById(R.id.tv_load_more).performClick();
		assertEquals(48, list.getAdapter().getCount() - 1);

		// Row 3 carries the important marker and row 0 does not. These two rows are then opened as
		// a bad result and a safe result.
		View badRow = list.getChildAt(3);
		assertEquals(View.VISIBLE, badRow.findViewById(R.id.iv_is_important).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_is_important).getVisibility());

		Activity safe = openRow(ranking, list, 0);
		// the cover comes from the image host
		ImageView cover = (ImageView) safe.findViewById(R.id.iv_mask_cover);
		// Waits until the cover no longer shows the loading_mask placeholder. The width check then
		// confirms that the downloaded image replaced it.
		waitFor(() -> cover.getDrawable() != null && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.loading_mask);
		assertEquals(64, cover.getDrawable().getIntrinsicWidth());
		assertEquals(View.GONE, safe.findViewById(R.id.iv_barrier).getVisibility());
		assertEquals(R.drawable.icon_angle, shadowOf(((ImageView) safe.findViewById(R.id.iv_identify_result_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, safe.findViewById(R.id.iv_share_identify_safe).getVisibility());

		Activity bad = openRow(ranking, list, 3);
		// The result page receives the row's MaskDetail as the "parcelable" extra, and its texts
		// must match that object's fields.
		MaskDetail mask = bad.getIntent().getParcelableExtra("parcelable");
		assertEquals(4, mask.getMaskId());
		assertEquals(View.VISIBLE, bad.findViewById(R.id.iv_barrier).getVisibility());
		assertEquals(R.drawable.icon_evil, shadowOf(((ImageView) bad.findViewById(R.id.iv_identify_result_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, bad.findViewById(R.id.iv_share_identify_safe).getVisibility());
		assertEquals(mask.getEffect(), ((TextView) bad.findViewById(R.id.tv_mask_tip1)).getText().toString());
		assertEquals(bad.getString(R.string.ranking_mask_source_text) + mask.getSource(),
				((TextView) bad.findViewById(R.id.tv_info_source)).getText().toString());
		assertEquals(mask.getMaskName(), ((TextView) bad.findViewById(R.id.tv_mask_name)).getText().toString());
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() {
		asksAgainForAFailedPage(clickTo(home(), R.id.iv_to_list), R.id.lv_mask_item);
		asksAgainForAFailedPage(clickTo(home(), R.id.iv_to_msg), R.id.lv_msg);
		// The same fail-then-retry check runs for the ranking, the news list and the search list.
		asksAgainForAFailedPage(search("口罩"), R.id.lv_mask_item);
	}

	@Test
	public void newsPageThroughAndADetailLoadsItsPageAndSharesIt() {
		Activity news = clickTo(home(), R.id.iv_to_msg);
		ListView list = pageThrough(news, R.id.lv_msg, 20, 40, 46);
		Activity detail = openRow(news, list, 2);
		assertTrue(detail instanceof MessageDetailActivity_);
		assertEquals("http://api.vendor.example/AppServer/discern/info/3",
				shadowOf((WebView) detail.findViewById(R.id.wv_message)).getLastLoadedUrl());

		Activity share = clickTo(detail, R.id.iv_right_btn_msg_detail_page);
		assertEquals(251, share.getIntent().getIntExtra("fromWhere", 0));
		assertEquals("http://api.vendor.example/s/13-3", share.getIntent().getStringExtra("targeURL"));
		// The share page receives shareContents as a string array whose first element is the
		// detail page's string extra.
		assertEquals(detail.getIntent().getStringExtra("shareContents"), share.getIntent().getStringArrayExtra("shareContents")[0]);
	}

	@Test
	public void homeShareOpensTheSharePageWithTheShortLink() {
		MainActivity_ main = home();
		Activity share = clickTo(main, R.id.ll_share);
		assertTrue(share instanceof ShareActivity_);
		assertEquals(253, share.getIntent().getIntExtra("fromWhere", 0));
		assertEquals("http://api.vendor.example/s/11--1", share.getIntent().getStringExtra("targeURL"));
	}

	@Test
	public void aTypedCodeOpensItsMaskOrTheSearchListOrTheNoSuchMaskPage() {
		Activity one = search("6920000371136");
		assertTrue(one instanceof IdentifyResultActivity_);
		// A code matching one mask opens its result page directly. A code shared by several masks
		// opens the search list, holding all three on one page.
		assertEquals(1, ((MaskDetail) one.getIntent().getParcelableExtra("parcelable")).getMaskId());

		Activity several = search("6920888000104");
		assertTrue(several instanceof MaskSearchActivity_);
		assertEquals(3, pageThrough(several, R.id.lv_mask_item, 3).getAdapter().getCount() - 1);

		// An unknown code and the empty string both open the result page with state 1 and the
		// no-such-mask view shown.
		for (String none : new String[] { "6900000000000", "" }) {
			Activity page = search(none);
			assertEquals(1, page.getIntent().getIntExtra("state", 0));
			assertEquals(View.VISIBLE, page.findViewById(R.id.view_no_such_mask).getVisibility());
		}
	}

	@Test
	public void theSearchListLoadsFurtherPagesOfTheSameTerm() {
		Activity list = search("口罩");
		ListView rows = pageThrough(list, R.id.lv_mask_item, 20, 40, 48);
		// Row 3 of the search list hides its source text.
		assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.tv_mask_source).getVisibility());
		assertTrue(openRow(list, rows, 1) instanceof IdentifyResultActivity_);
	}

	@Test
	public void aFailedRequestGivesNullAndTheNoSuchMaskPage() throws InterruptedException {
		VendorServer.stop();
		try {
			Activity page = search("6920000371136");
			assertEquals(1, page.getIntent().getIntExtra("state", 0));
			// the ranking stays empty, its footer still offers more
			Activity ranking = clickTo(home(), R.id.iv_to_list);
			// A plain sleep and idle is used because nothing is expected to change, so waitFor has
			// no condition to wait on.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) ranking.findViewById(R.id.lv_mask_item);
			assertEquals(0, list.getAdapter().getCount() - 1);
			assertEquals(ranking.getString(R.string.click_load_more), footer(list));
		} finally {
			VendorServer.start();
		}
	}
}
