// Stand-in for Umeng's social share SDK SSO handler: has a request code and registers itself; authorizes nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int mRequestCode;
	private String mTargetUrl;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * Registers this handler in the shared registry under its request code, as
	 * SocializeConfig.setSsoHandler does.
	 */
	public void addToSocialSDK() {
		new SocializeConfig().setSsoHandler(this);
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	/**
	 * Does nothing: there is no SSO login on this side.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
