/*
 * The help page of the personal centre.
 */
package com.lorsavex.weixun.activity;

import android.os.Bundle;

import com.lorsavex.framework.activity.base.BaseActivity;

/**
 * All of the content comes from activity_help, so both BaseActivity hooks are empty and onCreate
 * does not call them.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}
}
