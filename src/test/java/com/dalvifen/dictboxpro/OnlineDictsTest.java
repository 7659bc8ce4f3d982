package com.dalvifen.dictboxpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictboxpro.activity.DictsLangActivity;
import com.dalvifen.dictboxpro.activity.DictsOfLangActivity;

import dictserver.DictionaryServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineDictsTest {
    private static final String ERROR = "Can't connect to server. Please check your network connection";
    private DictionaryServer server;

    private void startServer() throws Exception {
        server = new DictionaryServer(8080, Paths.get("stubs/server/catalog.tsv")).start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Idles the main looper until the activity's list has an adapter from the fetch. */
    private static ListView loaded(Activity activity) throws InterruptedException {
        ListView listView = activity.findViewById(R.id.listViewDicts);
        for (int i = 0; i < 200 && listView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listView;
    }

    private static List<String> rowTexts(ListView listView, int textId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            TextView row = listView.getAdapter().getView(i, null, listView).findViewById(textId);
            texts.add(row.getText().toString());
        }
        return texts;
    }

    private static SwitchCompat switchOf(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView).findViewById(R.id.switchButton);
    }

    private static ActivityController<DictsOfLangActivity> openLang(String code) {
        Intent intent = new Intent();
        if (code != null) {
            intent.putExtra("mLangCode", code);
        }
        return Robolectric.buildActivity(DictsOfLangActivity.class, intent).setup();
    }

    private static JSONArray saved() throws Exception {
        return DictBoxApp.getJsonStore().getJSONArray(PrefKeys.SAVED_DICTS);
    }

    @Test
    public void launcherListsLanguagesThatHaveDictionaries() throws Exception {
        startServer();
        Activity activity = Robolectric.buildActivity(DictsLangActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof DictBoxApp);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading..", shadowOf(progress).getTitle().toString());

        ListView listView = loaded(activity);
        assertEquals(List.of("English - English", "French - Français", "Vietnamese - Tiếng Việt"),
                rowTexts(listView, android.R.id.text1));
        assertFalse(progress.isShowing());
    }

    @Test
    public void tappingLanguageOpensItsDictionaries() throws Exception {
        startServer();
        DictsLangActivity langs = Robolectric.buildActivity(DictsLangActivity.class).setup().get();
        ListView langList = loaded(langs);
        langList.performItemClick(null, 1, 1);
        Intent intent = shadowOf(langs).getNextStartedActivity();
        assertEquals(DictsOfLangActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fr", intent.getStringExtra("mLangCode"));

        DictsOfLangActivity dicts = Robolectric.buildActivity(DictsOfLangActivity.class, intent).setup().get();
        ListView listView = loaded(dicts);
        assertEquals(List.of("Larousse"), rowTexts(listView, R.id.textView));
        assertFalse(switchOf(listView, 0).isChecked());
    }

    @Test
    public void openedWithoutCodeFetchesNothing() throws Exception {
        startServer();
        DictsOfLangActivity activity = openLang(null).get();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) activity.findViewById(R.id.listViewDicts)).getAdapter());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void switchedOnDictionariesAreSavedOnStopAndShownAgain() throws Exception {
        startServer();
        ActivityController<DictsOfLangActivity> controller = openLang("en");
        ListView listView = loaded(controller.get());
        switchOf(listView, 0).setChecked(true);
        SwitchCompat second = switchOf(listView, 1);
        second.setChecked(true);
        second.setChecked(false);
        controller.pause().stop();

        JSONArray saved = saved();
        assertEquals(1, saved.length());
        JSONObject entry = saved.getJSONObject(0);
        assertEquals("Wiktionary English", entry.getString("title"));
        assertEquals("http://en.wiktionary.org/wiki/%s", entry.getString("url"));
        assertEquals(2, entry.length());
        assertTrue(DictBoxApp.getInstance().dirty);

        listView = loaded(openLang("en").get());
        assertTrue(switchOf(listView, 0).isChecked());
        assertFalse(switchOf(listView, 1).isChecked());
    }

    @Test
    public void savedDictionarySwitchedOffAndOnAgainStaysSaved() throws Exception {
        startServer();
        ActivityController<DictsOfLangActivity> first = openLang("en");
        switchOf(loaded(first.get()), 1).setChecked(true);
        first.pause().stop();

        ActivityController<DictsOfLangActivity> second = openLang("en");
        SwitchCompat saved = switchOf(loaded(second.get()), 1);
        assertTrue(saved.isChecked());
        saved.setChecked(false);
        saved.setChecked(true);
        second.pause().stop();
        assertEquals("Merriam-Webster", saved().getJSONObject(0).getString("title"));

        ActivityController<DictsOfLangActivity> third = openLang("en");
        switchOf(loaded(third.get()), 1).setChecked(false);
        third.pause().stop();
        assertEquals(0, saved().length());
    }

    @Test
    public void serverDownGivesEmptyListsAndTheError() throws Exception {
        ListView langs = loaded(Robolectric.buildActivity(DictsLangActivity.class).setup().get());
        assertEquals(0, langs.getAdapter().getCount());
        assertEquals(ERROR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ListView dicts = loaded(openLang("en").get());
        assertEquals(0, dicts.getAdapter().getCount());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ERROR, shadowOf(error).getMessage().toString());
        assertTrue(error.isShowing());
    }
}
