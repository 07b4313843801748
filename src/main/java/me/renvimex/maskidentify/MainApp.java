/*
 * Keeps the application instance in a static field and lets any caller show a long toast by
 * posting the text to a shared handler.
 */
package me.renvimex.maskidentify;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.androidannotations.annotations.EApplication;

// 提供全局上下文
@EApplication
public class MainApp extends Application {
    // 当前应用的上下文
    public static Context mContext;
    public static Activity mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // handleMessage builds each toast with this context, so it must be set before the first
        // message is handled.
        mContext = this;
    }

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    };

    public static void toast(String strMsg) {
        Message msg = new Message();
        msg.obj = strMsg;
        mHandler.sendMessage(msg);
    }
}
