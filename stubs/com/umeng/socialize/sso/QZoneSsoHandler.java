// Stand-in for Umeng's social share SDK QQ Zone SSO handler.
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

	private static final int REQUEST_CODE = 5703;

	public QZoneSsoHandler(Context context, String appId, String appKey) {
		super(REQUEST_CODE);
	}
}
