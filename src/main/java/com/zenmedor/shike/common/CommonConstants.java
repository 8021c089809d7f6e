/*
 * Holds app-wide static values: a save folder under the DCIM directory of external storage, and
 * fixed display-name arrays for categories and genders.
 */
package com.zenmedor.shike.common;

import android.os.Environment;

public class CommonConstants {
	public static String savePath = Environment.getExternalStorageDirectory() + "/DCIM/xiaozhuan/";
	
	/**
	 * @Description:全局分类
	 */
	public final static String[] categoryNames = { "水龟", "陆龟", "半水栖", "其他"};
	
	/**
	 * @Description:全局性别
	 */
	public final static String[] genderNames = { "公", "母", "未知"};
}
