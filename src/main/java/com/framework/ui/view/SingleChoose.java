/*
 * An item of SingleChooseLorsavexDialog: the caller hands in the items, and the dialog shows each
 * one's name.
 */
package com.framework.ui.view;

public interface SingleChoose {
	String getName();
}
