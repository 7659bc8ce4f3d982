package com.dalvifen.dictboxpro;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A list of words; a word is known by itself together with its from/to languages.
 */
public class WordStore {
    public ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();

    public boolean contains(String word, String from, String to) {
        return indexOf(word, from, to) >= 0;
    }

    public void remove(String word, String from, String to) {
        int index = indexOf(word, from, to);
        if (index >= 0) {
            items.remove(index);
        }
    }

    public void add(String word, String notes, String from, String to, boolean selected, boolean first) {
        HistoryItem item = new HistoryItem(word, notes, from, to);
        item.setSelected(selected);
        items.add(first ? 0 : items.size(), item);
    }

    private int indexOf(String word, String from, String to) {
        for (int i = 0; i < items.size(); i++) {
            HistoryItem item = items.get(i);
            if (Objects.equals(item.getWord(), word) && Objects.equals(item.getFrom(), from)
                    && Objects.equals(item.getTo(), to)) {
                return i;
            }
        }
        return -1;
    }
}
