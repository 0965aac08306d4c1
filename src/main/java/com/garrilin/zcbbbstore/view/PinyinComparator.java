/*
 * Orders car brands by their sort-letter string. Every "#" entry goes after all others, and two
 * "#" entries compare as equal.
 */
package com.garrilin.zcbbbstore.view;

import com.garrilin.zcbbbstore.model.CarBrandInfo;

import java.util.Comparator;

/** 按拼音首字母排序, "#" 排在最后 */
public class PinyinComparator implements Comparator<CarBrandInfo> {

	public int compare(CarBrandInfo o1, CarBrandInfo o2) {
		if (o1.getSortLetters().equals("#")) {
			return o2.getSortLetters().equals("#") ? 0 : 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
