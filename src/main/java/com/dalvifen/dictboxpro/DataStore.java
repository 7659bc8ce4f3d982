package com.dalvifen.dictboxpro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads and saves word stores by name, each as a JSON array in DictBoxApp's JSON store.
 */
public class DataStore {
    private static DataStore instance;

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    /**
     * An empty store when nothing is saved under the name.
     */
    public WordStore load(String name) {
        WordStore store = new WordStore();
        JSONArray arr;
        try {
            arr = DictBoxApp.getJsonStore().getJSONArray(name);
        } catch (JSONException ex) {
            return store;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.optJSONObject(i);
            store.add(json.optString("word"), json.optString("notes"),
                    json.optString("from"), json.optString("to"), false, false);
        }
        return store;
    }

    public void save(String name, WordStore store) {
        JSONArray arr = new JSONArray();
        try {
            for (HistoryItem item : store.items) {
                JSONObject json = new JSONObject();
                json.put("word", item.getWord());
                json.put("notes", item.getNotes());
                json.put("from", item.getFrom());
                json.put("to", item.getTo());
                arr.put(json);
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        DictBoxApp.getJsonStore().put(name, arr);
    }
}
