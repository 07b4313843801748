/*
 * Shows a share sheet whose image, title and text depend on the fromWhere extra, and posts them to
 * QQ, Sina Weibo, QQ Zone, WeChat or WeChat Moments through the Umeng social SDK. init fills the
 * share fields and registers each platform handler with the one shared mController. Each platform
 * button wraps the fields in that platform's content type, sets it on the controller and posts it.
 * Every post closes the sheet when the SDK reports completion, and SSO sign-in results are
 * forwarded from onActivityResult.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup.LayoutParams;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

import me.renvimex.maskidentify.MainApp;
import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.constant.Common;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_share)
public class ShareActivity extends Activity {

	@Extra("remark")
	String remark;

	@Extra("fromWhere")
	int fromWhere;

	@Extra("targeURL")
	String targeURL;

	/**
	 * Read only when fromWhere is 251, and then only index 0, so in that case it must hold at
	 * least one element.
	 */
	@Extra("shareContents")
	String[] shareContents;

	/**
	 * These stay empty, and shareImg stays null, when fromWhere matches none of the cases.
	 */
	private String shareContent = "";
	private String shareTitle = "";

	private UMImage shareImg = null;

	@Bean(NetHandler.class)
	NetHandler mNetHandler;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Bean(MaskIdentifyUtils.class)
	MaskIdentifyUtils mUtils;

	/**
	 * 定义操作分享的的对象
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The window takes the full width but only the height of its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		switch (fromWhere) {
		case 251:// 来自咨询文章
			shareImg = new UMImage(this, R.drawable.img_share_info);
			shareTitle = getString(R.string.message_detail_share_title_text);
			shareContent = shareContents[0];
			break;
		case 252:// 来自识别结果的分享，指定分享图片
			// The picture is loaded by name from a file under the SD path joined with
			// Common.IMG_URL; the file is not created here.
			shareImg = new UMImage(this, mUtils.getSDPath() + Common.IMG_URL + File.separator + "share_image_0.png");
			shareTitle = getString(R.string.indentify_result_share_title_text);
			shareContent = getString(R.string.indentify_result_share_content_text);
			break;
		case 253:// 来自首页的分享
			shareImg = new UMImage(this, R.drawable.ic_launcher);
			shareTitle = getString(R.string.home_page_share_title_text);
			shareContent = getString(R.string.home_page_share_content_text);
			break;
		default:
			break;
		}

		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		// Sina uses an SSO handler set on the config, which onActivityResult later looks up by
		// request code.
		mController.getConfig().setSsoHandler(sinaSsoHandler);

		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();

		wxCircleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		// A second WeChat handler is flagged for the circle so Moments shares go through it; it is
		// kept in a field.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// The QQ and QZone handlers get the same targeURL that each content object also carries.
		qqSsoHandler.setTargetUrl(targeURL);

		// 添加QQ空间支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		qZoneSsoHandler.setTargetUrl(targeURL);
	}

	@Click(R.id.iv_share_by_qq)
	void shareByQQ() {
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTargetUrl(targeURL);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(shareImg);
		mController.setShareMedia(qqShareContent);
		shareMethodCommon(SHARE_MEDIA.QQ);
	}

	@Click(R.id.iv_share_by_weibo)
	void shareByWeibo() {
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(shareContent);
		sinaShareContent.setTargetUrl(targeURL);
		sinaShareContent.setTitle(shareTitle);
		sinaShareContent.setShareImage(shareImg);
		mController.setShareMedia(sinaShareContent);
		shareMethodCommon(SHARE_MEDIA.SINA);
	}

	@Click(R.id.iv_share_by_qzone)
	void shareByQzone() {
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(targeURL);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(shareImg);
		mController.setShareMedia(qzone);
		shareMethodCommon(SHARE_MEDIA.QZONE);
	}

	@Click(R.id.iv_share_by_twitter)
	void shareByTwitter() {
		// Twitter only shows a toast, and nothing is posted.
		MainApp.toast("暂不支持分享至Twitter！");
	}

	@Click(R.id.iv_share_by_wechat)
	void shareByWechat() {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(targeURL);
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareImage(shareImg);
		mController.setShareMedia(weixinContent);
		shareWechatMethod(SHARE_MEDIA.WEIXIN);
	}

	@Click(R.id.iv_share_by_moments)
	void shareByMoments() {
		// For Moments the content is appended to the title after a newline, and the shareTitle
		// field itself is changed.
		shareTitle += "\n" + shareContent;
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTargetUrl(targeURL);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage(shareImg);
		mController.setShareMedia(circleMedia);
		shareWechatMethod(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/**
	 * 分享之后让分享框消失
	 * 
	 * @param share_media
	 */
	private void shareWechatMethod(SHARE_MEDIA share_media) {
		mController.postShare(this, share_media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// The sheet closes on completion whatever eCode is, so a failed share and a
				// successful one end the same way.
				cancelShare();
			}
		});
	}

	/**
	 * 分享之后让分享框消失
	 * 
	 * @param share_media
	 */
	private void shareMethodCommon(SHARE_MEDIA share_media) {

		mController.postShare(this, share_media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// As in shareWechatMethod, completion closes the sheet regardless of eCode.
				cancelShare();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO sign-in returns through this activity's result, and the handler registered for
		// requestCode, if any, receives it to finish authorisation.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 取消分享
	@Click(R.id.btn_cancel_share)
	void cancelShare() {
		// Cancel, a finished share and the back key all close with the pop-out animation.
		finish();
		aUtils.popOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.popOutAnimation(this);
	}

	// 微信分享到朋友圈
	private UMWXHandler wxCircleHandler;
}
