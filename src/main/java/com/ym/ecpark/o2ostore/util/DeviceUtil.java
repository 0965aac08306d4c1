/*
 * Reads device facts: the model name, hidden system properties fetched by reflection, and a vendor
 * code derived from the manufacturer string and one property. getRomType depends on
 * getSystemProperty, which returns null on any failure. A null, empty or non-numeric property
 * therefore counts as no match and keeps the default code.
 */
package com.ym.ecpark.o2ostore.util;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtil {

	private static Uri SMS_URI = Uri.parse("content://sms/");

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 通过反射调用 Build.getString 读取系统属性
     * huawei : ro.build.hw_emui_api_level
	 */
	public static String getSystemProperty(String property) {
        try {
            // getString is not public API, so it is looked up and made accessible by reflection;
            // any failure, including a missing method, is caught and yields null.
            Method method = Build.class.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            String result = (String) method.invoke(null, property);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 厂商类型: 1001 其他, 1002 小米, 1003 华为(EMUI API 级别 >= 10)
     */
    public static int getRomType() {
        int mType = 1001;
        // The manufacturer is compared ignoring case; any other maker keeps the default code.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI"))
        {
            String property = DeviceUtil.getSystemProperty("ro.build.hw_emui_api_level");
            // isDigitsOnly guards parseInt, so null or a value such as "9.1" keeps 1001; for
            // example "11" parses to 11, which is at least 10 and gives 1003, while "9" stays
            // 1001.
            if (!TextUtils.isEmpty(property) && TextUtils.isDigitsOnly(property)){
                int integer = Integer.parseInt(property);
                if (integer >= 10)
                {
                    mType = 1003;
                }
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
            mType = 1002;
        }
        return mType;
    }
}
