/*
 * Launches the app twice under Robolectric from its launcher intent, as a first and a later
 * launch. Each launch lets the welcome screen's 700 ms delay pass, builds the activity that screen
 * started, and saves a PNG of both screens into target. VendorServer runs for the whole loop and
 * is stopped in the finally block even when a launch throws. The test asserts nothing and only
 * produces the pictures.
 */
package me.renvimex.maskidentify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.renvimex.maskidentify.activity.WelcomeActivity_;
import stubserver.VendorServer;

/**
 * The start: launches the app in its host (Robolectric) the way a device does, twice (a first launch
 * and a later one), with the vendor-server stand-in up, and writes a picture of each screen reached
 * to target/start-*.png. It only does the host's part and asserts nothing.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		VendorServer.start();
		try {
			for (int launch = 1; launch <= 2; launch++) {
				Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
				// setup() drives create, start and resume, so the decor view has a size before
				// picture draws it.
				Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class, launcher).setup().get();
				picture(welcome, "start-" + launch + "-welcome");
				// Advancing the main looper's clock by 700 ms runs the welcome screen's delayed
				// start without real waiting. If nothing was started, getNextStartedActivity
				// returns null and the next statement throws.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
				Intent next = shadowOf(welcome).getNextStartedActivity();
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity reached = Robolectric.buildActivity(screen, next).setup().get();
				// The sleep lets background threads finish their requests, so that idle() can then
				// run what they posted and the picture shows the loaded page.
				Thread.sleep(1000);// the home page asks the server for updates in the background
				shadowOf(Looper.getMainLooper()).idle();
				picture(reached, "start-" + launch + "-" + screen.getSimpleName());
			}
		} finally {
			VendorServer.stop();
		}
	}

	private static void picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view, and createBitmap throws for a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, because FileOutputStream does not create parent
		// directories.
		FileOutputStream out = new FileOutputStream(new File("target", name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("start: " + name + " -> target/" + name + ".png");
	}
}
