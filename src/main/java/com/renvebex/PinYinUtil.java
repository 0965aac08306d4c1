/*
 * Joins FirstLetterUtil tokens, using target for type 2 and source for the rest, then lowercases
 * the result; a null or empty token list gives an empty string.
 */
package com.renvebex;

import java.util.ArrayList;

public class PinYinUtil {
	/**
	 * 获取输入字符串的拼音（小写），无拼音的部分保留原字符
	 */
	public static String getPinYin(String name) {
		ArrayList<FirstLetterUtil.Token> result = FirstLetterUtil.getInstance().get(name);
		StringBuilder pySb = new StringBuilder();
		if (result != null && result.size() > 0) {
			for (FirstLetterUtil.Token token : result) {
				if (2 == token.type) {
					pySb.append(token.target);
				} else {
					pySb.append(token.source);
				}
			}
		}
		return pySb.toString().toLowerCase();
	}
}
