/*
 * Runs the scan loop between the thread that built this handler and a private decode thread. The
 * constructor starts the preview and routes the first frame request to the decode thread's
 * handler. Each frame is decoded there, and the outcome is posted back here. Here a success goes
 * to ScanBarCodeActivity with a thumbnail, and a failure triggers the next frame request. Focus
 * requests repeat through their own messages while running is true. quitSynchronously stops the
 * preview, the focus loop and the decode thread.
 */
package me.renvimex.maskidentify.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.activity.ScanBarCodeActivity;
import me.renvimex.maskidentify.zxing.camera.CameraManager;

/**
 * 扫描界面的消息处理：预览帧交给解码线程，解码结果在主线程交回 Activity
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Bundle key under which decode attaches the thumbnail to a success message.
	 */
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private final ScanBarCodeActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * Cleared by quitSynchronously, so a focus message still in flight does not start another
	 * cycle.
	 */
	private boolean running;

	public CaptureActivityHandler(ScanBarCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		// 为 null 的参数使用解码器的默认值
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Example: null formats and a null charset leave the hint map empty, so the reader tries
		// every format it supports.
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Captured by the decode-thread handler and used only on that thread.
		final MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Bound to the decode thread's looper, so decode never runs on the thread that draws the
		// UI.
		decodeHandler = new Handler(decodeThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == R.id.quit) {
					// Quitting the looper ends the decode thread, which lets the join below
					// return.
					getLooper().quit();
				}
			}
		};

		// 开始预览，请求第一帧和自动对焦
		running = true;
		// CameraManager must already be initialised and its camera opened, or these calls fail or
		// do nothing.
		CameraManager.get().startPreview();
		// Frame messages go to decodeHandler, while focus messages come back to this handler.
		CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		// Clears any earlier result image so the live viewfinder is shown.
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.auto_focus:
			// 一次对焦结束后继续对焦
			if (running) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		// After a success no further frame is requested here, so scanning stops at the first
		// result.
		case R.id.decode_succeeded:
			// The thumbnail comes from the bundle; the decoded Result comes in obj.
			Bitmap barcode = msg.getData().getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) msg.obj, barcode);
			break;
		case R.id.decode_failed:
			// 没有识别出来，继续取下一帧
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			break;
		}
	}

	/**
	 * 停止预览并结束解码线程
	 */
	public void quitSynchronously() {
		// Cleared first, so a focus callback that lands during shutdown does not schedule another
		// focus request.
		running = false;
		CameraManager.get().stopPreview();
		// Sent as a message, so the quit runs after any decode already queued on that thread.
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms; if decoding takes longer, the method continues anyway.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops outcomes the decode thread posted before quitting, so none reaches the activity
		// afterward.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * 在解码线程中解码一帧，结果发回本 Handler
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		// Crops the frame to the viewfinder box before decoding.
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// Posted to this handler, which answers by requesting another frame.
			obtainMessage(R.id.decode_failed).sendToTarget();
			return;
		} finally {
			// reset runs after every attempt, success or failure, so no state carries over to the
			// next frame.
			reader.reset();
		}
		int thumbWidth = source.getThumbnailWidth();
		// The row stride equals thumbWidth because renderThumbnail returns rows packed without
		// padding.
		Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), 0, thumbWidth, thumbWidth,
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		// Targets this handler, so handleMessage runs on the constructing thread, not on the
		// decode thread.
		Message message = obtainMessage(R.id.decode_succeeded, result);
		Bundle bundle = new Bundle();
		bundle.putParcelable(BARCODE_BITMAP, barcode);
		message.setData(bundle);
		message.sendToTarget();
	}
}
