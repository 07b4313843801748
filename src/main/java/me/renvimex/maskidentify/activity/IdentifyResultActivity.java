/*
 * Shows the result of a mask lookup and offers sharing and the install of a companion app. init
 * picks one of three displays from the extras: the not-found view when state is 1, otherwise a
 * safe or unsafe look chosen by the mask's tag. Sharing captures the share area to an image file
 * while a background request fetches a short link, then opens ShareActivity_. The install button
 * either launches the installed app or fetches an APK link in the background and downloads it.
 * During the download, DownFile reports progress to a handler through the shared FileLength and
 * DownedFileLength fields.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import me.renvimex.maskidentify.MainApp;
import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.constant.Common;
import me.renvimex.maskidentify.constant.NetConstant;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.network.result.MaskTimeUrlResult;
import me.renvimex.maskidentify.network.result.ShareContentResult;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.DialogUtils;
import me.renvimex.maskidentify.utils.DownloadUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;
import me.renvimex.maskidentify.utils.ScreenShortUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 口罩识别结果页面
 */
@EActivity(R.layout.activity_indentify_result)
public class IdentifyResultActivity extends Activity {
    // 从前页面传入的状态值：识别失败
    @Extra("state")
    int state;

    /**
     * Expected to hold a MaskDetail, because init casts it without checking.
     */
    @Extra("parcelable")
    Parcelable parcelable;

    // 动画工具类
    @Bean(AnimUtils.class)
    AnimUtils aUtils;

    // 对话框工具类
    @Bean(DialogUtils.class)
    DialogUtils dUtils;

    // 自定义工具类
    @Bean(MaskIdentifyUtils.class)
    MaskIdentifyUtils mUtils;

    // 自定义网络访问工具类
    @Bean(NetHandler.class)
    NetHandler mNetHandler;

    @Bean(ScreenShortUtils.class)
    ScreenShortUtils sUtils;

    // 口罩详情对象
    private MaskDetail mask;

    // 显示口罩详细信息控件
    @ViewById(R.id.tv_mask_name)
    TextView tvMaskName;
    @ViewById(R.id.iv_mask_cover)
    ImageView ivMaskCover;
    @ViewById(R.id.tv_mask_brand)
    TextView tvBrand;
    @ViewById(R.id.tv_mask_tip1)
    TextView tvMaskTip1;
    @ViewById(R.id.ll_identify_bg)
    LinearLayout llIdentifyBg;
    @ViewById(R.id.iv_identify_result_icon)
    ImageView ivIdentifyIcon;
    @ViewById(R.id.iv_barrier)
    ImageView ivBarrier;
    @ViewById(R.id.tv_info_source)
    TextView tvInfoSource;
    @ViewById(R.id.iv_share_identify_safe)
    ImageView ivToShare;
    @ViewById(R.id.fl_share_view)
    View shareView;
    // 空数据页面
    @ViewById(R.id.view_no_such_mask)
    View viewNoSuchMask;

    // 标签栏更新控件
    @ViewById(R.id.iv_to_update)
    ImageView ivToUpdate;
    @ViewById(R.id.progressBar)
    ProgressBar progressBar;
    // 标签栏更新提示
    @ViewById(R.id.ll_to_update_tip)
    LinearLayout llToUpdateTip;
    //分享提示
    @ViewById(R.id.ll_share_tip)
    LinearLayout llShareTip;

    // 下载文件总长度和已下载长度
    private int FileLength;
    /**
     * Written by the background download and read by the handler on progress messages. It is reset
     * to 0 before each download.
     */
    private int DownedFileLength = 0;
    @Override
    protected void onResume() {
        super.onResume();
        // 判断口罩时代是否安装，若已安装隐藏提示
        if (mUtils.checkApkExist("me.renvimex.masktime")) {
            // Runs on every resume, so coming back after installing the app hides the download
            // tip.
            llToUpdateTip.setVisibility(View.GONE);
            ivToUpdate.setImageResource(R.drawable.btn_logo_download_unknownpage);
        }
    }

