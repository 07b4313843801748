/*
 * Tests the barcode scanner screen. It opens from the home page; the test fires the preview
 * surface callbacks itself and feeds the camera NV21 frames drawn with ZXing, so the app's decoder
 * reads a real EAN-13 code. Each decoded code is searched on VendorServer and leads to a result
 * page, the search list or the no-such-mask page. Other tests cover a camera whose open throws,
 * identifying while offline, and the close and input buttons. The private fields camera and
 * mediaPlayer are read by reflection.
 */
package me.renvimex.maskidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import me.renvimex.maskidentify.activity.IdentifyResultActivity_;
import me.renvimex.maskidentify.activity.InputBarCodeAcitvity_;
import me.renvimex.maskidentify.activity.MainActivity_;
import me.renvimex.maskidentify.activity.MaskSearchActivity_;
import me.renvimex.maskidentify.activity.ScanBarCodeActivity;
import me.renvimex.maskidentify.activity.ScanBarCodeActivity_;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import me.renvimex.maskidentify.zxing.camera.CameraManager;

/** The barcode scanner: decoding camera frames and searching the code, a camera that fails, its buttons. */
public class ScannerTest extends AppTestBase {

	/** A host without a usable camera. */
	@Implements(Camera.class)
	public static class ShadowBrokenCamera {
		/**
		 * In a test configured with this shadow, Camera.open throws, so the scanner meets a camera
		 * it cannot connect to.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Before
	public void beepSound() {
		// Every test gives media sources a 200 ms length and no preparation delay, so the beep
		// player can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on that exact class. That is why callers name
		// ScanBarCodeActivity, not its subclass ScanBarCodeActivity_.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The home page's identify button opens the scanner; the host then creates its preview surface. */
	private static ScanBarCodeActivity_ scanner() {
		ScanBarCodeActivity_ scanner = (ScanBarCodeActivity_) clickTo(home(), R.id.iv_left_btn_home_page);
		// The test calls surfaceCreated on each registered callback itself, which is what lets the
		// scanner open the camera and start its preview.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	private static Camera camera() throws Exception {
		// Reads the shared CameraManager's camera field; it is only set after surfaceCreated has
		// run.
		return (Camera) field(CameraManager.class, CameraManager.get(), "camera");
	}

