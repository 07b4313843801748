// Stand-in for Umeng's social share SDK image: names a drawable resource or an image file.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int mResId;
	private final String mFilePath;

	public UMImage(Context context, int resId) {
		mResId = resId;
		mFilePath = null;
	}

	public UMImage(Context context, String filePath) {
		mResId = 0;
		mFilePath = filePath;
	}

	/**
	 * @return "UMImage(res=<id>)" or "UMImage(file=<path>)"
	 */
	@Override
	public String toString() {
		if (mFilePath != null) {
			return "UMImage(file=" + mFilePath + ")";
		}
		return "UMImage(res=" + mResId + ")";
	}
}
