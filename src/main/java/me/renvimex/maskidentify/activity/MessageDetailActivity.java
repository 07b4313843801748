/*
 * Shows a message page in a WebView loaded from the detailUrl extra, with a progress dialog that
 * closes once loading reaches 100. The share button fetches a short link for msgId on a worker
 * thread. It then opens ShareActivity with shareContents and that link, under the same
 * dialog-then-handleResult pattern.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.constant.NetConstant;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.network.result.ShareContentResult;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.DialogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message_detail)
public class MessageDetailActivity extends Activity {
	@Extra("msgId")
	int msgId;

	@Extra("detailUrl")
	String detailUrl;

	@Extra("shareContents")
	String shareContents;

	@ViewById(R.id.wv_message)
	WebView webView;

	@Bean(NetHandler.class)
	NetHandler mNetHandler;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Bean(DialogUtils.class)
	DialogUtils dUtils;

	@AfterViews
	void init() {
		initWebView();
		webView.loadUrl(detailUrl);
	}

	/**
	 * The dialog is shown before the page loads and is captured by the chrome client, so it can
	 * close at progress 100. init calls this before loadUrl so the client is in place for the
	 * first callbacks.
	 */
	private void initWebView() {
		final Dialog dialog = new Dialog(MessageDetailActivity.this,
				R.style.Dialog_Fullscreen);
		dUtils.showProgressDialog(this, dialog);
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAllowFileAccess(true);
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only a value of exactly 100 closes the dialog. Lower values pass straight on to
				// the default handling.
				if (newProgress == 100) {
					dUtils.cancelDialog(dialog);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Click(R.id.iv_right_btn_msg_detail_page)
	void toShare() {
		// The dialog is passed through the background call, so handleResult closes this same
		// instance.
		Dialog dialog = new Dialog(MessageDetailActivity.this,
				R.style.Dialog_Fullscreen);
		dUtils.showProgressDialog(this, dialog);
		getShareContentBg(dialog);
	}

	@Background
	void getShareContentBg(Dialog dialog) {
		// msgId is sent as a string along with the fixed second argument "13".
		ShareContentResult response = mNetHandler.getShareContent(
				String.valueOf(msgId),
				"13");
		handleResult(dialog, response);
	}

	@UiThread
	void handleResult(Dialog dialog, ShareContentResult result) {
		// Closed on every outcome. On a null result or a non-OK code, nothing else happens.
		dialog.cancel();
		if (null != result
				&& NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
			ShareActivity_
					.intent(MessageDetailActivity.this)
					.fromWhere(251)
					.shareContents(new String[] { shareContents })
					.targeURL(result.getShortUrl()).start();
			aUtils.popInAnimation(MessageDetailActivity.this);
		}
	}

	@Click(R.id.iv_left_btn_msg_detail_page)
	void back() {
		finish();
		aUtils.leftOutAnimation(MessageDetailActivity.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(MessageDetailActivity.this);
	}
}