    /**
     * 初始化页面
     */
    @AfterViews
    void init() {
        // 若没有口罩对象显示无口罩页面
        if (1 == state) {
            // State 1 is checked first, so a parcelable passed alongside it is ignored and mask
            // stays null.
            viewNoSuchMask.setVisibility(View.VISIBLE);
        } else if (parcelable != null) {
            mask = (MaskDetail) parcelable;
            // Only tags 0 and 1 get their own look. Any other tag keeps the layout defaults, while
            // cover, name and brand are still filled in.
            int tag = mask.getTag();
            // 标志为0：隐藏栏杆，图标为天使
            if (0 == tag) {
                ivBarrier.setVisibility(View.GONE);
                ivIdentifyIcon.setImageResource(R.drawable.icon_angle);
            } else if (1 == tag) {
                // 显示最上面Bar的分享按钮
                ivToShare.setVisibility(View.VISIBLE);
                // 显示底部分享提示
                llShareTip.setVisibility(View.VISIBLE);
                // 显示中间栏杆，设置显示背景为红色，标志图标换成恶魔
                ivBarrier.setVisibility(View.VISIBLE);
                ivIdentifyIcon.setImageResource(R.drawable.icon_evil);
                llIdentifyBg.setBackgroundResource(R.drawable.img_jail_red);
                // 显示不安全提示
                tvMaskTip1.setText(mask.getEffect());
                // The source line is the localized label followed directly by the mask's source
                // text, with no separator added.
                tvInfoSource.setText(getString(R.string.ranking_mask_source_text) + mask.getSource());
            }
            // 显示口罩封面信息, 品牌信息
            Picasso.with(this).load(mUtils.formatImgUrl(mask.getPositiveImage()))
                    .placeholder(R.drawable.loading_mask).into(ivMaskCover);
            tvMaskName.setText(mask.getMaskName());
            tvBrand.setText(mask.getBrand());
        }
    }

    /**
     * 点击分享，由分享页面完成分享的动作
     */
    @Click(R.id.iv_share_identify_safe)
    void toShare() {
        Dialog dialog = new Dialog(IdentifyResultActivity.this, R.style.Dialog_Fullscreen);
        // The dialog is shown before the background request starts, and handleResult cancels it
        // whether or not the request succeeded.
        dUtils.showProgressDialog(this, dialog);
        getShareContentBg(dialog);
        // 截取分享区域并保存为图片
        Bitmap bitmap = sUtils.takeScreenShot(this, shareView);
        String path = mUtils.newDir(mUtils.getSDPath() + Common.IMG_URL) + File.separator + "share_image_0.png";
        sUtils.savePic(bitmap, path);
    }

    /**
     * 调取方法获取分享内容
     */
    @Background
    void getShareContentBg(Dialog dialog) {
        // Runs off the UI thread and hands the result to the matching handleResult overload, which
        // the annotation runs back on the UI thread.
        ShareContentResult result = mNetHandler.getShareContent(mask.getMaskId() + "", "12");
        handleResult(dialog, result);
    }

    @UiThread
    void handleResult(Dialog dialog, ShareContentResult result) {
        dialog.cancel();
        // A null result or any status code other than RESPONSE_OK just closes the dialog. Only
        // success opens the share page with the returned short URL.
        if (result != null && NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
            ShareActivity_.intent(this)
                    .fromWhere(252)
                    .targeURL(result.getShortUrl()).start();
            aUtils.popInAnimation(this);
        }
    }

