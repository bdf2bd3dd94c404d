package com.telberio.doctor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the private "JP_DOCTOR" preferences. MyApplication.app must
 * already be set.
 */
public class PrefsStore {

    private SharedPreferences preferences;

    public PrefsStore() {
        preferences = MyApplication.app
                .getSharedPreferences("JP_DOCTOR", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private SharedPreferences.Editor editor;

    public void putValue(String key, String value){
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored by the time putValue returns.
        editor.commit();
    }

    public String getValue(String key){
        return preferences.getString(key, null);
    }
}
