package com.garrilin.zcbbbstore;

import android.content.Context;
import android.content.SharedPreferences;

/** The store module's settings (login, server addresses), kept in one SharedPreferences file. */
public class SpData {

	private final SharedPreferences sp;

	public SpData(Context context) {
		sp = context.getSharedPreferences("zcbbbstore", Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void setBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getStringValue(String key, String def) {
		return sp.getString(key, def);
	}

	public void setStringValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int def) {
		return sp.getInt(key, def);
	}

	public void setintValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
