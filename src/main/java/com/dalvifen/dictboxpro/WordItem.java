package com.dalvifen.dictboxpro;

/**
 * A saved word with its notes and its from/to languages.
 */
public class WordItem {
    String word;
    String notes;
    String from;
    String to;
    boolean selected;

    public WordItem(String word, String notes, String from, String to) {
        this.word = word;
        this.notes = notes == null ? "" : notes;
        this.from = from;
        this.to = to;
    }

    public String getWord() {
        return word;
    }

    public String getNotes() {
        return notes;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
