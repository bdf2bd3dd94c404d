/*
 * Holds app settings as strings and dates in one private SharedPreferences file, reached through a
 * single process-wide instance. Dates are stored as epoch milliseconds in a long. Writes use
 * apply, so the values are readable at once while the disk write happens later.
 */
package com.telberio.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The app's key/value store, kept in SharedPreferences. Dates are stored as milliseconds; a date
 * never stored reads as new Date(0), before any stamp.
 */
public class AppConfig {

	private static final String PREFERENCES_NAME = "app_config";
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static AppConfig instance;

	private final SharedPreferences preferences;

	private AppConfig(Context context) {
		this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The store of the application the given context belongs to.
	 */
	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			// Holds the application context rather than the given one, so an activity passed in is
			// not kept alive by the singleton.
			instance = new AppConfig(context.getApplicationContext());
		}
		return instance;
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public Date getDate(String key) {
		// A key that was never written reads as 0 ms, which is the epoch.
		return new Date(preferences.getLong(key, 0L));
	}

	public void putDate(String key, Date date) {
		// date must not be null, since its time is read directly.
		preferences.edit().putLong(key, date.getTime()).apply();
	}

	public void put(String key, Date date) {
		putDate(key, date);
	}
}
