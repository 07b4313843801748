/*
 * Base class for the app's Robolectric tests. It starts VendorServer once per class, clears
 * AndroidAnnotations singleton instances before each test, and waits for background work after
 * each test. The helpers walk the app as a user would: launch builds the welcome screen and then
 * the screen it starts, and home forces the later-launch path. clickTo and openRow tap views and
 * build the started activity. Almost every helper relies on waitFor, which pumps the main looper
 * while background threads run and fails the test after 10 s.
 */
package me.renvimex.maskidentify;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.renvimex.maskidentify.activity.MainActivity_;
import me.renvimex.maskidentify.activity.WelcomeActivity_;
import stubserver.VendorServer;

/**
 * Runs the app from its start under Robolectric with the vendor-server stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Runs once per class and is never stopped here; the tests in this document that stop the
	 * server start it again in a finally block.
	 */
	@BeforeClass
	public static void startServer() {
		VendorServer.start();
	}

	/** AndroidAnnotations' singleton beans keep the first test's application: each test gets new ones. */
	@Before
	public void resetSingletons() throws Exception {
		for (String bean : new String[] { "utils.MaskIdentifyUtils_", "utils.SharedPreferencesUtils_",
				"utils.AnimUtils_", "utils.DialogUtils_", "utils.ScreenShortUtils_", "network.NetHandler_" }) {
			// Each class is loaded by its full name and its static instance_ field is set to null.
			// The next getInstance_ call then builds a new bean with the current test's
			// application. A renamed bean or field makes this throw a reflection exception before
			// the test runs.
			Field instance = Class.forName("me.renvimex.maskidentify." + bean).getDeclaredField("instance_");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** The app's background work (an update check, say) may not reach into the next test. */
	@After
	public void letTheBackgroundWorkEnd() {
		settle();
	}

	/**
	 * Waits for the app's background work and what it posted. A task that a worker has just taken
	 * from the queue is neither queued nor active yet, so the pool must look idle twice in a row.
	 */
	protected static void settle() {
		// The cast assumes AndroidAnnotations' default executor is a ThreadPoolExecutor; any other
		// executor type throws ClassCastException.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
		// A one-element array is used because a lambda may only capture effectively final locals.
		// It keeps the completed-task count from the previous poll, and starts at -1 so the first
		// poll can never pass.
		long[] done = { -1 };
		waitFor(() -> {
			long before = done[0];
			done[0] = pool.getCompletedTaskCount();
			// The wait passes only when nothing is running, nothing is queued and the completed
			// count has not moved since the previous poll. For example, counts of 5 then 5 with an
			// empty queue end the wait, while 5 then 6 poll again.
			return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && done[0] == before;
		});
		// A final idle runs the callbacks that the finished tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the app from its launcher intent and returns the screen WelcomeActivity opens after 700 ms. */
	protected static Activity launch() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		return next(welcome);
	}

	/** A later launch: the home page. */
	protected static MainActivity_ home() {
		// Putting 0 under "cnt" in the "AppStart" preferences before launching is what these tests
		// rely on to land on MainActivity_. If another screen opens, the cast throws
		// ClassCastException.
		app().getSharedPreferences("AppStart", Context.MODE_PRIVATE).edit().putInt("cnt", 0).commit();
		return (MainActivity_) launch();
	}

	/** Creates the activity that the given one started last, as the system would. */
	protected static Activity next(Activity from) {
		// getNextStartedActivity consumes the intent, so a second call for the same start returns
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			// The class is resolved from the component name at runtime, so any started screen can
			// be built, and it gets the intent with its extras as getIntent().
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the view and waits for the activity it starts (the app's work may run in the background). */
	protected static Activity clickTo(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// peekNextStartedActivity leaves the intent in place for next() to consume.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return next(activity);
	}

	/** Opens the list page from home and then the page of the row. */
	protected static Activity openRow(int button, int listId, int row) {
		Activity page = clickTo(home(), button);
		ListView list = (ListView) page.findViewById(listId);
		// The adapter count includes the footer row, so count > row + 1 waits until index row
		// holds a real item. For example, row 3 needs a count of at least 5.
		waitFor(() -> list.getAdapter().getCount() > row + 1);
		return openRow(page, list, row);
	}

	protected static Activity openRow(Activity page, ListView list, int position) {
		// getChildAt indexes the visible children, which matches adapter positions only while the
		// list is not scrolled.
		list.performItemClick(list.getChildAt(position), position, position);
		return next(page);
	}

	/** MainApp.toast shows its toast from a handler. */
	protected static String latestToast() {
		// Any toast satisfies this wait, including one left from earlier in the same test.
		// DownloadShareTest resets ShadowToast before such a check.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds, letting background threads work. */
	protected static void waitFor(Callable<Boolean> condition) {
		// The deadline is 10 s of wall-clock time. Each round idles the main looper, tests the
		// condition, then sleeps 20 ms so that background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not reached in 10 s");
	}
}
