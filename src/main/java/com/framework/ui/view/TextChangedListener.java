/*
 * Callback that receives the new text whenever it changes.
 */
package com.framework.ui.view;

/**
 * 文字改变事件接口
 */
public interface TextChangedListener {
	void textchanged(String text);
}
