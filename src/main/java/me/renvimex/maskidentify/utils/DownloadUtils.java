/*
 * Hands the downloaded apk at a fixed external-storage path to the system package installer,
 * through an ACTION_VIEW intent carrying the apk MIME type.
 */
package me.renvimex.maskidentify.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 下载完成后的处理
 */
public class DownloadUtils {
	/**
	 * 用系统安装程序打开下载好的口罩时代apk(SD卡根目录/MaskIdentify/MaskTime.apk)
	 */
	public static void openFile(Activity activity) {
		// The path is fixed, so the download must have been saved to exactly this location.
		File file = new File(Environment.getExternalStorageDirectory() + "/MaskIdentify/MaskTime.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer run in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The apk MIME type is what routes the intent to the package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
