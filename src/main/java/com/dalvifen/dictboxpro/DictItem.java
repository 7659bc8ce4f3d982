package com.dalvifen.dictboxpro;

import org.json.JSONObject;

/**
 * An online dictionary; json is the server's entry, saved back unchanged.
 */
public class DictItem {
    public String title;
    public String url;
    public JSONObject json;
    public boolean selected;

    public DictItem() {
    }

    /**
     * A saved entry: only switched-on dictionaries are saved, so it starts selected.
     */
    public DictItem(JSONObject json) {
        this.json = json;
        this.title = json.optString("title");
        this.url = json.optString("url");
        this.selected = true;
    }
}
