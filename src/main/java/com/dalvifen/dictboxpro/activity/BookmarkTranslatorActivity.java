/*
 * Shows the saved history or bookmark word lists, switched by a spinner in the action bar, and
 * hands a tapped entry's word, notes and language pair back to the calling activity. loadData
 * reads both stores from DataStore. Each change (delete one, delete all, toggle a star) edits the
 * in-memory stores, calls refreshList to rebuild the adapter, and calls saveData to write both
 * stores back. The row adapter reads the activity's editMode and bookmarkStore as it draws each
 * row, so both must be set before refreshList runs. Edit mode is entered from the menu and left
 * with the Done button, which shows or hides the edit container and the per-row delete buttons
 * together.
 */
package com.dalvifen.dictboxpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvifen.dictboxpro.BaseActivity;
import com.dalvifen.dictboxpro.DataStore;
import com.dalvifen.dictboxpro.HistoryItem;
import com.dalvifen.dictboxpro.R;
import com.dalvifen.dictboxpro.WordStore;
import com.dalvifen.dictboxpro.WordItem;
import com.dalvifen.dictboxpro.adapter.SpinnerModeAdapter;
import com.dalvifen.dictboxpro.model.SpinnerItem;
import com.dalvifen.dictboxpro.model.WordComparator;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarkTranslatorActivity extends BaseActivity implements ListView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    ListView listView;
    Spinner spinner;
    /**
     * Both are null until loadData runs at the end of onCreate; refreshList and the row adapter
     * dereference them, so no refresh may happen before that.
     */
    WordStore historyStore, bookmarkStore;
    /**
     * Read by BookmarkAdapter.getView to show or hide each row's delete button, so it must be set
     * before refreshList rebuilds the rows.
     */
    boolean editMode = false;
    /**
     * Assigned in onCreateOptionsMenu; setEditMode calls setVisible on it, so that method relies
     * on the menu already having been created.
     */
    MenuItem editMenuItem;

    /**
     * Holds a mode key compared against SpinnerItem.mode, not a display label; refreshList uses
     * the bookmark store only for "By Bookmark" and falls back to the history store for any other
     * value.
     */
    String selectedMode = "By History";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookmark_translator);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // Inflated without a parent because the action bar attaches it through setCustomView
            // with the explicit layout params built below.
            View v = getLayoutInflater().inflate(R.layout.toolbar_spinner, null);
            SpinnerModeAdapter spinnerAdapter = new SpinnerModeAdapter();
            // Each entry pairs a localised label with the fixed mode key that onItemSelected
            // copies into selectedMode.
            spinnerAdapter.add(new SpinnerItem(getString(R.string.wordlist_history), "By History"));
            spinnerAdapter.add(new SpinnerItem(getString(R.string.wordlist_bookmark), "By Bookmark"));
            selectedMode = "By History";

            spinner = v.findViewById(R.id.toolbar_spinner);
            spinner.setAdapter(spinnerAdapter);
            spinner.setOnItemSelectedListener(this);

            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            actionBar.setCustomView(v, layoutParams);
        }

        listView = findViewById(R.id.listView);


        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before refreshList so the rebuilt rows hide their delete
                // buttons; setEditMode then hides the container and shows the edit action again.
                editMode = false;
                refreshList();
                setEditMode(false);
            }
        });

        findViewById(R.id.btnDeleteAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteAll();
            }
        });

        // Runs last, after listView has been found, because loadData ends by calling refreshList,
        // which sets the adapter on that view.
        loadData();
    }

    private void confirmDeleteAll() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Only the store of the current mode is emptied; the other list keeps all
                        // its entries, including words that appear in both.
                        if (selectedMode.equals("By History")) {
                            historyStore.items.clear();
                        }

                        if (selectedMode.equals("By Bookmark")) {
                            bookmarkStore.items.clear();
                        }

                        // Redraws first, then writes both stores, including the one that was left
                        // unchanged.
                        refreshList();
                        saveData();

                        break;

                }
            }

        }
                ;

        String message = "This action can't be undone. Are you sure to delete all ?";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Both buttons share one listener, but only BUTTON_POSITIVE is handled, so "No" just
        // closes the dialog.
        builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_bookmark_translator, menu);
        // Kept so setEditMode can hide the edit action while edit mode is on and show it again
        // after Done.
        editMenuItem = menu.findItem(R.id.action_edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_edit: {
                // Same order as the Done handler: the flag is set first so refreshList draws the
                // delete buttons, then the edit container is shown.
                editMode = true;
                refreshList();
                setEditMode(true);
                break;
            }

            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }

        return processed;
    }

    /**
     * The parameter shadows the field of the same name; this method only changes visibility and
     * leaves the field to its callers.
     */
    private void setEditMode(boolean editMode) {
        final View editContainer = findViewById(R.id.editContainer);
        if (editMode) {
            editContainer.setVisibility(View.VISIBLE);
            editMenuItem.setVisible(false);
        } else {
            editContainer.setVisibility(View.GONE);
            editMenuItem.setVisible(true);
        }
    }


    private void loadData() {

        Log.d("text", "load Data3");

        historyStore = DataStore.getInstance().load("dbsHistory");
        bookmarkStore = DataStore.getInstance().load("dbsBookmark");

        refreshList();
    }

    /**
     * Rebuilds the adapter from the current mode's store. The list is cloned before sorting, so
     * WordComparator's order never changes the stored order.
     */
    private void refreshList() {


        ArrayList<HistoryItem> items = historyStore.items;
        if (selectedMode.equals("By Bookmark")) {
            items = bookmarkStore.items;
        }

        // The clone is shallow, so the rows share HistoryItem objects with the store, and a row
        // checkbox's setSelected changes the stored item as well.
        items = (ArrayList<HistoryItem>) items.clone();

        Collections.sort(items, new WordComparator());


        final BookmarkAdapter listAdapter = new BookmarkAdapter(
                this, R.layout.listview_item_history_translator, items.toArray(new WordItem[0]));

        // Scroll position is saved as the first visible index plus the pixel offset of that row's
        // top edge; for example, row 12 showing with its top at -30 px is restored by
        // setSelectionFromTop(12, -30), so rebuilding after a delete or star toggle keeps the view
        // where it was.
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        listView.setAdapter(listAdapter);
        listView.setSelectionFromTop(index, top);
        listView.setOnItemClickListener(this);
    }


    /**
     * Draws a fixed array snapshot made by refreshList; a store change is shown only after
     * refreshList builds a new adapter.
     */
    private class BookmarkAdapter extends ArrayAdapter {
        WordItem[] items = null;
        int layoutRes;
        Context context;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public BookmarkAdapter(Context context, int resource,
                               WordItem[] objects) {
            super(context, resource, objects);
            this.items = objects;
            this.layoutRes = resource;
            this.context = context;
        }

        public WordItem getItemAt(int index) {
            return this.items[index];
        }

        @Override
        public View getView(int position, View convertView,
                            final ViewGroup parent) {
            if (convertView == null) {
                // inflate the layout

                Activity activity = (Activity) context;
                LayoutInflater inflater = activity.getLayoutInflater();

                // A row is inflated only when no recycled view is passed in; each widget below is
                // reset on every call because a recycled view still shows the previous row's
                // state.
                convertView = inflater.inflate(this.layoutRes, parent, false);
            }

            final WordItem item = items[position];
            final String word = item.getWord();

            CheckBox checkBoxSelection = convertView
                    .findViewById(R.id.checkBoxSelection);

            // The new listener is attached before setChecked, so any change event that setChecked
            // fires writes this item's own flag back to it, not to the item the recycled view
            // showed before.
            checkBoxSelection
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            item.setSelected(isChecked);

                        }
                    });

            if (item.isSelected()) {
                checkBoxSelection.setChecked(true);

            } else {
                checkBoxSelection.setChecked(false);
            }

            TextView textView = convertView
                    .findViewById(R.id.textView);
            textView.setText(word);

            textView.setTag(word);

            final TextView textViewSub = convertView
                    .findViewById(R.id.textViewSub);
            // The subtitle is hidden by default and shown only when the notes are not the empty
            // string; stored "<br/>" markers are turned into line breaks.
            textViewSub.setVisibility(View.GONE);

            if (!item.getNotes().equals("")) {
                textViewSub.setVisibility(View.VISIBLE);
                textViewSub.setText(item.getNotes().replace("<br/>", "\n"));
            }

            final ImageButton btnDelete = convertView
                    .findViewById(R.id.buttonDelete);

            btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);

            final ImageView btnBookMark = convertView
                    .findViewById(R.id.buttonBookMark);
            btnBookMark.setVisibility(View.VISIBLE);

            // The star is filled when the bookmark store holds the same word and language pair, in
            // either mode, so history rows also show their bookmark state.
            if (bookmarkStore.contains(item.getWord(), item.getFrom(), item.getTo())) {
                btnBookMark.setImageResource(R.drawable.ic_action_star_10);
            } else {
                btnBookMark.setImageResource(R.drawable.ic_action_star_0);
            }

            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ask for confirmation before deleting
                    deleteClicked(item);
                }
            });

            btnBookMark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The entry's notes are passed as the translation when a new bookmark is
                    // created.
                    toggleBookmark(item.getWord(), item.getNotes(), item.getFrom(), item.getTo());
                }
            });


            // Focusable buttons inside a ListView row take the row's item click; making them
            // non-focusable keeps onItemClick working for the rest of the row.
            btnDelete.setFocusable(false);
            btnBookMark.setFocusable(false);

            return convertView;
        }


    }

    private void deleteClicked(final WordItem item) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // A confirmed delete removes the word from history and bookmarks alike,
                        // whatever mode is showing.
                        deleteWord(item.getWord(),item.getFrom(), item.getTo());
                        break;

                }
            }

        }
                ;

        String message = "This action can't be undone. Are you sure to delete '" + item.getWord() + "'?";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item comes from the adapter's sorted array, so the position matches the order that
        // was drawn.
        WordItem item = (WordItem) parent.getAdapter().getItem(position);

        // The four extras hand the entry back to the caller, which receives them with RESULT_OK
        // once this activity finishes.
        Intent intent = new Intent();
        intent.putExtra("word", item.getWord());
        intent.putExtra("notes", item.getNotes());
        intent.putExtra("from", item.getFrom());
        intent.putExtra("to", item.getTo());
        // Set result and finish this Activity
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SpinnerItem spinnerItem = (SpinnerItem) parent.getItemAtPosition(position);
        // Stored before refreshing because refreshList reads selectedMode to choose the store; a
        // mode other than the two known keys is stored but triggers no refresh.
        selectedMode = spinnerItem.mode;
        if (spinnerItem.mode.equals("By History")) {
            refreshList();
        }
        if (spinnerItem.mode.equals("By Bookmark")) {
            refreshList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void deleteWord(String word, String from, String to) {
        // Removal matches on word and language pair in both stores, so a word deleted from history
        // also leaves the bookmarks.
        historyStore.remove(word, from, to);
        bookmarkStore.remove(word, from, to);

        refreshList();
        saveData();
    }

    private void toggleBookmark(String word, String translation, String from, String to) {

        if (bookmarkStore.contains(word, from, to)) {
            bookmarkStore.remove(word, from, to);
        } else {
            // A new bookmark is added with both boolean flags false.
            bookmarkStore.add(word, translation, from, to, false, false);
        }

        saveData();
        refreshList();
    }

    /**
     * Both stores are written on every change, under the same keys loadData reads them from.
     */
    private void saveData() {

        DataStore.getInstance().save("dbsHistory", historyStore);
        DataStore.getInstance().save("dbsBookmark", bookmarkStore);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
