/*
 * Asks whether to download the newer version; the buttons are reported to the listener.
 */
package com.framework.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorsavex.weixun.activity.R;

public class UpgradeDialog extends Dialog {

	private DialogItemClickedListener listener;

	public UpgradeDialog(Context context, DialogItemClickedListener listener) {
		// The listener is stored as given and both buttons call it with no null check, so a
		// listener must be passed in.
		super(context, R.style.dialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_update_dialog_upgrade);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither button closes the dialog by itself; the listener gets this dialog so it
				// can dismiss it or keep it open.
				listener.onConfirmClicked(UpgradeDialog.this);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancelClicked(UpgradeDialog.this);
			}
		});
	}

	/**
	 * Implemented by the screen that shows the dialog; each callback receives the dialog whose
	 * button was tapped.
	 */
	public static interface DialogItemClickedListener {
		public void onConfirmClicked(UpgradeDialog dialog);

		public void onCancelClicked(UpgradeDialog dialog);
	}
}
