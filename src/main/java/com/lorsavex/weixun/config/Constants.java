/*
 * Shared constants: broadcast action strings used between components, storage paths built from the
 * external storage root when the class loads, and screen metrics with fallback values that are not
 * final, so other code can overwrite them.
 */
package com.lorsavex.weixun.config;

import android.os.Environment;

public class Constants {
	/**
	 * 发送当前地址
	 */
	public static String ACTION_SETUP_NOWLOCAL = "com.shezhi.dangqianweizhi";
	/**
	 * 刷新通讯录
	 */
	public static String ACTION_FLUSE_TEL = "com.fluse.shuaxin";
	/*** SD卡路径 **/
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/*** 基础文件夹路径 **/
	public static final String BASE_PATH = SD_PATH + "/iTau/weixun/";
	/*** 缓存图片路径 **/
	public static final String BASE_IMAGE_CACHE = BASE_PATH
			+ "cache/weixun/images/";

	/*** 屏幕高度 **/
	public static int SCREEN_HEIGHT = 800;

	public static int SCREEN_WIDTH = 480;
	/*** 屏幕密度 **/
	public static float SCREEN_DENSITY = 1.5f;
}
