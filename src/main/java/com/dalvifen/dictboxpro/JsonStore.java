package com.dalvifen.dictboxpro;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps JSON arrays as text in the app's SharedPreferences, so they survive a restart.
 */
public class JsonStore {
    private final SharedPreferences prefs;

    public JsonStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void put(String key, JSONArray value) {
        prefs.edit().putString(key, value.toString()).apply();
    }

    /**
     * Throws when nothing is saved under the key.
     */
    public JSONArray getJSONArray(String key) throws JSONException {
        String text = prefs.getString(key, null);
        if (text == null) {
            throw new JSONException("No value for " + key);
        }
        return new JSONArray(text);
    }
}
