package com.garrilin.zcbbbstore.view;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音: the platform's ICU transliterator (Han-Latin) does the work.
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** 词组转拼音 (lower case, no spaces) */
	public String getSelling(String chs) {
		synchronized (transliterator) {
			return transliterator.transliterate(chs).replace(" ", "");
		}
	}
}
