/*
 * The screen every activity of the app extends: each one looks up its views in findViewById()
 * and wires them in initView(), both called from its own onCreate.
 */
package com.lorsavex.framework.activity.base;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

	/** 查找View */
	protected abstract void findViewById();

	/** 初始化View */
	protected abstract void initView();
}
