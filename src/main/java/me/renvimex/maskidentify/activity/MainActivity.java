/*
 * Home screen that starts push, checks for an app update in the background, and sends taps to the
 * scan, ranking, message, share, about, feedback and store pages. Each network action runs a
 * @Background fetch, then a @UiThread handleResult overload that closes the progress dialog the
 * click opened. The update icon either launches the installed me.renvimex.masktime app or
 * downloads its APK. DownFile writes the file on a worker thread and posts what-codes 0 to 3 to
 * the Handler. The Handler reads the shared FileLength and DownedFileLength fields to drive the
 * progress bar.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import me.renvimex.maskidentify.MainApp;
import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.constant.NetConstant;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.network.result.MaskTimeUrlResult;
import me.renvimex.maskidentify.network.result.ShareContentResult;
import me.renvimex.maskidentify.network.result.SwitchResult;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.DialogUtils;
import me.renvimex.maskidentify.utils.DownloadUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends Activity {
	@ViewById(R.id.view_btn_more)
	View viewMoreBtn;// 更多按钮

	@ViewById(R.id.iv_to_update)
	ImageView ivToUpdate;// 下载按钮
	@ViewById(R.id.progressBar)
	ProgressBar progressBar;// 进度条

	@Bean(NetHandler.class)
	NetHandler mNetHandler;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Bean(MaskIdentifyUtils.class)
	MaskIdentifyUtils mUtils;

	@Bean(DialogUtils.class)
	DialogUtils dUtils;

	/**
	 * Bytes written so far in the current download. handleResult resets it to 0 before each
	 * DownFile, so the progress bar and the completion check start fresh.
	 */
	private int DownedFileLength = 0;
	/**
	 * Content length reported by the server, or -1 when the server sends none. It becomes the
	 * progress bar maximum and is the target for the completion check.
	 */
	private int FileLength;

	@AfterViews
	void init() {
		// 友盟推送
		// 在主进程中, 调用PushAgent.getInstance(context)接口初始化友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		// The update check makes network calls, so it runs on a worker thread.
		updateBg();
	}

	/**
	 * The update is checked only when the server version string is non-empty and differs from the
	 * local one. Only then is getSwitchUpdate asked whether the update is forced. A null result at
	 * either step ends the check silently.
	 */
	@Background
	void updateBg() {
		MaskTimeUrlResult versionResult = mNetHandler.getMaskTimeUrl();
		if (null != versionResult) {
			final String versionStr = versionResult.getVersion();
			if (!TextUtils.isEmpty(versionStr)) {
				final String localVersion = mUtils.getLocalVersion();
				if (!versionStr.equals(localVersion)) {
					SwitchResult result = mNetHandler
							.getSwitchUpdate(localVersion);
					if (null != result) {
						final int forced = result.getForced();// 是否强制更新
						// The listener is registered before any update call. When the dialog
						// reports status 6 and the update is forced, the home screen finishes.
						UmengUpdateAgent
								.setDialogListener(new UmengDialogButtonListener() {

									@Override
									public void onClick(int status) {
										switch (status) {
										case 6:
											if (forced == 1)
												finish();
											break;
										}
									}
								});
						// The value from getCurrentTime(false) acts as a gate. A non-forced update
						// is offered only when this value differs from the last saved one, and the
						// new value is saved right away, so repeat checks with the same value skip
						// the dialog.
						String updateDate = mUtils.getCurrentTime(false);
						if (0 == forced) {// 不强制更新时,当前时间和上次更新时间不一致时，执行更新
							if (!updateDate.equals(mUtils.getUpdateAPPDate())) {
								UmengUpdateAgent.update(this);
								mUtils.saveUpdateAPPDate(updateDate);
							}
						} else {// 强制更新时，只要有新版后台检测到即执行更新
							// A forced update ignores the saved value and is offered on every
							// check that finds a different version.
							UmengUpdateAgent.update(this);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so an install made while away is reflected when the user
		// returns.
		if (mUtils.checkApkExist("me.renvimex.masktime")) {
			ivToUpdate.setImageResource(R.drawable.btn_logo_download_homepage);
		}
	}

	@Click(R.id.iv_left_btn_home_page)
	void toScanBarCode() {
		if (mUtils.isNetworkConnected()) {
			ScanBarCodeActivity_.intent(this).start();
			aUtils.popInAnimation(this);
		} else {
			// Network error prompts
			toast();
		}
	}

	@Click(R.id.iv_right_btn_home_page)
	void toMore() {
		// Toggles the more menu between GONE and VISIBLE. An INVISIBLE state is left as it is.
		int visibility = viewMoreBtn.getVisibility();
		if (visibility == View.GONE) {
			viewMoreBtn.setVisibility(View.VISIBLE);
		} else if (visibility == View.VISIBLE) {
			viewMoreBtn.setVisibility(View.GONE);
		}
	}

	@Click(R.id.ll_about)
	void toAbout() {
		// The menu is hidden before navigating, so it is closed when the user comes back.
		viewMoreBtn.setVisibility(View.GONE);
		AboutUsActivity_.intent(this).start();
		aUtils.leftInAnimation(this);
	}

	@Click(R.id.ll_feedback)
	void toFeedback() {
		viewMoreBtn.setVisibility(View.GONE);
		FeedbackActivity_.intent(this).start();
		aUtils.leftInAnimation(this);
	}

	@Click(R.id.ll_praise)
	void toPraise() {
		viewMoreBtn.setVisibility(View.GONE);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Tries a market: URI first. If no app handles it, the web store page is tried, and the
		// toast appears only when neither resolves. resolveActivity keeps startActivity from being
		// called with no handler.
		Uri gpLink = Uri.parse("market://details?id=" + this.getPackageName());
		intent.setData(gpLink);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
			aUtils.leftInAnimation(this);
		} else {
			gpLink = Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ this.getPackageName());
			intent.setData(gpLink);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
				aUtils.leftInAnimation(this);
			} else {
				MainApp.toast(getString(R.string.toast_no_market_tip));
			}
		}
	}

	@Click(R.id.ll_share)
	void toShare() {
		viewMoreBtn.setVisibility(View.GONE);
		if (mUtils.isNetworkConnected()) {
			// The dialog is created here and passed through the background fetch, so handleResult
			// closes this same instance.
			Dialog dialog = new Dialog(MainActivity.this,
					R.style.Dialog_Fullscreen);
			dUtils.showProgressDialog(this, dialog);
			getShareContentBg(dialog);
		} else {
			// Network error prompts
			toast();
		}
	}

	@Background
	void getShareContentBg(Dialog dialog) {
		ShareContentResult result = mNetHandler.getShareContent(
				"-1",
				"11");
		handleResult(dialog, result);
	}

	@UiThread
	void handleResult(Dialog dialog, ShareContentResult result) {
		// The dialog closes on every outcome. A null result or a non-OK code leaves the user here
		// with no message.
		dialog.cancel();
		if (null != result
				&& NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
			ShareActivity_
					.intent(MainActivity.this)
					.fromWhere(253)
					.targeURL(result.getShortUrl()).start();
			aUtils.popInAnimation(MainActivity.this);
		}
	}

	@Click(R.id.iv_to_msg)
	void toMessagePage() {
		if (mUtils.isNetworkConnected()) {
			MessageListActivity_.intent(MainActivity.this).start();
			aUtils.leftInAnimation(MainActivity.this);
		} else {
			// Network error prompts
			toast();
		}
	}

	@Click(R.id.iv_to_list)
	void toRankingPage() {
		if (mUtils.isNetworkConnected()) {
			MaskRankingActivity_.intent(MainActivity.this).start();
			aUtils.leftInAnimation(MainActivity.this);
		} else {
			// Network error prompts
			toast();
		}
	}

	private void toast() {
		MainApp.toast(getString(R.string.toast_to_join_net));
	}

	@Click(R.id.iv_to_update)
	void update() {
		if (mUtils.checkApkExist("me.renvimex.masktime")) {
			// Reached only after checkApkExist reports the package. The flags start the app in its
			// own task, clear activities above its entry point and reset the task if needed.
			Intent intent = getPackageManager()
					.getLaunchIntentForPackage("me.renvimex.masktime");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		} else {
			Dialog dialog = new Dialog(MainActivity.this,
					R.style.Dialog_Fullscreen);
			dUtils.showProgressDialog(this, dialog);
			getApkUrlBg(dialog);
		}
	}

	@Background
	void getApkUrlBg(Dialog dialog) {
		// Uses the same getMaskTimeUrl call as the update check, here for its APK link.
		MaskTimeUrlResult result = mNetHandler.getMaskTimeUrl();
		handleResult(dialog, result);
	}

	/**
	 * The overload is chosen by the result type. A null result and a non-OK code both show the
	 * same link-failed toast.
	 */
	@UiThread
	void handleResult(Dialog dialog, MaskTimeUrlResult result) {
		dUtils.cancelDialog(dialog);
		if (null != result) {
			if (NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
				String urlString = result.getApkUrl();
				// Reset before each download, so a retry does not add to the previous attempt's
				// count.
				DownedFileLength = 0;
				DownFile(urlString);
			} else {
				MainApp.toast(getString(R.string.toast_get_link_failed));
			}
		} else {
			MainApp.toast(getString(R.string.toast_get_link_failed));
		}
	}

	/**
	 * Saves to the SD path plus /MaskIdentify/MaskTime.apk. FileOutputStream truncates any earlier
	 * file. It runs on a worker thread because it blocks on network reads.
	 */
	@Background
	void DownFile(String urlString) {
		HttpURLConnection con = null;
		String savePath = mUtils.getSDPath()
				+ "/MaskIdentify";
		savePath = mUtils.newDir(savePath);
		String path = savePath + "/MaskTime.apk";
		File file = new File(path);
		try {
			URL url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			if (con.getReadTimeout() == 5) {
				MainApp.toast(getString(R.string.toast_net_err));
			} else {
				InputStream is = con.getInputStream();
				Message message = new Message();
				OutputStream outstream = new FileOutputStream(file);
				byte[] buffer = new byte[256];
				con.connect();
				// Any status below 400 counts as success. The button is disabled and the bar shown
				// before data flows, and message 0 sets the bar maximum from FileLength.
				if (con.getResponseCode() < 400) {
					setUpdateImageView();
					FileLength = con.getContentLength();
					message.what = 0;
					handler.sendMessage(message);
					// 读到流结束为止：服务器可能不给长度(-1)
					int num;
					// Each read of up to 256 bytes posts message 1, so the bar advances per chunk.
					// The loop runs to end of stream, so a length of -1 still downloads fully.
					while ((num = is.read(buffer)) != -1) {
						outstream.write(buffer, 0, num);
						DownedFileLength = DownedFileLength + num;
						Message progressMessage = new Message();
						progressMessage.what = 1;
						handler.sendMessage(progressMessage);
					}
					Message resultMessage = new Message();
					// 流在给出的长度之前结束：下载失败，不打开安装
					resultMessage.what = DownedFileLength < FileLength ? 3 : 2;
					handler.sendMessage(resultMessage);
					outstream.close();
					is.close();
					con.disconnect();
				} else {
					MainApp.toast(getString(R.string.toast_time_out));
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure posts 3, so the button and bar are restored. A malformed URL only
			// logs.
			handler.sendEmptyMessage(3);
		}
	}

	// 描述：进度更新Handler
	// 动作：下载进度刷新
	private Handler handler = new Handler() {
		// 获取消息，刷新下载进度
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread. The shared fields are read when each message is handled, so
			// a progress update shows the latest count rather than the count when it was posted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressBar.setMax(FileLength);
					break;
				case 1:
					progressBar.setProgress(DownedFileLength);
					break;
				case 2:
					// 描述：下载完成
					setUpdateFinishImageView();
					DownloadUtils.openFile(MainActivity.this);
					MainApp.toast(getString(R.string.toast_down_load_finish));
					break;
				case 3:
					// 描述：下载失败，恢复按钮并提示
					setUpdateFinishImageView();
					MainApp.toast(getString(R.string.toast_net_err));
					break;
				}
			}
		}
	};

	@UiThread
	void setUpdateImageView() {
		// Disabled while downloading, so another tap cannot start a second download into the same
		// file.
		ivToUpdate.setEnabled(false);
		ivToUpdate.setImageResource(R.drawable.icon_update_homepage);
		progressBar.setVisibility(View.VISIBLE);
	}

	@UiThread
	void setUpdateFinishImageView() {
		ivToUpdate.setEnabled(true);
		ivToUpdate.setImageResource(R.drawable.btn_logo_homepage);
		progressBar.setVisibility(View.GONE);
	}
}