    /**
     * 触发APK下载行为
     */
    @Click(R.id.iv_to_update)
    void update() {
        // 先判断是否安装，若没安装，下载，若安装，直接打开
        if (!mUtils.checkApkExist("me.renvimex.masktime")) {
            Dialog dialog = new Dialog(IdentifyResultActivity.this, R.style.Dialog_Fullscreen);
            dUtils.showProgressDialog(this, dialog);
            getApkUrlBg(dialog);
        } else {
            Intent intentMask = getPackageManager()
                    .getLaunchIntentForPackage("me.renvimex.masktime");
            // These flags start the other app in its own task, or bring its task forward and clear
            // activities above its launch activity, instead of stacking it onto this app's task.
            intentMask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intentMask);
        }
    }

    /**
     * 调取方法获取apk下载链接
     */
    @Background
    void getApkUrlBg(Dialog dialog) {
        MaskTimeUrlResult result = mNetHandler.getMaskTimeUrl();
        // This shares a name with the share handler, and Java picks this overload from the
        // MaskTimeUrlResult type.
        handleResult(dialog, result);
    }

    @UiThread
    void handleResult(Dialog dialog, MaskTimeUrlResult maskTimeUrlResult) {
        dUtils.cancelDialog(dialog);
        if (maskTimeUrlResult != null) {
            if (NetConstant.RESPONSE_OK.equals(maskTimeUrlResult.getStatus().getCode())) {
                String urlString = maskTimeUrlResult.getApkUrl();
                // Reset before the download starts so the count from an earlier attempt does not
                // carry over into the progress bar.
                DownedFileLength = 0;
                DownFile(urlString);
            } else {
                MainApp.toast(getString(R.string.toast_get_link_failed));
            }
        } else {
            MainApp.toast(getString(R.string.toast_get_link_failed));
        }
    }

    @Background
    void DownFile(String urlString) {
        File file = null;
        // Reads in 256-byte chunks, and each chunk posts one progress message.
        byte[] buffer = new byte[256];
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        Message msg = null;
        try {
            // The APK always goes to MaskTime.apk in a MaskIdentify folder under the storage path,
            // and FileOutputStream replaces any earlier file there.
            String savePath = mUtils.getSDPath() + "/MaskIdentify";
            String savePathString = mUtils.newDir(savePath)
                    + "/MaskTime.apk";
            file = new File(savePathString);
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            if (conn.getReadTimeout() == 5) {
                MainApp.toast(this.getString(R.string.toast_net_err));
                return;// 自定义错误信息
            }
            inputStream = conn.getInputStream();
            msg = new Message();
            fileOutputStream = new FileOutputStream(file);
            conn.connect();
            int responseCode = conn.getResponseCode();
            // A status of 400 or above only shows a toast. The button and tip are left as they
            // were, because setUpdateImageView has not run yet.
            if (responseCode >= 400) {
                MainApp.toast(this.getString(R.string.toast_time_out));// 错误信息
            } else {
                // 下载中的提示
                setUpdateImageView();
                // getContentLength returns -1 when the server sends no length, and message 0 then
                // sets the bar's maximum to that value.
                FileLength = conn.getContentLength();
                msg.what = 0;
                handler.sendMessage(msg);
                // 读到流结束为止：服务器可能不给长度(-1)
                int length;
                // Each pass adds the bytes read to DownedFileLength and posts message 1, which
                // sets the bar to the running total.
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                    DownedFileLength = DownedFileLength + length;
                    msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                msg = new Message();
                // 流在给出的长度之前结束：下载失败，不打开安装
                msg.what = DownedFileLength < FileLength ? 3 : 2;
                handler.sendMessage(msg);
                fileOutputStream.close();
                inputStream.close();
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure at any step, including connecting or writing, sends 3 so the button
            // is restored and an error is shown. A malformed URL is only logged.
            handler.sendEmptyMessage(3);
            return;
        }
    }

    @UiThread
    void setUpdateImageView() {
        // Disabled while downloading so a second tap cannot start another download into the same
        // file.
        ivToUpdate.setEnabled(false);
        ivToUpdate.setImageResource(R.drawable.btn_logo_update_unkonwpage);
        progressBar.setVisibility(View.VISIBLE);
        llToUpdateTip.setVisibility(View.GONE);
    }

    @UiThread
    void setUpdateFinishImageView() {
        ivToUpdate.setEnabled(true);
        ivToUpdate.setImageResource(R.drawable.btn_logo);
        progressBar.setVisibility(View.GONE);
        llToUpdateTip.setVisibility(View.VISIBLE);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are handled on the thread that created this handler, which is the
            // activity's thread, so the views can be changed here.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        progressBar.setMax(FileLength);
                        break;

                    case 1:
                        progressBar.setProgress(DownedFileLength);
                        break;
                    case 2:
                        // 当下载完成时
                        // 显示APK可点击图片
                        setUpdateFinishImageView();
                        // 打开APK
                        DownloadUtils.openFile(IdentifyResultActivity.this);
                        MainApp.toast(getString(R.string.toast_down_load_finish));
                        break;
                    case 3:
                        // 下载失败：恢复按钮并提示
                        setUpdateFinishImageView();
                        MainApp.toast(getString(R.string.toast_net_err));
                        break;
                }
            }
        }
    };

    /**
     * 返回按钮
     */
    @Click(R.id.iv_back_identify_safe)
    void back() {
        finish();
        aUtils.leftOutAnimation(this);
    }

    /**
     * 监听Back键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        aUtils.leftOutAnimation(this);
    }
}
