/*
 * Downloads the list of languages that have dictionaries, shows it, and opens DictsOfLangActivity
 * for the tapped language. onCreate builds the request url, starts LangLoadTask and wires the row
 * click. The task fetches on a background thread and parses on the main thread into LangItem rows
 * shown through showLangs. Any failure leaves an empty list and an error message through
 * NetworkUtils.showError.
 */
package com.dalvifen.dictboxpro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvifen.dictboxpro.BaseActivity;
import com.dalvifen.dictboxpro.LangItem;
import com.dalvifen.dictboxpro.NetworkUtils;
import com.dalvifen.dictboxpro.R;
import com.dalvifen.dictboxpro.adapter.LangListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictsLangActivity extends BaseActivity {
    ListView listView;
    LangListAdapter adapter;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_dicts);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listViewDicts);
        // Assigned before the task starts because fetchLangs reads it from the background thread.
        this.url = NetworkUtils.buildUrl( "/dictboxapp/langs_have_dicts.json?");
        NetworkUtils.execute(new LangLoadTask());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LangItem itm = (LangItem)  parent.getItemAtPosition(position);
                Log.v("", "itm: " + itm.code);

                Intent intent = new Intent(DictsLangActivity.this, DictsOfLangActivity.class);
                Bundle bundle = new Bundle();
                // The tapped language's code travels under the "mLangCode" key, which
                // DictsOfLangActivity reads in its onCreate.
                bundle.putString("mLangCode", itm.code);

                intent.putExtras(bundle);

                startActivity(intent);

            }
        });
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

    public void showLangs(LangItem[] items) {
        adapter = new LangListAdapter(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
    }

    private class LangLoadTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Cancelable, so back can close the wait dialog; no cancel listener is set, so the
            // task keeps running either way.
            progressDialog = ProgressDialog.show(DictsLangActivity.this, "Loading..", "Please wait...");
            progressDialog.setCancelable(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchLangs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseLangs(result);

        }

        protected String fetchLangs(Void... params) {

            // Any exception during the fetch is printed and swallowed, leaving null for parseLangs
            // to reject.
            String result = null;
            try {
                result = NetworkUtils.fetch(url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        protected void parseLangs(String result) {
            super.onPostExecute(result);


            // Dismissed before parsing so the dialog closes on both success and failure.
            progressDialog.dismiss();

            try {
                // Each element needs "id", "english-name" and "native-name"; a null result,
                // malformed JSON or one missing key jumps to the catch, so the whole list is
                // dropped rather than shown in part.
                JSONArray arr = new JSONArray(result);
                LangItem[] items = new LangItem[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = (JSONObject) arr.get(i);
                    LangItem itm = new LangItem();
                    itm.code = json.getString("id");
                    itm.englishName = json.getString("english-name");
                    itm.nativeName = json.getString("native-name");
                    items[i] = itm;
                }

                showLangs(items);
            } catch (Exception ex) {
                ex.printStackTrace();
                // An empty adapter replaces any earlier one before the error is reported.
                showLangs(new LangItem[0]);
                NetworkUtils.showError(DictsLangActivity.this, null, "Can't connect to server. Please check your network connection");
            }
        }
    }

}
