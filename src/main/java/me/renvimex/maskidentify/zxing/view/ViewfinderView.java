/*
 * Draws the scan overlay around CameraManager.getFramingRect. Four rectangles shade everything
 * outside the box. Inside the box it shows either a horizontal line through the centre or the
 * decoded thumbnail scaled to fit, and a border comes last. drawViewfinder and drawResultBitmap
 * switch between the two states and request a redraw; the outside shade also changes colour while
 * a result is shown. The box is drawn at screen coordinates, so it lines up with the camera crop
 * when the view fills the screen.
 */
package me.renvimex.maskidentify.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.zxing.camera.CameraManager;

/**
 * 覆盖在相机预览上的取景框：遮罩、边框和扫描线
 */
public final class ViewfinderView extends View {

	/** 边框和扫描线的粗细(像素) */
	private static final int LINE_WIDTH = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	/**
	 * Null while scanning; holds the decoded thumbnail after a result.
	 */
	private Bitmap resultBitmap;

	@SuppressWarnings("deprecation")
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// Before CameraManager.init there is no box, so nothing is drawn.
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		// 取景框以外的区域
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The top and bottom bands span the full width; the side bands cover only the rows between
		// them, so no area is painted twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			// 显示识别到的图像
			canvas.drawBitmap(resultBitmap, null, frame, null);
		} else {
			// 中间的扫描线
			paint.setColor(laserColor);
			int middle = frame.centerY();
			// Example: LINE_WIDTH 2 gives a band from centreY-1 to centreY+1, inset 2 px on each
			// side so it sits inside the border.
			canvas.drawRect(frame.left + LINE_WIDTH, middle - LINE_WIDTH / 2, frame.right - LINE_WIDTH,
					middle + LINE_WIDTH / 2, paint);
		}

		// 边框
		paint.setColor(frameColor);
		// The border is drawn last and inside the box, over the thumbnail's edges; each side is
		// LINE_WIDTH thick.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + LINE_WIDTH, paint);
		canvas.drawRect(frame.left, frame.bottom - LINE_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + LINE_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - LINE_WIDTH, frame.top, frame.right, frame.bottom, paint);
	}

	/**
	 * 清除识别结果图像，重新显示取景框
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		// invalidate only schedules onDraw and must be called on the UI thread.
		invalidate();
	}

	/**
	 * 在取景框中显示识别到的图像
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
