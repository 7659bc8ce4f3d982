package com.dalvifen.dictboxpro;

/**
 * A language that the dictionary server has dictionaries for.
 */
public class LangItem {
    public String code;
    public String englishName;
    public String nativeName;
}
