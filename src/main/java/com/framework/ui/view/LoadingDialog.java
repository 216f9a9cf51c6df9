/*
 * Progress dialog with a custom layout whose text line shows a caller-chosen message; touching
 * outside does not dismiss it, and Back cancels it.
 */
package com.framework.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;

/**
 * 自定义进度条显示的信息
 * 
 */
public class LoadingDialog extends ProgressDialog {

	private String title;

	public LoadingDialog(Context context, String title) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(false);
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_view_dialog_loading);
	}

	/**
	 * The text is set here, not in the constructor, because the text view exists only once
	 * onCreate has set the layout.
	 */
	@Override
	public void onAttachedToWindow() {
		((TextView) findViewById(R.id.loading_text)).setText(title);
		super.onAttachedToWindow();
	}

	/**
	 * Call only after the dialog has been created, for the same reason.
	 */
	public void updateTitle(String title) {
		((TextView) findViewById(R.id.loading_text)).setText(title);
	}

	/**
	 * Override onKeyDown method to call cancel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.cancel();
			res = false;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}
}
