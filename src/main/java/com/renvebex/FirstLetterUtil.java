package com.renvebex;

import com.garrilin.zcbbbstore.view.CharacterParser;

import java.util.ArrayList;

/** Splits text into tokens: each Chinese character with its pinyin, other characters as they are. */
public class FirstLetterUtil {

	/** One character of the input: type 2 is a Chinese character whose pinyin is target. */
	public static class Token {
		public int type;
		public String source;
		public String target;
	}

	private static final FirstLetterUtil instance = new FirstLetterUtil();

	public static FirstLetterUtil getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String text) {
		ArrayList<Token> tokens = new ArrayList<>();
		if (text == null) {
			return tokens;
		}
		for (int i = 0; i < text.length(); i++) {
			Token token = new Token();
			token.source = text.substring(i, i + 1);
			boolean han = Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN;
			token.type = han ? 2 : 1;
			token.target = han ? CharacterParser.getInstance().getSelling(token.source) : token.source;
			tokens.add(token);
		}
		return tokens;
	}
}
