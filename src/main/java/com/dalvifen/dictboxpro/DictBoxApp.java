package com.dalvifen.dictboxpro;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

/**
 * The app's Application, named in the manifest. It holds the JSON store that the screens save
 * to, and builds the dictionary server's per-language url.
 */
public class DictBoxApp extends Application {
    private static DictBoxApp instance;
    private static JsonStore jsonStore;

    /**
     * Set when the saved dictionaries change.
     */
    public boolean dirty = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        jsonStore = new JsonStore(getSharedPreferences("dictbox", Context.MODE_PRIVATE));
    }

    public static DictBoxApp getInstance() {
        return instance;
    }

    public static JsonStore getJsonStore() {
        return jsonStore;
    }

    /**
     * The server url of the dictionary list of one language.
     */
    public static String resolveUrl(String langCode) {
        return NetworkUtils.buildUrl("/dictboxapp/dicts_of_lang.json?lang=" + Uri.encode(langCode));
    }
}
