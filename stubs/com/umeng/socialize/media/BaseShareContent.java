// Stand-in for Umeng's social share SDK share content: the text, link, title and image of one share.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private String mShareContent;
	private String mTargetUrl;
	private String mTitle;
	private UMImage mShareImage;

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setShareImage(UMImage shareImage) {
		mShareImage = shareImage;
	}

	public UMImage getShareImage() {
		return mShareImage;
	}
}
