/*
 * Robolectric tests for the main navigation: the first-start guide, start counting, the home
 * page's more menu, the about page, the praise link's choice of target, and closing secondary
 * pages with their animations. The launch, home, next, clickTo, app and latestToast helpers come
 * from AppTestBase. The assertions assume each test starts with empty preferences and no app able
 * to view market or https links.
 */
package me.renvimex.maskidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.renvimex.maskidentify.activity.AboutUsActivity_;
import me.renvimex.maskidentify.activity.IntroActivity_;
import me.renvimex.maskidentify.activity.MainActivity_;

/** The start, the guide, the home page's more menu, about, praise and the way back. */
public class AppFlowTest extends AppTestBase {

	private static int startCount() {
		// Reads the start counter from the AppStart preferences; -1 means it was never written.
		return app().getSharedPreferences("AppStart", Context.MODE_PRIVATE).getInt("cnt", -1);
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageOpensHome() {
		Activity intro = launch();
		assertTrue(intro instanceof IntroActivity_);
		// The first launch shows the guide and records 0.
		assertEquals(0, startCount());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_intro);
		// Four guide pages plus an extra page at each end; opening at index 1 makes indices 1 to 4
		// the guide pages.
		assertEquals(4 + 2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(3);
		pager.findViewWithTag(3).performClick();// not the last page: stays
		assertNull(shadowOf(intro).getNextStartedActivity());
		pager.setCurrentItem(4);
		// Index 4 is the last guide page: its click starts MainActivity_ and finishes the guide.
		pager.findViewWithTag(4).performClick();
		assertTrue(next(intro) instanceof MainActivity_);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void swipingPastTheLastGuidePageOpensHomeWithATip() {
		Activity intro = launch();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_intro);
		// Index 5 is the trailing extra page; reaching it shows the tip toast and opens home.
		pager.setCurrentItem(5);
		assertEquals(intro.getString(R.string.intro_tip_text), ShadowToast.getTextOfLatestToast());
		assertTrue(next(intro) instanceof MainActivity_);
	}

	@Test
	public void laterLaunchesGoHomeAndCountTheStarts() {
		assertTrue(launch() instanceof IntroActivity_);
		assertTrue(launch() instanceof MainActivity_);
		assertTrue(launch() instanceof MainActivity_);
		// The first launch records 0 and each later launch adds 1, so three launches leave 2.
		assertEquals(2, startCount());
	}

	@Test
	public void moreButtonTogglesTheMenu() {
		MainActivity_ main = home();
		View menu = main.findViewById(R.id.view_btn_more);
		assertEquals(View.GONE, menu.getVisibility());
		// The same button both shows and hides the menu.
		main.findViewById(R.id.iv_right_btn_home_page).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.iv_right_btn_home_page).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void aboutShowsItsPageAndBackReturns() {
		MainActivity_ main = home();
		main.findViewById(R.id.iv_right_btn_home_page).performClick();
		Activity about = clickTo(main, R.id.ll_about);
		assertTrue(about instanceof AboutUsActivity_);
		// Choosing a menu entry also hides the menu.
		assertEquals(View.GONE, main.findViewById(R.id.view_btn_more).getVisibility());
		WebView web = (WebView) about.findViewById(R.id.webView);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		about.findViewById(R.id.tv_back_to_me_from_about).performClick();
		assertTrue(about.isFinishing());
		// The back label's transition is checked through its enter animation resource.
		assertEquals(R.anim.activity_close_enter, shadowOf(about).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void praiseOpensTheMarketElseTheWebElseTellsThereIsNone() {
		MainActivity_ main = home();
		main.findViewById(R.id.ll_praise).performClick();
		// With no app able to open either link, nothing starts and a toast says so.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.toast_no_market_tip), latestToast());

		installViewer(main, "https", "web.browser");// a browser only: the web link
		main.findViewById(R.id.ll_praise).performClick();
		// With only an https viewer installed, the Play web page link is used.
		assertEquals("https://play.google.com/store/apps/details?id=me.renvimex.maskidentify",
				shadowOf(main).getNextStartedActivity().getDataString());

		installViewer(main, "market", "a.market");// a market app: the market link
		main.findViewById(R.id.ll_praise).performClick();
		// Once a market handler exists it takes priority, even though the browser is still
		// installed.
		assertEquals("market://details?id=me.renvimex.maskidentify", shadowOf(main).getNextStartedActivity().getDataString());
	}

	/** Installs an app whose activity views links of that scheme. */
	private static void installViewer(Activity activity, String scheme, String pkg) {
		// CATEGORY_DEFAULT is needed for implicit ACTION_VIEW intents to resolve to this activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme(scheme);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName viewer = new ComponentName(pkg, pkg + ".Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	@Test
	public void backButtonsAndBackKeyClosePagesWithTheirAnimation() {
		MainActivity_ main = home();
		// Each pair is the home-page control that opens a page and that page's own back control.
		int[][] pages = { { R.id.iv_to_list, R.id.iv_left_btn_ranking_page }, { R.id.iv_to_msg, R.id.iv_left_btn_msg_page },
				{ R.id.ll_feedback, R.id.tv_back_to_about_from_feedback } };
		for (int[] page : pages) {
			Activity opened = clickTo(main, page[0]);
			opened.findViewById(page[1]).performClick();
			assertTrue(opened.isFinishing());
			// The back control's transition is checked through its exit animation resource.
			assertEquals(R.anim.activity_close_exit, shadowOf(opened).getPendingTransitionExitAnimationResourceId());

			// The page is reopened to test the back key, since the first instance has already
			// finished.
			opened = clickTo(main, page[0]);
			opened.onBackPressed();
			assertTrue(opened.isFinishing());
			assertEquals(R.anim.activity_close_exit, shadowOf(opened).getPendingTransitionExitAnimationResourceId());
		}
	}
}
