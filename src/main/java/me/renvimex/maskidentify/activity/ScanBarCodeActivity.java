/*
 * Runs a camera barcode scanner and, when a code is decoded, looks it up on the server and opens a
 * result page chosen by how many matches come back. The camera opens only once a preview surface
 * exists: onResume either starts it at once or waits for surfaceCreated, and onPause stops the
 * capture handler and closes the camera driver. The capture handler reports each decode to
 * handleDecode, which beeps, vibrates and draws the captured bitmap. getMaskInfo then queries in
 * the background, and handleScanResult routes on the UI thread. The beep player is created on
 * resume and lives until onDestroy.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import me.renvimex.maskidentify.MainApp;
import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.constant.NetConstant;
import me.renvimex.maskidentify.network.INetHandler;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.network.result.MaskResult;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.DialogUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;
import me.renvimex.maskidentify.zxing.camera.CameraManager;
import me.renvimex.maskidentify.zxing.decoding.CaptureActivityHandler;
import me.renvimex.maskidentify.zxing.decoding.InactivityTimer;
import me.renvimex.maskidentify.zxing.view.ViewfinderView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 扫描条形码/二维码的Activity
 * 
 */
@EActivity(R.layout.activity_scan_bar_code)
public class ScanBarCodeActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Set in init to the most recently initialised scanner.
	 */
	public static ScanBarCodeActivity instance = null;

	private CaptureActivityHandler handler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
	 * camera at once or registers for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Both are reset to null in each onResume and passed unchanged to the capture handler; nothing
	 * in this class sets them to anything else.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Applied to both the left and the right channel of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/** 震动持续时间(毫秒) */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Starts as MainApp.mCurrentActivity in init and can be replaced through setParentActivity.
	 */
	private Activity parent;

	@ViewById(R.id.iv_close)
	ImageView ivClose;

	@ViewById(R.id.tv_back_to_main)
	TextView tvBackToMain;

	@ViewById(R.id.viewfinder_view)
	ViewfinderView viewfinderView;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Bean(NetHandler.class)
	INetHandler mNetHandler;

	@Bean(MaskIdentifyUtils.class)
	MaskIdentifyUtils mUtils;

	@Bean(DialogUtils.class)
	DialogUtils dUtils;

	/**
	 * 是否为上传模式
	 */
	@Extra
	boolean uploadMode = false;

	@AfterViews
	void init() {
		instance = this;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		parent = MainApp.mCurrentActivity;
		// Initialises the shared camera manager that initCamera and onPause later reach through
		// CameraManager.get().
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * 设置 上一级 Activity
	 * 
	 * @param parent
	 */
	public void setParentActivity(Activity parent) {
		this.parent = parent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// With no surface yet, the activity registers as its callback and surfaceCreated opens
			// the camera; the push-buffer type is the setting used for camera preview surfaces.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
		// this resume, while vibration is switched on regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Stops the decode work and drops the handler, so the next initCamera builds a fresh
			// one.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// An IOException while opening leaves no handler and shows nothing; a
			// RuntimeException, which the camera throws when it cannot be opened, shows the dialog
			// that lets the user leave the page.
			return;
		} catch (RuntimeException e) {
			showCameraForbidDialog();
			return;
		}
		// An existing handler is kept, so repeated calls while resumed never build a second one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation after a surfaceDestroyed opens the camera.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@UiThread
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The user gets sound and vibration before the network lookup starts.
		playBeepSoundAndVibrate();
		String barCode = rawResult.getText();
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		// 根据条形码信息，到服务器查询口罩信息
		getMaskInfo(barCode);
	}

	// 将扫描/输出 的条形码信息，到服务器请求数据(后台)
	@Background
	void getMaskInfo(String barCode) {
		// Asks for page "1" with size "20", using the raw decoded text as the search key.
		MaskResult result = mNetHandler.getMaskSearchResultLib(barCode, "1", "20");
		handleScanResult(barCode, result);
	}

	@UiThread
	void handleScanResult(String barCode, MaskResult result) {
		// A null result, a missing status, a non-OK code or a null array all leave the scanner
		// screen as it is, with no message.
		if (null != result && result.getStatus() != null) {
			if (NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
				MaskDetail[] maskInfos = result.getMaskDetails();
				if (maskInfos != null) {
					int dataLen = maskInfos.length;
					if (0 == dataLen) {// 暂无数据，跳转到无结果的识别结果界面
						// Zero matches opens the result page in state 1 without finishing, so
						// going back returns to the scanner.
						IdentifyResultActivity_.intent(this).state(1).start();
					} else if (1 == dataLen) {// 有且仅有一条数据，直接跳转到查询结果界面
						IdentifyResultActivity_.intent(this).parcelable(maskInfos[0]).start();
						finish();
					} else if (dataLen > 1) {// 多条数据，跳转到模糊搜索列表界面
						// More than one match hands the matches, the server total and the scanned
						// code to the search list, then closes the scanner.
						MaskSearchActivity_.intent(this).parcelables(maskInfos).dataTotal(result.getTotal())
								.searchKey(barCode).start();
						finish();
					}
				}
			}
		}
	}

	/**
	 * 初始化发声模块
	 */
	private void initBeepSound() {
		// The player is created once and reused on later resumes until onDestroy releases it; when
		// playBeep is false, none is created.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor is closed once the data source is set; on an IOException the
				// player is dropped, so playBeepSoundAndVibrate skips the sound.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 播放声音和振动
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			// Vibrates for VIBRATE_DURATION, 200 ms.
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * 声音播放完毕
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		// When the beep has finished playing, rewind to queue up another one.
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	// 以手动方式提交
	@Click(R.id.iv_input)
	void manuallySubmit() {
		// Opens manual entry without finishing the scanner, so coming back runs onResume and
		// reopens the camera.
		InputBarCodeAcitvity_.intent(this).start();
		aUtils.popInAnimation(this);
	}

	/**
	 * 相机不能用的退出对话框
	 */
	private void showCameraForbidDialog() {
		// Reuses the upload dialog layout: the tip becomes the camera-forbidden message, the left
		// button and divider are hidden, and the right button, relabelled, closes the scanner and
		// then the dialog.
		final Dialog dialog = new Dialog(ScanBarCodeActivity.this, R.style.Dialog_Fullscreen);
		dUtils.initDialog(this, dialog, R.layout.dialog_error_mask_info_upload_ok);
		TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
		TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_start_right_now);
		TextView tvRight = (TextView) dialog.findViewById(R.id.tv_close_dialog);
		View view = dialog.findViewById(R.id.view_divider);
		tvTip.setText(getString(R.string.scan_camera_forbid));
		view.setVisibility(View.GONE);
		tvLeft.setVisibility(View.GONE);
		tvRight.setText(R.string.input_bar_code_btn_ok_text);
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				aUtils.popOutAnimation(ScanBarCodeActivity.this);
				dialog.cancel();
			}
		});
		dialog.show();
	}

	// 点击关闭
	@Click(R.id.iv_close)
	void close() {
		finish();
		aUtils.popOutAnimation(this);
	}
}
