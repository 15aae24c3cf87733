/*
 * Shared Robolectric base for the screen tests. A @Before step resets the app's static fields that
 * the tests depend on, so each test starts as a fresh process would. Static helpers then drive the
 * screens the way a user does: start the main screen, read and tap keys in the key list, take the
 * activity started next, open an entry while passing the trial message, read the HTML the web view
 * loaded, and build multi-pointer touch events. Keys are compared in stored entity form, so
 * Schärfe appears as "Sch&#228;rfe".
 */
package com.norrovo.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app's screens as a user reaches them; the app's statics start fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Robolectric rebuilds the application for each test, but static fields keep their values
     * within the JVM, so they are set back here.
     */
    @Before
    public void freshProcess() {
        UniLexApplication.myDbHelper = null;
        UniLexApplication.myCurrentDicIndex = -1;
        UniLexApplication.myCurrentLetter = "A";
        UniLexApplication.myListItemTextSize = 16;
        UniLexApplication.myActualSearchText = "";
        UniLexApplication.myActualKeyword = UniLexApplication.MY_IMPRESSUM_KEYWORD;
        UniLexApplication.mybLastSubset = false;
        UniLexDictionary.mb_Expired = false;
        UniLexDictionary.mb_LicenseChecked = false;
        UniLexDictionary.mb_ShowActivation = true;
        UniLexDictionary.mi_DemoCount = 0;
        UniLexDictionary.mb_Demo = false;
        UniLexDictionary.m_fix_display_entries = 6;
        UniLexDictionary.m_max_display_entries = 6;
        UniLexDictionary.m_min_display_textlen = 1000;
        UniLexDictionary.myViewTextSize = 10;
        EntryView.myCurrentHeader = "";
        EntryView.myCurrentKeyCount = -1;
        EntryView.myCurrentKeyPosition = -1;
        EntryView.myActualFirstEntry = "";
        EntryView.myIsImageInView = false;
        // Back navigation in the entry tests depends on an empty history at the start.
        EntryView.clearHistory();
        DataBaseHelper.bIsListComplete = true;
        DataBaseHelper.mi_currentSearchMode = 0;
    }

    static UniLexMainActivity startMain() {
        // setup runs create, start and resume, so the key list is already filled when it returns.
        return Robolectric.buildActivity(UniLexMainActivity.class).setup().get();
    }

    static ListView keyList(Activity main) {
        return main.findViewById(R.id.ms_list_keys);
    }

    /** The keys that the list shows, in their stored form. */
    static String keys(ListView list) {
        // Column 1 of a key-list cursor is k, so the result is the stored keys joined by "|".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(i > 0 ? "|" : "").append(((Cursor) list.getAdapter().getItem(i)).getString(1));
        return sb.toString();
    }

    static void tapKey(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((Cursor) list.getAdapter().getItem(i)).getString(1).equals(key)) {
                // performItemClick needs a row view; getView builds one, so the listener receives
                // the same position and id that a real tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        // The message lists the keys actually shown.
        throw new AssertionError("no key " + key + " in " + keys(list));
    }

    /** The activity that the screen started last, with its request code. */
    static ShadowActivity.IntentForResult started(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Each call takes the next intent from Robolectric's queue of started activities.
        assertNotNull("nothing started", next);
        return next;
    }

    /** Opens a key's entries, passing the trial message if it comes. */
    static EntryViewActivity openEntry(UniLexMainActivity main, String key) {
        tapKey(keyList(main), key);
        Intent entry = started(main).intent;
        // If the tap brought up the message dialog, the test cancels it and taps again. Only one
        // message is passed this way, and the assertion below fails if a second one comes.
        if (entry.getComponent().getClassName().equals(MessageDialogActivity.class.getName())) {
            shadowOf(main).receiveResult(entry, Activity.RESULT_CANCELED, new Intent());
            tapKey(keyList(main), key);
            entry = started(main).intent;
        }
        assertEquals(EntryViewActivity.class.getName(), entry.getComponent().getClassName());
        // The entry screen is built from the exact intent the main screen sent, with its extras.
        return Robolectric.buildActivity(EntryViewActivity.class, entry).setup().get();
    }

    static String html(WebView webview) {
        // Only the latest loadDataWithBaseURL call is visible.
        return shadowOf(webview).getLastLoadDataWithBaseURL().data;
    }

    /** The keys of the entries that the page shows, in order. */
    static String pageKeys(WebView webview) {
        // Each entry heading begins with a span of class l or BG holding the key: "<p
        // class=\"h\"><span class=\"BG\">Blende</span>" yields "Blende".
        Matcher m = Pattern.compile("<p class=\"h\"><span class=\"(?:l|BG)\">([^<]*)</span>").matcher(html(webview));
        StringBuilder sb = new StringBuilder();
        while (m.find())
            sb.append(sb.length() > 0 ? "|" : "").append(m.group(1));
        return sb.toString();
    }

    static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x,y pairs, so touch(ACTION_MOVE, 100, 100, 100, 200) makes two
        // pointers 100 px apart; a trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
