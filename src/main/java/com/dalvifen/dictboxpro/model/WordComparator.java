package com.dalvifen.dictboxpro.model;

import com.dalvifen.dictboxpro.WordItem;

import java.util.Comparator;

/**
 * Orders words alphabetically, ignoring case.
 */
public class WordComparator implements Comparator<WordItem> {
    @Override
    public int compare(WordItem a, WordItem b) {
        return a.getWord().compareToIgnoreCase(b.getWord());
    }
}
