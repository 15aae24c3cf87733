/*
 * Starts the app from its splash screen on a default phone and checks that the splash image keeps
 * its upright size. It then waits for the splash to start the main screen, opens that screen from
 * the same intent, and checks its title and first dictionary keys.
 */
package com.norrovo.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void splashUprightOnAPortraitPhoneThenMainScreenWithFirstDictionary() throws Exception {
        ActivityController<StartScreenActivity> start = Robolectric.buildActivity(StartScreenActivity.class).setup();
        Drawable splash = ((ImageView) start.get().findViewById(R.id.ss_splashview)).getDrawable();
        // the default 320x470 screen at 160 dpi is portrait, so the 160x240 splash is not turned
        assertEquals(160, splash.getIntrinsicWidth());
        assertEquals(240, splash.getIntrinsicHeight());

        Intent next = null;
        // Polls every 50 ms for at most 100 rounds, about five seconds, until the splash screen
        // has started its next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        assertEquals(UniLexMainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the splash screen's intent, so it gets whatever extras
        // that intent carried.
        UniLexMainActivity main = Robolectric.buildActivity(UniLexMainActivity.class, next).setup().get();
        assertEquals("Wörterbuch der\nBildtechnik", ((TextView) main.findViewById(R.id.ms_title)).getText().toString());
        assertTrue(keys(keyList(main)).startsWith("Abbildung|Abbildungsfehler|Aufl&#246;sung"));
    }
}
