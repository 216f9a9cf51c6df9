/*
 * The about page of the personal centre, showing the app's version name.
 */
package com.lorsavex.weixun.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lorsavex.framework.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	private TextView versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Order matters: findViewById() must set versionName before initView() writes to it.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		versionName = (TextView) findViewById(R.id.about_htv_versionname);
	}

	@Override
	protected void initView() {
		try {
			// Reads the version name of this app's own package; if the lookup throws, only the
			// stack trace is printed and the text keeps its layout value.
			versionName.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
