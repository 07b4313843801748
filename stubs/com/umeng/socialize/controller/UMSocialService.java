// Stand-in for Umeng's social share SDK service: keeps the share content and logs a share instead of posting it.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** The code postShare reports: nothing was shared. */
	public static final int CODE_NOT_SHARED = -1;

	private static final String TAG = "UMSocialService";

	private final SocializeConfig mConfig = new SocializeConfig();
	private BaseShareContent mShareContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareMedia(BaseShareContent shareContent) {
		mShareContent = shareContent;
	}

	/**
	 * Calls listener.onStart(), logs one line (tag "UMSocialService") naming the platform and the
	 * content last set, then calls listener.onComplete(platform, CODE_NOT_SHARED, entity).
	 */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		BaseShareContent content = mShareContent;
		boolean has = content != null;
		Log.i(TAG, "share platform=" + platform
				+ " title=" + (has ? content.getTitle() : null)
				+ " text=" + (has ? content.getShareContent() : null)
				+ " link=" + (has ? content.getTargetUrl() : null)
				+ " image=" + (has ? content.getShareImage() : null));
		if (listener != null) {
			// Never reports success: Umeng's service passes its success code once a platform takes
			// the share, while this stub always passes -1.
			listener.onComplete(platform, CODE_NOT_SHARED, new SocializeEntity());
		}
	}
}
