/*
 * Robolectric tests of the entry screen, opened from the main list. They cover decrypted and
 * marked-up pages, page turns by fling, links within the dictionary and to the browser, back
 * navigation through history, pinch text size, pictures, sharing, and the menu pages. Most checks
 * read the static web view and compare the keys its page shows, joined by "|" in stored entity
 * form. Link taps are simulated by calling the view's WebViewClient directly.
 */
package com.norrovo.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class EntryTest extends AppTest {

    private static WebViewClient client() {
        // The static view belongs to the entry opened last, so the client must be fetched after
        // each open.
        return shadowOf(EntryViewActivity.myWebview).getWebViewClient();
    }

    private static void back(Activity activity) {
        // Both down and up are sent, so back handling fires whichever of the two events it acts
        // on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void swipe(EntryViewActivity entry, float fromX, float toX) {
        // Calls onFling directly with a velocity of five times the distance: 300 to 100 gives
        // -1000, a leftward fling that turns to the next page.
        entry.myGestureListener.onFling(touch(MotionEvent.ACTION_DOWN, fromX, 100),
                touch(MotionEvent.ACTION_UP, toX, 100), (toX - fromX) * 5, 0);
    }

    private static void menu(Activity activity, int buttonId, int itemId) {
        activity.findViewById(buttonId).performClick();
        // The latest popup is the one the button just showed, and its listener is invoked as if
        // the item were chosen.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void entryIsDecryptedExpandedMarkedUpAndHighlighted() {
        UniLexMainActivity main = startMain();
        EntryViewActivity entry = openEntry(main, "Sch&#228;rfentiefe");
        assertEquals("Wörterbuch der\nBildtechnik", ((TextView) entry.findViewById(R.id.ev_title)).getText().toString());
        String html = html(EntryViewActivity.myWebview);
        assertTrue(html.startsWith(EntryView.myCurrentHeader));
        // The heading puts the key in a BG span and the gender in an italic g span. The cross
        // reference uses a URL-encoded UTF-8 href (ä as %C3%A4) with entity link text.
        assertTrue(html.contains("<p class=\"h\"><span class=\"BG\">Sch&#228;rfentiefe</span> <span class=\"g\"><i>f</i></span></p>"
                + "<p class=\"t\">depth of field; see <a href=\"Sch%C3%A4rfe\">Sch&#228;rfe</a></p>"));
        assertTrue(html.contains("<p class=\"t\">sensor, image sensor</p>"));
        assertTrue(pageKeys(EntryViewActivity.myWebview).startsWith("Sch&#228;rfentiefe|Sensor|Spiegelreflexkamera"));
        // Tab, newline and carriage return may remain, but no other low control code in these
        // ranges may reach the page.
        assertFalse(html.matches("(?s).*[\\x01-\\x08\\x0b-\\x0c\\x0e-\\x19].*"));

        back(entry);
        // Switches to the second dictionary before opening one of its keys.
        main.findViewById(R.id.ms_seconddic_button).performClick();
        openEntry(main, "camera");
        assertTrue(html(EntryViewActivity.myWebview).contains("<span class=\"BG\">camera</span> <span class=\"g\"><i>n</i></span></p><p class=\"t\">Kamera f</p>"));
    }

    @Test
    public void swipesTurnFromTheFirstPageToTheNextAndBack() {
        EntryViewActivity entry = openEntry(startMain(), "Abbildung");
        // A leftward fling from the page starting at Abbildung shows the next page, which starts
        // at Bildpunkt.
        swipe(entry, 300, 100);
        assertTrue(pageKeys(EntryViewActivity.myWebview).startsWith("Bildpunkt|Bildrauschen"));
        swipe(entry, 100, 300);
        assertTrue(pageKeys(EntryViewActivity.myWebview).startsWith("Abbildung|Abbildungsfehler"));
    }

    @Test
    public void linksHistoryPinchAndPictures() {
        UniLexMainActivity main = startMain();
        EntryViewActivity entry = openEntry(main, "Sch&#228;rfentiefe");
        WebView web = EntryViewActivity.myWebview;
        // A relative href names a key; true means the app handled it by loading that key's page.
        assertTrue(client().shouldOverrideUrlLoading(web, "Sch%C3%A4rfe"));
        assertTrue(pageKeys(web).startsWith("Sch&#228;rfe|Sch&#228;rfentiefe"));
        // a secure web link goes to the browser
        assertTrue(client().shouldOverrideUrlLoading(web, "https://example.org/"));
        Intent browser = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
        // The first back returns to the page shown before the link was followed.
        back(entry);
        assertTrue(pageKeys(web).startsWith("Sch&#228;rfentiefe|Sensor"));
        // At most three more backs must finish the screen; the loop stops once it is finishing.
        for (int i = 0; i < 3 && !entry.isFinishing(); i++)
            back(entry);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());

        openEntry(main, "Aufl&#246;sung");
        web = EntryViewActivity.myWebview;
        // One MOVE with two pointers 100 px apart raises the text size from 10 to 11, and the new
        // size is written into the page's CSS.
        web.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        assertEquals(11, UniLexDictionary.myViewTextSize);
        assertTrue(html(web).contains("body { font-family:sans-serif; font-size:11pt;"));

        String picture = "file:///android_asset/img/pixelraster.png";
        client().shouldOverrideUrlLoading(web, "Pixel");
        assertTrue(html(web).contains("<a href=\"" + picture + "\">"));
        // false leaves the asset picture to the web view itself, which has built-in zoom enabled.
        assertFalse(client().shouldOverrideUrlLoading(web, picture));
        assertTrue(web.getSettings().getBuiltInZoomControls());

        // Statics are reset and the main screen is restarted; the size stays 11, so it must be
        // saved and read back rather than kept only in the static.
        freshProcess();
        startMain();
        assertEquals(11, UniLexDictionary.myViewTextSize);
    }

    @Test
    public void pagesStopAtTheListEndsAndMissingLinksChangeNothing() {
        UniLexMainActivity main = startMain();
        EntryViewActivity entry = openEntry(main, "Aufl&#246;sung");
        // At the start of the list, a rightward fling stays on the first page.
        swipe(entry, 100, 300);
        assertTrue(pageKeys(EntryViewActivity.myWebview).startsWith("Abbildung|Abbildungsfehler"));
        back(entry);

        entry = openEntry(main, "Wei&#223;abgleich");
        String page = html(EntryViewActivity.myWebview);
        // This page holds the last three keys, so a leftward fling and a link to a key that does
        // not exist both leave the HTML unchanged.
        assertEquals("Wei&#223;abgleich|Zeitraffer|Zoomobjektiv", pageKeys(EntryViewActivity.myWebview));
        swipe(entry, 300, 100);
        assertEquals(page, html(EntryViewActivity.myWebview));
        client().shouldOverrideUrlLoading(EntryViewActivity.myWebview, "Nichtvorhanden");
        assertEquals(page, html(EntryViewActivity.myWebview));
        back(entry);

        // both entries of a homograph, the key highlighted once
        openEntry(main, "Blende");
        assertTrue(pageKeys(EntryViewActivity.myWebview).startsWith("Blende|Blende|Brennweite"));
        assertTrue(html(EntryViewActivity.myWebview).contains("2<sup>6</sup>/8"));
    }

    @Test
    public void subsetEntriesShowOnlyTheFoundKeys() {
        UniLexMainActivity main = startMain();
        ((TextView) main.findViewById(R.id.ms_search_text)).setText("er");
        main.findViewById(R.id.ms_search_button).performClick();
        // After a phrase search for "er", entry pages hold only the found keys in list order, and
        // the next page starts one key further on.
        EntryViewActivity entry = openEntry(main, "Abbildungsfehler");
        assertEquals("Abbildungsfehler|Bildverarbeitung|Digitalkamera|Dunkelkammer|Filter|Kamera|Rasterung|Spiegelreflexkamera|Sucher",
                pageKeys(EntryViewActivity.myWebview));
        swipe(entry, 300, 100);
        assertEquals("Bildverarbeitung|Digitalkamera|Dunkelkammer|Filter|Kamera|Rasterung|Spiegelreflexkamera|Sucher|&#220;berbelichtung",
                pageKeys(EntryViewActivity.myWebview));
    }

    @Test
    public void shareSendsTheFirstEntryAsMailText() {
        UniLexMainActivity main = startMain();
        EntryViewActivity entry = openEntry(main, "Sch&#228;rfe");
        entry.findViewById(R.id.ev_share_button).performClick();
        // Share starts a chooser that wraps a SEND intent.
        Intent chooser = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Wörterbuch der\nBildtechnik", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail text is plain and decoded, and it holds only the first entry, so the next
        // entry's text "depth of field" is absent.
        assertTrue(text.startsWith("Schärfe f"));
        assertTrue(text.contains("sharpness; focus"));
        assertFalse(text.contains("depth of field"));

        // an entry opened from a subset list
        back(entry);
        ((TextView) main.findViewById(R.id.ms_search_text)).setText("tiefe");
        main.findViewById(R.id.ms_search_button).performClick();
        // From a subset list, the shared text starts with the tapped key.
        entry = openEntry(main, "Farbtiefe");
        entry.findViewById(R.id.ev_share_button).performClick();
        send = shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Farbtiefe f"));
    }

    @Test
    public void menusOpenHelpAndInfoPages() {
        UniLexMainActivity main = startMain();
        // The info option starts the entry screen, which is built here from the intent that was
        // sent.
        menu(main, R.id.ms_menu_button, R.id.infooption);
        Intent info = started(main).intent;
        EntryViewActivity entry = Robolectric.buildActivity(EntryViewActivity.class, info).setup().get();
        String html = html(EntryViewActivity.myWebview);
        assertTrue(html.contains("German to English dictionary of imaging terms"));
        assertTrue(html.contains("<img border=\"0\" src=\"file:///android_asset/img/pixelraster.png\""));

        menu(entry, R.id.ev_menu_button, R.id.helpoption);
        assertTrue(html(EntryViewActivity.myWebview).contains("Choose a dictionary"));
        // The search option finishes the entry screen, returning to the main screen.
        menu(entry, R.id.ev_menu_button, R.id.searchoption);
        assertTrue(entry.isFinishing());

        menu(main, R.id.ms_menu_button, R.id.helpoption);
        Robolectric.buildActivity(EntryViewActivity.class, started(main).intent).setup();
        assertTrue(html(EntryViewActivity.myWebview).contains("Choose a dictionary"));
    }
}
