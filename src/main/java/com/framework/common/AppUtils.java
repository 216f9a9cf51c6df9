/*
 * Device facts that the HTTP client sends with every request.
 */
package com.framework.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class AppUtils {

	/**
	 * The subscriber id (IMSI) of the SIM, or an empty string where the system refuses it.
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}
}
