package com.garrilin.zcbbbstore.util;

/** Input checks of the store screens. */
public class RegexUtils {

	/** An 11-digit mainland mobile number. */
	public static boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** A mainland car plate: province character, a letter, then 5 (6 for new-energy) letters or digits. */
	public static boolean checkCarNo(String carNo) {
		return carNo != null && carNo.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");
	}
}
