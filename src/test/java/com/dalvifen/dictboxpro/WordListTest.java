package com.dalvifen.dictboxpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvifen.dictboxpro.activity.BookmarkTranslatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
    private BookmarkTranslatorActivity activity;
    private ListView listView;

    @Before
    public void seedStores() {
        // word, notes, from, to
        save("dbsHistory", "banana", "", "en", "vi",
                "Apple", "a fruit<br/>red", "en", "vi",
                "apple", "", "en", "fr",
                "cherry", "", "en", "vi");
        save("dbsBookmark", "apple", "", "en", "fr",
                "zebra", "striped", "en", "vi");
    }

    private static void save(String name, String... fields) {
        WordStore store = new WordStore();
        for (int i = 0; i < fields.length; i += 4) {
            store.add(fields[i], fields[i + 1], fields[i + 2], fields[i + 3], false, false);
        }
        DataStore.getInstance().save(name, store);
    }

    private void open() {
        activity = Robolectric.buildActivity(BookmarkTranslatorActivity.class).setup().get();
        idle();
        listView = activity.findViewById(R.id.listView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    private List<String> shownWords() {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            words.add(((TextView) row(i).findViewById(R.id.textView)).getText().toString());
        }
        return words;
    }

    private int star(int position) {
        ImageView star = row(position).findViewById(R.id.buttonBookMark);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    private MenuItem editItem() {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit);
    }

    @Test
    public void opensOnHistorySortedWithNotesAndStars() {
        open();
        assertTrue(activity.getApplication() instanceof DictBoxApp);
        assertEquals(List.of("Apple", "apple", "banana", "cherry"), shownWords());
        TextView notes = row(0).findViewById(R.id.textViewSub);
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals("a fruit\nred", notes.getText().toString());
        assertEquals(View.GONE, row(2).findViewById(R.id.textViewSub).getVisibility());
        // "apple" en/fr is bookmarked; "Apple" en/vi is another word
        assertEquals(R.drawable.ic_action_star_0, star(0));
        assertEquals(R.drawable.ic_action_star_10, star(1));
        assertEquals(R.drawable.ic_action_star_0, star(2));
    }

    @Test
    public void spinnerSwitchesBetweenHistoryAndBookmarks() {
        open();
        Spinner spinner = activity.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_spinner);
        assertEquals("Bookmarks", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText());
        spinner.setSelection(1);
        idle();
        assertEquals(List.of("apple", "zebra"), shownWords());
        spinner.setSelection(0);
        idle();
        assertEquals(List.of("Apple", "apple", "banana", "cherry"), shownWords());
    }

    @Test
    public void tappingRowReturnsItToCaller() {
        open();
        listView.performItemClick(row(0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Apple", result.getStringExtra("word"));
        assertEquals("a fruit<br/>red", result.getStringExtra("notes"));
        assertEquals("en", result.getStringExtra("from"));
        assertEquals("vi", result.getStringExtra("to"));
    }

    @Test
    public void starTogglesBookmarkAndStaysSaved() {
        open();
        row(0).findViewById(R.id.buttonBookMark).performClick();
        WordStore bookmarks = DataStore.getInstance().load("dbsBookmark");
        assertTrue(bookmarks.contains("Apple", "en", "vi"));
        assertEquals("a fruit<br/>red", bookmarks.items.get(2).getNotes());

        open();
        assertEquals(R.drawable.ic_action_star_10, star(0));
        row(1).findViewById(R.id.buttonBookMark).performClick();
        assertFalse(DataStore.getInstance().load("dbsBookmark").contains("apple", "en", "fr"));
        assertEquals(R.drawable.ic_action_star_0, star(1));
    }

    @Test
    public void editShowsDeleteButtonsAndDoneHidesThem() {
        open();
        View editContainer = activity.findViewById(R.id.editContainer);
        assertEquals(View.GONE, editContainer.getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.buttonDelete).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        assertEquals(View.VISIBLE, editContainer.getVisibility());
        assertFalse(editItem().isVisible());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.buttonDelete).getVisibility());

        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(View.GONE, editContainer.getVisibility());
        assertTrue(editItem().isVisible());
        assertEquals(View.GONE, row(0).findViewById(R.id.buttonDelete).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesFromBothStoresOnYesOnly() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        row(1).findViewById(R.id.buttonDelete).performClick();
        AlertDialog dialog = answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("This action can't be undone. Are you sure to delete 'apple'?",
                shadowOf(dialog).getMessage().toString());
        assertTrue(DataStore.getInstance().load("dbsHistory").contains("apple", "en", "fr"));

        row(1).findViewById(R.id.buttonDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Apple", "banana", "cherry"), shownWords());
        assertFalse(DataStore.getInstance().load("dbsHistory").contains("apple", "en", "fr"));
        assertFalse(DataStore.getInstance().load("dbsBookmark").contains("apple", "en", "fr"));
        // the same word with other languages stays
        assertTrue(DataStore.getInstance().load("dbsHistory").contains("Apple", "en", "vi"));
    }

    @Test
    public void deleteAllEmptiesOnlyTheShownStore() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        activity.findViewById(R.id.btnDeleteAll).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, listView.getAdapter().getCount());
        assertTrue(DataStore.getInstance().load("dbsHistory").items.isEmpty());
        assertEquals(2, DataStore.getInstance().load("dbsBookmark").items.size());
    }
}
