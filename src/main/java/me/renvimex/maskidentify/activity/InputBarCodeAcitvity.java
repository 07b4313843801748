/*
 * Takes a bar code typed by the user, searches for it in the background and routes to a result
 * page. submit passes the raw text to getMaskInfo, which calls the search with the fixed arguments
 * "1" and "20" and hands the result to handleScanResult on the UI thread. There, an empty list or
 * any missing or failed response opens the not-found result page. One result opens its detail
 * page, and several open the search list along with the total and the search key.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.constant.NetConstant;
import me.renvimex.maskidentify.network.INetHandler;
import me.renvimex.maskidentify.network.NetHandler;
import me.renvimex.maskidentify.network.result.MaskResult;
import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.DialogUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 点击输入条形码按钮弹出的展示页面，输入信息，提交查询，并获取要分析的口罩结果
 */
@EActivity(R.layout.activity_input_bar_code)
public class InputBarCodeAcitvity extends Activity {

    // 入场动画工具类
    @Bean(AnimUtils.class)
    AnimUtils aUtils;

    // 自定义工具类
    @Bean(MaskIdentifyUtils.class)
    MaskIdentifyUtils mUtils;

    // 对话框工具类
    @Bean(DialogUtils.class)
    DialogUtils dUtils;

    // 自定义网络访问工具类
    // 访问网络
    @Bean(NetHandler.class)
    INetHandler mNetHandler;

    @ViewById(R.id.editText)
    EditText mEditText;

    @ViewById(R.id.tv_input_explain)
    TextView tvInputExplain;
    /**
     * 初始化页面，设置提示文字
     */
    @AfterViews
    void init() {
        tvInputExplain.setText(getString(R.string.input_bar_code_tip_text) + "\n"
                + getString(R.string.input_bar_code_tip_text1));
    }

    /**
     * 点击提交，开始查询该条形码对应的口罩情况，接着跳转到某个页面中
     */
    @Click(R.id.btnSubmit)
    void submit() {
        // The text is neither trimmed nor checked, so empty input is searched as well.
        String searchKey = mEditText.getText().toString();
        getMaskInfo(searchKey);
    }

    /**
     * 根据条形码获取口罩信息
     *
     * @param searchKey
     */
    @Background
    void getMaskInfo(String searchKey) {
        MaskResult result = mNetHandler.getMaskSearchResultLib(searchKey,
                "1", "20");
        handleScanResult(searchKey, result);
    }

    /**
     * 结果列表，若只有一条，直接跳转识别结果页面；若大于1条，跳转多条口罩查询结果页面
     *
     * @param result
     */
    @UiThread
    void handleScanResult(String searchKey, MaskResult result) {
        // Each missing layer (result, status, details array) and each non-OK code falls to
        // toNoDataPage, which shows the same screen as an empty array.
        if (result != null) {
            if (result.getStatus() != null) {
                if (NetConstant.RESPONSE_OK.equals(result.getStatus().getCode())) {
                    MaskDetail[] maskInfos = result.getMaskDetails();
                    if (maskInfos != null) {
                        // 口罩数量
                        int dataLen = maskInfos.length;
                        // dataLen为0或1，直接显示结果, 0表示出现无结果页面
                        if (dataLen == 0) {
                            // 显示空口罩页面
                            IdentifyResultActivity_.intent(this).state(1).start();
                        } else if(1 == dataLen){
                            // dataLen为1，直接展开
                            IdentifyResultActivity_.intent(this).parcelable(maskInfos[0]).start();
                            // This page finishes only when a result is shown. For zero results and
                            // for toNoDataPage it stays open, so going back returns to the typed
                            // code.
                            this.finish();
                        } else if (dataLen > 1) {
                            // dataLen大于1的话跳转到新页面，让用户自行选择
                            MaskSearchActivity_.intent(this).parcelables(maskInfos)
                                    .dataTotal(result.getTotal()).searchKey(searchKey).start();
                            // The total comes from the response, not from the array length, so it
                            // can differ from the number of details passed.
                            this.finish();
                        }
                    } else {
                        toNoDataPage();
                    }
                } else {
                    toNoDataPage();
                }
            }
            else {
                toNoDataPage();
            }
        } else {
            toNoDataPage();
        }
    }

    /**
     * This is the shared fallback for every failed response. IdentifyResultActivity shows its
     * not-found view when state is 1.
     */
    private void toNoDataPage() {
        IdentifyResultActivity_.intent(this).state(1).start();
    }

    /**
     * 返回按钮
     */
    @Click(R.id.iv_close_page)
    void finishActivity() {
        finish();
        // The pop-out animation runs after finish here and on the back key alike, so both exits
        // look the same.
        aUtils.popOutAnimation(this);
    }

    /**
     * 监听Back键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        aUtils.popOutAnimation(this);
    }
}
