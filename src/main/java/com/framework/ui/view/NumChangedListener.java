/*
 * Callback that receives the new integer whenever a number changes.
 */
package com.framework.ui.view;

/**
 * 数字改变事件接口
 * 
 */
public interface NumChangedListener {
	void numchanged(int value);
}
