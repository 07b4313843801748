/*
 * Process-wide holder of the single Camera and its preview flag, shared by the scanning screen,
 * its decode handler and the viewfinder. The expected order is init, openDriver, then
 * startPreview, followed by one-shot frame and focus requests; stopPreview and closeDriver end the
 * session. The request methods do nothing unless a preview is running. getFramingRect gives the
 * on-screen scan box. buildLuminanceSource maps that box onto a preview frame, so only those
 * pixels are decoded.
 */
package me.renvimex.maskidentify.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理：打开/关闭相机、预览、取帧、自动对焦，以及取景框的计算
 */
public final class CameraManager {

	/** 取景框的最大边长(像素) */
	private static final int MAX_FRAME_SIZE = 675;

	/**
	 * Null until the first init; replaced whenever init receives a different Context.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	/**
	 * Guards against starting or stopping the preview twice, and against requests made while no
	 * preview is running.
	 */
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化单例，同一个 Context 只创建一次
	 */
	public static void init(Context context) {
		// Contexts are compared by identity. A new activity instance builds a fresh manager, which
		// drops the old camera reference.
		if (cameraManager == null || cameraManager.context != context) {
			cameraManager = new CameraManager(context);
		}
	}

	/**
	 * @return 单例，未 init 时为 null
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开相机并设置预览界面。相机无法打开时 Camera.open() 抛出 RuntimeException
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// The camera is opened only once; later calls reuse it.
			camera = Camera.open();
			// Camera.open() returns null on a device without a back-facing camera; that case
			// becomes IOException here.
			if (camera == null) {
				throw new IOException("No camera available");
			}
		}
		// Also runs when the camera was already open, attaching the new surface.
		camera.setPreviewDisplay(holder);
	}

	/**
	 * 释放相机
	 */
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Releasing the camera also ends its preview, so the flag is reset to let startPreview
			// work after a reopen.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 请求一帧预览数据，收到后发给 handler：obj 为数据，arg1/arg2 为预览宽高
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// The size is read when the request is made and travels as arg1 (width) and arg2
			// (height), so the receiver knows the frame's dimensions.
			final Camera.Size size = camera.getParameters().getPreviewSize();
			// One-shot: each request delivers exactly one frame, and the receiver must ask again
			// for the next one.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 请求自动对焦，完成 1.5 秒后发送 what 消息给 handler
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					// The delay applies whether focusing succeeded or not, pacing repeated focus
					// cycles about 1.5 seconds apart.
					handler.sendEmptyMessageDelayed(what, 1500L);
				}
			});
		}
	}

	/**
	 * 屏幕中央的取景框(屏幕坐标)
	 */
	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: on a 1080x1920 screen, both sides are min(810, 675) and min(1440, 675), so 675.
		// Left is (1080-675)/2=202 and top is (1920-675)/2=622, giving Rect(202, 622, 877, 1297).
		int width = Math.min(metrics.widthPixels * 3 / 4, MAX_FRAME_SIZE);
		int height = Math.min(metrics.heightPixels * 3 / 4, MAX_FRAME_SIZE);
		int left = (metrics.widthPixels - width) / 2;
		int top = (metrics.heightPixels - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	/**
	 * 把取景框换算到预览帧坐标，截取该区域作为解码数据
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Rect frame = getFramingRect();
		// Scales screen coordinates to frame coordinates by proportion. With the box above and a
		// 1280x720 frame: left 202*1280/1080=239, top 622*720/1920=233, right 877*1280/1080=1039,
		// bottom 1297*720/1920=486.
		int left = clamp(frame.left * width / metrics.widthPixels, 0, width - 1);
		int top = clamp(frame.top * height / metrics.heightPixels, 0, height - 1);
		// The clamps keep the crop inside the frame and at least one pixel wide and tall.
		// PlanarYUVLuminanceSource rejects a crop that extends past the data.
		int right = clamp(frame.right * width / metrics.widthPixels, left + 1, width);
		int bottom = clamp(frame.bottom * height / metrics.heightPixels, top + 1, height);
		// false means the crop is not mirrored horizontally.
		return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
