package com.dalvifen.dictboxpro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvifen.dictboxpro.LangItem;

/**
 * Shows each language's English name and its native name.
 */
public class LangListAdapter extends ArrayAdapter<LangItem> {

    public LangListAdapter(Context context, int resource, LangItem[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        LangItem item = getItem(position);
        view.setText(item.englishName + " - " + item.nativeName);
        return view;
    }
}
