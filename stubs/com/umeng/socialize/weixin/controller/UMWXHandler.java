// Stand-in for Umeng's social share SDK WeChat handler: for friends, or for Moments after setToCircle(true).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 5704;

	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(REQUEST_CODE);
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}
}
