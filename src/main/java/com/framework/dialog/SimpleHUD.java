/*
 * A small HUD dialog with an image and a message, one at a time: showing another replaces the
 * one on screen. The loading HUD stays until dismiss() or the next HUD; the error, success and
 * info HUDs close by themselves after a short while.
 */
package com.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;

public class SimpleHUD {

	/** 自动关闭前显示的毫秒数 */
	private static final int DISMISS_DELAY = 1500;

	private static Dialog dialog;

	private static Handler handler = new Handler(Looper.getMainLooper());

	private static final Runnable DISMISS = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
		show(context, msg, R.drawable.framework_dialog_simplehud_spinner, cancelable);
	}

	public static void showErrorMessage(Context context, String msg) {
		show(context, msg, R.drawable.framework_dialog_simplehud_error, true);
		handler.postDelayed(DISMISS, DISMISS_DELAY);
	}

	public static void showSuccessMessage(Context context, String msg) {
		show(context, msg, R.drawable.framework_dialog_simplehud_success, true);
		handler.postDelayed(DISMISS, DISMISS_DELAY);
	}

	public static void showInfoMessage(Context context, String msg) {
		show(context, msg, R.drawable.framework_dialog_simplehud_info, true);
		handler.postDelayed(DISMISS, DISMISS_DELAY);
	}

	private static void show(Context context, String msg, int imageId, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context, R.style.SimpleHUD);
		dialog.setContentView(R.layout.framework_dialog_simplehud);
		((ImageView) dialog.findViewById(R.id.simplehud_image)).setImageResource(imageId);
		((TextView) dialog.findViewById(R.id.simplehud_message)).setText(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void dismiss() {
		handler.removeCallbacks(DISMISS);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
