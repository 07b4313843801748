/*
 * Collects app-wide helpers: unit conversion, package and network checks, date strings, image URL
 * completion and storage paths. The last update-check date and the launch count survive restarts
 * because they are stored in named preference files through sUtils. The other helpers read from
 * the injected context on each call.
 */
package me.renvimex.maskidentify.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class MaskIdentifyUtils {
	@RootContext
	Context context;

	@Bean(SharedPreferencesUtils.class)
	SharedPreferencesUtils sUtils;

	/**
	 * 像素转换
	 * 
	 * @param dip
	 */
	public int dp2Pixels(float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3dp gives
		// 4.5 + 0.5 = 5.0, so the result is 5 pixels.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 获取本地的版本名
	 * 
	 * @return 获取失败时为 null
	 */
	public String getLocalVersion() {
		String version = null;
		try {
			PackageManager packageMgr = context.getPackageManager();
			PackageInfo info = packageMgr.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 补全图片url
	 * 
	 * @param url
	 */
	public String formatImgUrl(String url) {
		// A null url stays null, and an address starting with http passes through unchanged.
		// Anything else gets the fixed image host as a prefix, with a separator added only when
		// the path has no leading one, so "a.jpg" and "/a.jpg" produce the same result.
		String resultUrl = null;
		if (url != null) {
			if (url.startsWith("http")) {
				resultUrl = url;
			} else if (url.startsWith(File.separator)) {
				resultUrl = "http://masktime-images.b0.upaiyun.com" + url;
			} else {
				resultUrl = "http://masktime-images.b0.upaiyun.com"
						+ File.separator + url;
			}
		}
		return resultUrl;
	}

	/**
	 * 检测程序是否安装
	 * 
	 * @param packageName
	 *            (包名，如："com.****.****")
	 * @return true 已安装；false 未安装
	 */
	public boolean checkApkExist(String packageName) {
		boolean exists = false;
		// A null or empty name returns false without querying the package manager; a
		// NameNotFoundException also leaves the result false.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				exists = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return exists;
	}

	/**
	 * Check if there is any connectivity
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as not
		// connected.
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 当前日期
	 * @param detail false 表示年月日，true 表示年月日时分秒
	 */
	public String getCurrentTime(boolean detail) {
		String dateFormat = "yyyy-MM-dd";
		if (detail) {
			dateFormat = "yyyy-MM-dd HH:mm:ss";
		}
		// The pattern is formatted in the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(new Date());
	}


	/**
	 * 保存关于检查更新时间
	 * @param date
	 */
	public void saveUpdateAPPDate(String date) {
		sUtils.setString("updateAbout", "updateAPPDate", date);
	}

	/**
	 * 读取关于检查更新时间
	 */
	public String getUpdateAPPDate() {
		return sUtils.getString("updateAbout", "updateAPPDate");
	}



	/**
	 * 保存app启动次数
	 */
	public void saveAppStartCnt(){
		// getInt returns -1 for a missing key, so the first call stores 0, the second stores 1,
		// and so on.
		sUtils.setInt("AppStart","cnt",getAppStartCnt()+1);
	}

	/**
	 *读取app启动次数
	 */
	public int getAppStartCnt(){
		return sUtils.getInt("AppStart","cnt");
	}

	/**
	 * Get sd卡根目录
	 * 
	 * @return sd卡不存在时为 null
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? null : sdDir.toString();

	}

	/**
	 * 在sd卡上新建目录
	 * 
	 * @param dirStr
	 *            目录结构，绝对路径
	 */
	public String newDir(String dirStr) {
		// The directory and any missing parents are created only when nothing exists at the path;
		// the input string is returned unchanged in every case.
		File file = new File(dirStr);
		// 判断文件夹是否存在
		if (!file.exists() && !file.isDirectory()) {
			// 如果文件夹不存在，则创建新的的文件夹
			file.mkdirs();
		}
		return dirStr;
	}
}
