/*
 * Small helpers shared by the screens: a short toast and the mobile number check.
 */
package com.lorsavex.weixun.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

public class CommonTools {

	/** 中国大陆手机号：11位，以1开头，第二位为3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isMobileNO(String mobiles) {
		return MOBILE.matcher(mobiles).matches();
	}
}
