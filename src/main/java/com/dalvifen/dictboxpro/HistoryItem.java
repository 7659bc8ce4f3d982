package com.dalvifen.dictboxpro;

/**
 * What the history and bookmark stores hold.
 */
public class HistoryItem extends WordItem {
    public HistoryItem(String word, String notes, String from, String to) {
        super(word, notes, from, to);
    }
}
