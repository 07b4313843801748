/*
 * Renders a view into a bitmap and writes bitmaps as PNG files; together the two methods save a
 * picture of what a view currently shows. Only the view argument is used for the capture.
 */
package me.renvimex.maskidentify.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.EBean;

/**
 * 截图工具类
 */
@EBean(scope = EBean.Scope.Singleton)
public class ScreenShortUtils {
	/**
	 * 截取页面中指定控件显示的内容
	 */
	public Bitmap takeScreenShot(Activity activity, View view) {
		// The view must already be laid out: a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// draw paints the view and its children onto the bitmap, whether or not the view is
		// visible on screen.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 将图片保存为PNG文件
	 */
	public void savePic(Bitmap bitmap, String path) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			// A write failure is only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}
}