	/** An NV21 preview frame, white with the EAN-13 code across its middle, or all grey without one. */
	private static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size luma plane plus a chroma plane half that size. A 640x480 preview,
		// for example, needs 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) (code == null ? 128 : 255));
		// A chroma value of 128 is neutral, so the frame has no colour and only the luma plane
		// matters.
		Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
		if (code != null) {
			// The code is asked for at 5/8 of the width and a third of the height (400x160 for
			// 640x480). The encoder may return another size, so centring uses the matrix's own
			// width and height.
			BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, size.width * 5 / 8, size.height / 3);
			int left = (size.width - bars.getWidth()) / 2, top = (size.height - bars.getHeight()) / 2;
			for (int y = 0; y < bars.getHeight(); y++) {
				for (int x = 0; x < bars.getWidth(); x++) {
					// Only the luma plane is written, with 0 for bars and 255 for spaces.
					nv21[(top + y) * size.width + left + x] = (byte) (bars.get(x, y) ? 0 : 255);
				}
			}
		}
		return nv21;
	}

	/** Delivers a frame to the preview callback, which a real camera drops after one frame (one-shot). */
	private static void show(Camera camera, String code) throws Exception {
		shadowOf(camera).invokePreviewCallback(frame(camera, code));
		// Clearing the callback after one frame acts like a one-shot callback. A later frame
		// reaches the decoder only if the app registers a new callback.
		camera.setOneShotPreviewCallback(null);
	}

	/** Scans the code and returns the intent of the page the scanner opens. */
	private static Intent scan(ScanBarCodeActivity_ scanner, String code) throws Exception {
		show(camera(), code);
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		// Returns the intent rather than building the activity; reading it consumes it from the
		// shadow.
		return shadowOf(scanner).getNextStartedActivity();
	}

	@Test
	public void aMaskCodeOpensItsResultWithABeepAndVibration() throws Exception {
		ScanBarCodeActivity_ scanner = scanner();
		Intent result = scan(scanner, "6920000371136");
		assertEquals(IdentifyResultActivity_.class.getName(), result.getComponent().getClassName());
		assertEquals(1, ((MaskDetail) result.getParcelableExtra("parcelable")).getMaskId());
		MediaPlayer beep = (MediaPlayer) field(ScanBarCodeActivity.class, scanner, "mediaPlayer");
		// A successful scan leaves the beep player started and the vibrator run for 200 ms.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
		assertEquals(200L, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void aSharedCodeOpensTheSearchListOfItsMasks() throws Exception {
		Intent list = scan(scanner(), "6920888000104");
		assertEquals(MaskSearchActivity_.class.getName(), list.getComponent().getClassName());
		// The code shared by three masks passes all three as parcelables, with dataTotal 3 and the
		// code itself as searchKey.
		assertEquals(3, list.getParcelableArrayExtra("parcelables").length);
		assertEquals(3, list.getIntExtra("dataTotal", 0));
		assertEquals("6920888000104", list.getStringExtra("searchKey"));
	}

	@Test
	public void anUnknownCodeOpensTheNoSuchMaskPage() throws Exception {
		Intent result = scan(scanner(), "6900000000007");
		assertEquals(IdentifyResultActivity_.class.getName(), result.getComponent().getClassName());
		assertEquals(1, result.getIntExtra("state", 0));
		// An unknown code gives state 1 and no mask parcel.
		assertFalse(result.hasExtra("parcelable"));
	}

	@Test
	public void aFrameWithoutACodeAsksForTheNextFrame() throws Exception {
		ScanBarCodeActivity_ scanner = scanner();
		Camera camera = camera();
		show(camera, null);
		// only a new preview request lets a later frame reach the decoder
		waitFor(() -> {
			show(camera, "6920000371136");
			return shadowOf(scanner).peekNextStartedActivity() != null;
		});
		assertEquals(IdentifyResultActivity_.class.getName(),
				shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineIdentifyTellsToJoinTheNetwork() {
		MainActivity_ main = home();
		// A null active network makes the identify button show the join-network toast and start no
		// scanner.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.iv_left_btn_home_page).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.toast_to_join_net), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	@Config(shadows = ShadowBrokenCamera.class)
	public void aCameraThatFailsShowsADialogWhoseButtonClosesTheScanner() {
		ScanBarCodeActivity_ scanner = scanner();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Opening the camera throws during surfaceCreated, and the scanner shows a dialog with the
		// camera-forbidden text instead.
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		assertEquals(scanner.getString(R.string.scan_camera_forbid),
				((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
		dialog.findViewById(R.id.tv_close_dialog).performClick();
		// The dialog's close view finishes the scanner and dismisses the dialog.
		assertTrue(scanner.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void closeButtonClosesAndInputButtonOpensTheTypedCodePage() throws Exception {
		ScanBarCodeActivity_ scanner = scanner();
		MediaPlayer beep = (MediaPlayer) field(ScanBarCodeActivity.class, scanner, "mediaPlayer");
		assertTrue(clickTo(scanner, R.id.iv_input) instanceof InputBarCodeAcitvity_);
		// Opening the input page leaves the scanner running underneath it.
		assertFalse(scanner.isFinishing());
		scanner.findViewById(R.id.iv_close).performClick();
		assertTrue(scanner.isFinishing());
		// Closing finishes the scanner with the out_to_bottom exit animation.
		assertEquals(R.anim.out_to_bottom, shadowOf(scanner).getPendingTransitionExitAnimationResourceId());
		// performDestroy is called by reflection to run the destroy path, after which the beep
		// player must be in its END state.
		ReflectionHelpers.callInstanceMethod(Activity.class, scanner, "performDestroy");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
	}
}
