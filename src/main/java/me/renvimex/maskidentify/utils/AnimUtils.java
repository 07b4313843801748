/*
 * Supplies paired enter and exit transition animations for activity switches: popping in and out
 * from the bottom, and open and close transitions.
 */
package me.renvimex.maskidentify.utils;

import android.app.Activity;

import me.renvimex.maskidentify.R;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AnimUtils {
	/**
	 * The transition only takes effect when this is called right after startActivity or finish on
	 * the given activity.
	 */
	public void popInAnimation(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.in_from_bottom,
				R.anim.fake_anim);
	}

	public void popOutAnimation(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.fake_anim,
				R.anim.out_to_bottom);
	}

	public void leftInAnimation(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_open_exit);
	}

	public void leftOutAnimation(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.activity_close_enter,
				R.anim.activity_close_exit);
	}
}
