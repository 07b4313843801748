// Stand-in for Umeng's social share SDK QQ SSO handler.
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 5702;

	public UMQQSsoHandler(Context context, String appId, String appKey) {
		super(REQUEST_CODE);
	}
}
