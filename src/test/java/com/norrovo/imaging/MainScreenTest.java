/*
 * Robolectric tests of the main screen: the letter index, the dictionary switch, typing to place
 * the key list, subset search in its three modes with wildcards, the search options dialog, and
 * dragging and pinching the key list. Several tests read choices stored in preferences under short
 * keys (dic, seop, fsk, let) and start the screen again to see the stored choice come back.
 */
package com.norrovo.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

public class MainScreenTest extends AppTest {

    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.ms_title)).getText().toString();
    }

    private static void search(Activity main, String text) {
        ((EditText) main.findViewById(R.id.ms_search_text)).setText(text);
        main.findViewById(R.id.ms_search_button).performClick();
    }

    private static int prefs(String key) {
        // -1 marks a missing preference.
        return UniLexApplication.getIntPreference(UniLexApplication.me, key, -1);
    }

    @Test
    public void browseShowsLettersAndTappedLetterLoadsItsKeys() {
        UniLexMainActivity main = startMain();
        ListView index = main.findViewById(R.id.ms_list_index);
        assertEquals(18, index.getAdapter().getCount());
        assertEquals("A", ((TextView) index.getAdapter().getView(0, null, index)).getText().toString());

        int s = 0;
        // Finds the S row by its letter in column 1 of the index cursor.
        while (!((Cursor) index.getAdapter().getItem(s)).getString(1).equals("S"))
            s++;
        index.performItemClick(index.getAdapter().getView(s, null, index), s, index.getAdapter().getItemId(s));

        ListView keys = keyList(main);
        // The list keeps stored keys, while the row view shows the decoded "Schärfe".
        assertTrue(keys(keys).startsWith("Sch&#228;rfe|Sch&#228;rfentiefe|Sensor"));
        assertEquals("Schärfe", ((TextView) keys.getAdapter().getView(0, null, keys)).getText().toString());
        assertEquals(main.getColor(R.color.dividerdark), ((GradientDrawable) keys.getDivider()).getColors()[0]);
        // The tapped letter is stored under "let".
        assertEquals("S", UniLexApplication.getStringPreference(main, "let", "", false));
    }

    @Test
    public void dictionaryButtonsSwitchAndTheChoiceIsKept() {
        UniLexMainActivity main = startMain();
        ImageButton first = main.findViewById(R.id.ms_firstdic_button);
        ImageButton second = main.findViewById(R.id.ms_seconddic_button);
        // The current dictionary's button is disabled, so only the other one can be pressed.
        assertFalse(first.isEnabled());

        second.performClick();
        assertEquals("Dictionary\nof Imaging", title(main));
        assertTrue(keys(keyList(main)).startsWith("aberration|aperture|autofocus"));
        assertTrue(first.isEnabled());
        assertFalse(second.isEnabled());
        assertEquals(1, prefs("dic"));

        // A new main screen reads the stored choice 1 and opens on the second dictionary.
        UniLexMainActivity again = startMain();
        assertEquals("Dictionary\nof Imaging", title(again));
        assertTrue(keys(keyList(again)).startsWith("aberration"));

        ((ImageButton) again.findViewById(R.id.ms_firstdic_button)).performClick();
        assertEquals("Wörterbuch der\nBildtechnik", title(again));
        assertEquals(0, prefs("dic"));
    }

    @Test
    public void typingMovesListToFirstMatchingKeyWithAccentsFolded() {
        UniLexMainActivity main = startMain();
        EditText field = main.findViewById(R.id.ms_search_text);
        field.setText("unschä");
        // Typing "unschä" places the list at the first key that is not below the folded text,
        // which is Unschärfe.
        assertTrue(keys(keyList(main)).startsWith("Unsch&#228;rfe|Vergr&#246;&#223;erung"));
        field.setText("");
        // The expected list puts Überbelichtung right before Unschärfe, the order the folded base
        // forms give.
        assertTrue(keys(keyList(main)).startsWith("&#220;berbelichtung|Unsch&#228;rfe"));
    }

    @Test
    public void subsetSearchByButtonOrEnterAndResetToLetterList() {
        UniLexMainActivity main = startMain();
        search(main, "tiefe");
        // The phrase "tiefe" matches anywhere in a key, at its start, middle or end.
        assertEquals("Farbtiefe|Sch&#228;rfentiefe|Tiefensch&#228;rfe", keys(keyList(main)));

        main.findViewById(R.id.ms_endsearch_button).performClick();
        assertTrue(keys(keyList(main)).startsWith("Tiefensch&#228;rfe|&#220;berbelichtung"));
        // Ending the search empties the field and returns to a window of the whole list.
        assertEquals("", ((EditText) main.findViewById(R.id.ms_search_text)).getText().toString());

        EditText field = main.findViewById(R.id.ms_search_text);
        field.setText("blende ");
        // Releasing Enter also runs the search, and the trailing space is trimmed away.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("Blende", keys(keyList(main)));
    }

    @Test
    public void subsetModesAndWildcards() {
        UniLexMainActivity main = startMain();
        // phrase: the words in this order; no match leaves the list as typing placed it, and its
        // keys still open
        ((EditText) main.findViewById(R.id.ms_search_text)).setText("kamera linse");
        // Captured after typing has placed the list, before the search runs.
        String letterList = keys(keyList(main));
        search(main, "kamera linse");
        assertEquals(letterList, keys(keyList(main)));
        openEntry(main, "Kontrast");
        assertTrue(pageKeys(EntryViewActivity.myWebview).startsWith("Kontrast|"));
        // * stands for any run of characters and ? for a single one, so "sch*rfe" matches every
        // key containing Schärfe.
        search(main, "sch*rfe");
        assertEquals("Sch&#228;rfe|Sch&#228;rfentiefe|Tiefensch&#228;rfe|Unsch&#228;rfe", keys(keyList(main)));
        search(main, "bl?nde");
        assertEquals("Blende", keys(keyList(main)));

        // Mode 1 matches keys containing either word, mode 2 only keys containing both.
        DataBaseHelper.mi_currentSearchMode = 1;
        search(main, "kamera linse");
        assertEquals("Digitalkamera|Kamera|Linse|Spiegelreflexkamera", keys(keyList(main)));

        DataBaseHelper.mi_currentSearchMode = 2;
        search(main, "zeit belichtung");
        assertEquals("Belichtungszeit", keys(keyList(main)));
        search(main, "zeit linse");
        // No key contains both words, and the list is expected to keep the previous result.
        assertEquals("Belichtungszeit", keys(keyList(main)));
    }

    @Test
    public void searchTextIsCleanedAndEmptySearchChangesNothing() {
        UniLexMainActivity main = startMain();
        String letterList = keys(keyList(main));
        // A blank search cleans to nothing, so no subset is built and the list stays as it was.
        search(main, "   ");
        assertEquals(letterList, keys(keyList(main)));

        DataBaseHelper.mi_currentSearchMode = 1;
        search(main, "kamera   linse%");
        // The field shows the cleaned query in upper case, with the spaces collapsed and %
        // removed.
        assertEquals("KAMERA LINSE", ((EditText) main.findViewById(R.id.ms_search_text)).getText().toString());
        assertEquals("Digitalkamera|Kamera|Linse|Spiegelreflexkamera", keys(keyList(main)));
    }

    @Test
    public void searchOptionsChoiceIsStoredAndRerunsTheLastSearch() {
        UniLexMainActivity main = startMain();
        search(main, "kamera linse");
        main.findViewById(R.id.ms_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.optionsoption));

        ShadowActivity.IntentForResult request = started(main);
        ChoiceDialogActivity choice = Robolectric.buildActivity(ChoiceDialogActivity.class, request.intent).setup().get();
        RadioGroup group = choice.findViewById(R.id.mc_radioGroup);
        assertEquals(3, group.getChildCount());
        // The radio ids 0 to 2 stand for the search modes, and 0, phrase, is the current one.
        assertEquals(0, group.getCheckedRadioButtonId());
        group.getChildAt(1).performClick();
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(choice.isFinishing());
        Intent result = shadowOf(choice).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());

        // Delivering the result stores mode 1 under "seop" and reruns "kamera linse" in OR mode,
        // giving four keys.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(1, prefs("seop"));
        assertEquals("Digitalkamera|Kamera|Linse|Spiegelreflexkamera", keys(keyList(main)));
    }

    @Test
    public void dragLoadsNextAndPreviousWindowAndPinchedSizeIsKept() {
        UniLexMainActivity main = startMain();
        ListView list = keyList(main);
        // A 50 px drag upward loads the next window, and the reverse drag loads the previous one.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 250));
        assertTrue(keys(keyList(main)).startsWith("Aufnahme|Autofokus"));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 250));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300));
        assertTrue(keys(keyList(main)).startsWith("Abbildung|Abbildungsfehler"));

        // Two pinch moves spreading the pointers from 100 to 150 px raise the list text size from
        // 16 to 18, stored under "fsk".
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 250));
        assertEquals(18, prefs("fsk"));

        // Resets the static as a new process would, so the 18 below must come from preferences.
        UniLexApplication.myListItemTextSize = 16; // a new process
        ListView again = keyList(startMain());
        assertEquals(18f, ((TextView) again.getAdapter().getView(0, null, again)).getTextSize(), 0.01f);
    }
}
