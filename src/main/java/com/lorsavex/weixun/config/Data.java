/*
 * Column-name strings for cursor queries, kept as public static fields so all query code uses one
 * spelling.
 */
package com.lorsavex.weixun.config;

public class Data {
	// ID
	public static String _ID = "_id";
	public static String DISPLAY_NAME = "display_name";
	public static String DATA1 = "data1";
	public static String DATA2 = "data2";
	public static String RAW_CONTACT_ID = "raw_contact_id";
	// 数据类型
	public static String MIMETYPE = "mimetype";
}
