/*
 * Shows the bundled about.html in a WebView. The back label and the back key both close the page
 * and then request AnimUtils' left-out transition.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.webkit.WebView;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.utils.AnimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends Activity {
	@ViewById(R.id.webView)
	WebView webView;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@AfterViews
	void init() {
		webView.loadUrl("file:///android_asset/about.html");
	}

	@Click(R.id.tv_back_to_me_from_about)
	void back() {
		// The transition is requested after finish(), the same order onBackPressed uses, so it
		// applies to this closing page.
		finish();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}
}
