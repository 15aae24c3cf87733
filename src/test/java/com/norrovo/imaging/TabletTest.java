/*
 * On an extra-large landscape screen, checks that the main screen shows the key list and the entry
 * web view side by side. It then drives both panes: a tapped key shows its entry in the web view
 * once a first screen started for a result is handed back cancelled, sharing sends the entry's
 * text, and the menu's help option loads help into the same view.
 */
package com.norrovo.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

@Config(qualifiers = "xlarge-land")
public class TabletTest extends AppTest {

    @Test
    public void twoPanesWithKeysHelpAndInfoOpeningOnTheRight() {
        UniLexMainActivity main = startMain();
        View list = main.findViewById(R.id.mb_biglist_layout);
        View entries = main.findViewById(R.id.mb_bigview_layout);
        int width = main.getWindowManager().getDefaultDisplay().getWidth();
        // The key list takes a third of the display width, rounded down, and the entry pane takes
        // the rest: a 1280-pixel width would give 426 and 854.
        assertEquals(width / 3, list.getLayoutParams().width);
        assertEquals(width, list.getLayoutParams().width + entries.getLayoutParams().width);

        WebView web = main.findViewById(R.id.mb_webview);
        assertEquals("Wörterbuch der Bildtechnik", ((TextView) main.findViewById(R.id.mb_title)).getText().toString());
        assertTrue(html(web).contains("German to English dictionary of imaging terms"));

        ListView keys = main.findViewById(R.id.mb_list_keys);
        tapKey(keys, "Sch&#228;rfe");
        // The first tap starts another screen for a result; handing it back as cancelled lets the
        // second tap open the entry.
        ShadowActivity.IntentForResult message = started(main);
        shadowOf(main).receiveResult(message.intent, Activity.RESULT_CANCELED, new Intent());
        tapKey(keys, "Sch&#228;rfe");
        assertTrue(pageKeys(web).startsWith("Sch&#228;rfe|Sch&#228;rfentiefe"));
        assertTrue(html(web).contains("<span class=\"BG\">Sch&#228;rfe</span>"));

        main.findViewById(R.id.mb_share_button).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("sharpness; focus"));

        main.findViewById(R.id.mb_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.helpoption));
        assertTrue(html(web).contains("Choose a dictionary"));
    }
}
