// Stand-in for Umeng's social share SDK Sina Weibo SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 5701;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
