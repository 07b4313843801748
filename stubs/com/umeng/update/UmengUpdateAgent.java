// Stand-in for Umeng's update SDK: shows a plain new-version dialog and reports the button pressed; downloads nothing.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 5;
	private static final int STATUS_NOT_NOW = 6;

	private static UmengDialogButtonListener sDialogListener;

	private UmengUpdateAgent() {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		sDialogListener = listener;
	}

	/**
	 * May be called from any thread; the dialog is shown on the main thread. The context must be an
	 * Activity.
	 */
	public static void update(final Context context) {
		// Shows the dialog on every call without asking any server, unlike Umeng's update agent,
		// which first checks for a newer version and shows nothing when the app is current.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				new AlertDialog.Builder(context)
						.setTitle("New version")
						.setMessage("A new version is available. Update now?")
						.setPositiveButton("Update now", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								report(STATUS_UPDATE);
							}
						})
						.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								report(STATUS_NOT_NOW);
							}
						})
						.show();
			}
		});
	}

	private static void report(int status) {
		UmengDialogButtonListener listener = sDialogListener;
		if (listener != null) {
			listener.onClick(status);
		}
	}
}
