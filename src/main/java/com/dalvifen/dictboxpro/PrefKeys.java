package com.dalvifen.dictboxpro;

public class PrefKeys {
    public static final String SAVED_DICTS = "savedDicts";
}
