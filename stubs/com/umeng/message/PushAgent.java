// Stand-in for Umeng's push SDK: keeps that push was enabled and told of the app start.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;

	private final Context mAppContext;
	private boolean mEnabled;
	private boolean mAppStarted;

	private PushAgent(Context appContext) {
		mAppContext = appContext;
	}

	/**
	 * One agent per application: any context of the same app gives the same agent.
	 */
	public static synchronized PushAgent getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mAppContext != appContext) {
			sInstance = new PushAgent(appContext);
		}
		return sInstance;
	}

	public void enable() {
		// Only sets a flag, while Umeng's PushAgent registers the device for push messages here.
		mEnabled = true;
	}

	public void onAppStart() {
		mAppStarted = true;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public boolean isAppStarted() {
		return mAppStarted;
	}
}
