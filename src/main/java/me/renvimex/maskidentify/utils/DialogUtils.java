/*
 * Shows a dialog anchored to the bottom of the screen and sized to the full display, with a
 * looping frame animation while work runs, and later tears it down. showProgressDialog lays out
 * the dialog through initDialog, starts the AnimationDrawable, and keeps it in a field that
 * cancelDialog later stops. showProgressDialog must therefore run before cancelDialog, and only
 * the most recently shown animation is tracked.
 */
package me.renvimex.maskidentify.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import me.renvimex.maskidentify.R;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DialogUtils {

	/**
	 * 进度对话框的动画
	 */
	private AnimationDrawable operatingAnim;

	public void initDialog(Context mContext, Dialog mDialog, int layoutRID) {
		mDialog.setContentView(layoutRID);
		mDialog.setCancelable(true);

		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width and height come from the full display metrics, so the dialog window covers the
		// whole screen.
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		lp.height = mContext.getResources().getDisplayMetrics().heightPixels;
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog(Context mContext, Dialog mDialog) {
		initDialog(mContext, mDialog, R.layout.dialog_network_connecting);
		ImageView ivAnim = (ImageView) mDialog.findViewById(R.id.iv_anim);
		operatingAnim = (AnimationDrawable) ivAnim.getDrawable();
		operatingAnim.start();
		try {
			mDialog.show();
		} catch (Exception e) {
			Log.i("exception", "Can't show Dialog!");
		}
	}

	/**
	 * 取消进度对话框
	 */
	public void cancelDialog(Dialog mDialog) {
		try {
			operatingAnim.stop();
			mDialog.cancel();
		} catch (Exception e) {
			Log.i("exception", "Can't show Dialog!");
		}
	}
}
