package com.dalvifen.dictboxpro.model;

/**
 * An entry of the action bar's spinner: the title it shows and the mode it selects.
 */
public class SpinnerItem {
    public String title;
    public String mode;

    public SpinnerItem(String title, String mode) {
        this.title = title;
        this.mode = mode;
    }
}
