/*
 * Shows the welcome layout for 700 ms, then opens the intro screen when getAppStartCnt returns -1
 * and the main screen otherwise. After that it saves the start count and closes itself.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends Activity {

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Bean(MaskIdentifyUtils.class)
	MaskIdentifyUtils mUtils;

	@AfterViews
	void init() {
		startApp();
	}

	// 启动应用
	@UiThread(delay = 700)
	void startApp() {
		// The count is saved only after this check, so the check sees the value from before this
		// launch.
		if (mUtils.getAppStartCnt() == -1) {
			IntroActivity_.intent(this).start();
		} else {
			MainActivity_.intent(this).start();
		}
		mUtils.saveAppStartCnt();
		finish();
		aUtils.popInAnimation(this);
	}
}
