/*
 * Lists the online dictionaries of one language with on/off switches and saves the ones switched
 * on. onCreate reads the language code from the "mLangCode" extra, starts DictLoadTask when a code
 * is present, and fills dictList from the array saved under PrefKeys.SAVED_DICTS. Each row's
 * switch shows the state of the dictList entry with the same url and writes changes back through
 * addDict. onStop writes the selected entries to the store and sets the app's dirty flag.
 */
package com.dalvifen.dictboxpro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictboxpro.BaseActivity;
import com.dalvifen.dictboxpro.DictBoxApp;
import com.dalvifen.dictboxpro.DictItem;
import com.dalvifen.dictboxpro.NetworkUtils;
import com.dalvifen.dictboxpro.PrefKeys;
import com.dalvifen.dictboxpro.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DictsOfLangActivity extends BaseActivity {
    ListView listView;
    DictAdapter adapter;
    String langCode;
    String tag ="DictsOfLangActivity";
    /**
     * The latest fetched array, which is also what the current adapter draws.
     */
    DictItem[] dicts;
    /**
     * Working set of saved entries plus any fetched dictionary whose switch was touched, matched
     * by url; saveDicts writes only its selected entries.
     */
    List<DictItem> dictList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            langCode = getIntent().getExtras().getString("mLangCode");
        }

        setContentView(R.layout.fragment_dicts_of_lang);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listViewDicts);

        // Without a code no request is made and the list stays empty, while the saved dictionaries
        // are still loaded below.
        if (langCode != null) {

            NetworkUtils.execute(new DictLoadTask(), langCode);
        }

        dictList = new ArrayList<DictItem>();
        // Filled inside onCreate, so the saved switch states are in place before any row is drawn.
        JSONArray arr = loadSavedDicts();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = (JSONObject) arr.opt(i);
            dictList.add(new DictItem(json));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    private class DictLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(DictsOfLangActivity.this, "Loading..", "Please wait...");
            progressDialog.setCancelable(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchDicts(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseDicts(result);
        }

        protected String fetchDicts(String... params) {

            // The language code is turned into the request url by DictBoxApp.resolveUrl; a failed
            // fetch is printed and returns null.
            String requestUrl = DictBoxApp.resolveUrl(params[0]);
            String result = null;
            try {
                result = NetworkUtils.fetch(requestUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        protected void parseDicts(String result) {
            super.onPostExecute(result);


            // Dismissed before parsing so the dialog closes on success and failure alike.
            progressDialog.dismiss();

            try {
                // Each element needs "title" and "url"; the whole object is kept in json because
                // saveDicts stores it unchanged. Any failure empties the list and reports a
                // connection error.
                JSONArray arr = new JSONArray(result);
                DictItem[] items = new DictItem[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    DictItem itm = new DictItem();
                    JSONObject json = arr.getJSONObject(i);
                    itm.title = json.getString("title");
                    itm.url = json.getString("url");
                    itm.json = json;
                    items[i] = itm;
                }

                showDicts(items, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                showDicts(new DictItem[0], false);
                NetworkUtils.showError(DictsOfLangActivity.this, null, "Can't connect to server. Please check your network connection");
            }
        }
    }


    /**
     * Draws each fetched dictionary with a switch whose state is bound to dictList rather than to
     * the fetched item alone.
     */
    private class DictAdapter extends ArrayAdapter<DictItem> {
        DictItem[] dicts = null;
        int layoutRes;
        Context context;

        public DictAdapter(Context context, int resource,
                           DictItem[] objects) {
            super(context, resource, objects);
            this.dicts = objects;
            this.layoutRes = resource;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {
            if (convertView == null) {
                // inflate the layout

                Activity activity = (Activity) context;
                LayoutInflater inflater = activity.getLayoutInflater();

                convertView = inflater.inflate(this.layoutRes, parent, false);
            }

            final DictItem item = dicts[position];

            TextView textView = convertView
                    .findViewById(R.id.textView);
            textView.setText(item.title);

            textView.setTag(item);

            SwitchCompat switchButton = convertView.findViewById(R.id.switchButton);
            // The listener is detached before setChecked, so restoring the state of a recycled row
            // does not fire the previous row's listener and call addDict for the wrong dictionary.
            switchButton.setOnCheckedChangeListener(null);
            // The fetched item's flag is overwritten from the dictList entry with the same url, or
            // cleared when none matches; a saved, selected dictionary shows on, and an unknown one
            // shows off.
            int index = findDictIndex(item.url);
            if (index >= 0) {
                DictItem itm = dictList.get(index);
                if (itm.selected) {
                    switchButton.setChecked(true);
                    item.selected = true;
                } else {
                    switchButton.setChecked(false);
                    item.selected = false;
                }

            } else {
                switchButton.setChecked(false);
                item.selected = false;
            }

            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(

                        CompoundButton buttonView, boolean isChecked) {

                    // The flag is set before addDict because addDict either copies it onto the
                    // stored entry or appends this item with it.
                    item.selected = isChecked;

                    addDict(item);

                }
            });

            return convertView;
        }
    }


    /**
     * Linear search that passes both urls through StringUtils.trimToEmpty before comparing them.
     * Returns -1 when nothing matches.
     */
    private int findDictIndex(String url) {
        for (int i = 0; i < dictList.size(); i++) {
            // trimToEmpty maps null to "", so a null url matches a stored url that is null or
            // blank, and "abc " matches "abc".
            if (StringUtils.trimToEmpty(dictList.get(i).url).equals(StringUtils.trimToEmpty(url))) {
                return i;
            }
        }
        return -1;
    }


    /**
     * An unknown url is appended together with its current selected flag. For a known url, the
     * switch state, on or off, is copied onto the stored entry.
     */
    public void addDict(DictItem dict) {
        int index = findDictIndex(dict.url);
        if (index >= 0) {
            DictItem itm = dictList.get(index);
            itm.selected = dict.selected;
        } else {
            // The fetched object itself is appended, so its json is what saveDicts later writes;
            // an unknown url switched off is appended with false and skipped on save.
            dictList.add(dict);
        }
    }

    public void saveDicts() {

        // A fresh array holds only the selected entries; for example, three entries with two
        // switched on give a two-element array, so turning one off drops it at the next save.
        JSONArray arr = new JSONArray();

        for (int i = 0; i < dictList.size(); i++) {
            DictItem itm = dictList.get(i);
            if (itm.selected) {
                arr.put(itm.json);
            }
        }

        try {
            // A failed write is printed and swallowed.
            DictBoxApp.getJsonStore().put(PrefKeys.SAVED_DICTS, arr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The dirty flag is set after every save attempt, including one whose write threw.
        DictBoxApp.getInstance().dirty = true;

    }

    private JSONArray loadSavedDicts() {

        JSONArray arr = null;
        try {
            // Any exception while reading the key yields an empty array, so the loop in onCreate
            // runs zero times.
            arr = DictBoxApp.getJsonStore().getJSONArray(PrefKeys.SAVED_DICTS);
        } catch (Exception ex) {
            ex.printStackTrace();
            arr = new JSONArray();
        }

        return arr;
    }


    public void showDicts(DictItem[] items, boolean replaced) {

        // Each call replaces the adapter but leaves dictList as it is, so switch states survive a
        // reload.
        this.dicts = items;
        adapter = new DictAdapter(this, R.layout.listview_item_online_dicts, items);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop writes switch changes whenever the screen leaves the foreground, not
        // only when the user presses back.
        saveDicts();
    }

}
