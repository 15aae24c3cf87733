/*
 * Drives the trial limits of the main screen: the trial message on the first entry view, ten
 * announced entry views a session, and the countdown of trial days from an install date put into
 * preferences. It also covers activation against a local licence server that refuses every serial.
 * Message and activation screens are built from the intents the main screen starts, their buttons
 * are pressed, and their results are handed back through receiveResult.
 */
package com.norrovo.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import license.LicenseServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TrialTest extends AppTest {

    /** The message screen that the activity started last, and its text. */
    private static MessageDialogActivity message(Activity activity, String text) {
        ShadowActivity.IntentForResult request = started(activity);
        assertEquals(MessageDialogActivity.class.getName(), request.intent.getComponent().getClassName());
        MessageDialogActivity dialog = Robolectric.buildActivity(MessageDialogActivity.class, request.intent).setup().get();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.md_msgtext)).getText().toString());
        return dialog;
    }

    /** Presses a button of the message that the main screen started, and hands its result back. */
    private static void answer(UniLexMainActivity main, String text, int buttonId) {
        // The request is only peeked, so message() can still take it; its intent is what
        // receiveResult needs to route the answer back to the main screen.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        MessageDialogActivity dialog = message(main, text);
        dialog.findViewById(buttonId).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /**
     * Stores the date that many days back as the install date, in the preferences day, mon and
     * yea. The mon value is one-based because Calendar.MONTH counts from zero, and a negative
     * count gives a date ahead of today.
     */
    private static void installedDaysAgo(int days) {
        Context ct = RuntimeEnvironment.getApplication();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        UniLexApplication.putIntPreference(ct, "day", day.get(Calendar.DAY_OF_MONTH));
        UniLexApplication.putIntPreference(ct, "mon", day.get(Calendar.MONTH) + 1);
        UniLexApplication.putIntPreference(ct, "yea", day.get(Calendar.YEAR));
    }

    private static final String DEMO = "This is a trial version. Activate it to use it without limits.";

    @Test
    public void trialMessageThenTenAnnouncedEntryViewsASession() {
        UniLexMainActivity main = startMain();
        tapKey(keyList(main), "Bild");
        // Without installedDaysAgo, the message counts seven days left.
        MessageDialogActivity dialog = message(main, DEMO + "\r\n7 days left.");
        assertEquals("Activate now", ((Button) dialog.findViewById(R.id.md_firstbutton)).getText().toString());
        assertEquals("Close", ((Button) dialog.findViewById(R.id.md_secondbutton)).getText().toString());
        shadowOf(main).receiveResult(dialog.getIntent(), Activity.RESULT_CANCELED, new Intent());

        // Each of the next ten taps opens the entry, and the toast counts down from 10 entry views
        // left to 1.
        for (int left = 10; left > 0; left--) {
            tapKey(keyList(main), "Bild");
            assertEquals(EntryViewActivity.class.getName(), started(main).intent.getComponent().getClassName());
            assertEquals(left + " entry views left in this session.", ShadowToast.getTextOfLatestToast());
        }
        // The eleventh tap gets the trial message again, and Close then ends the main screen.
        tapKey(keyList(main), "Bild");
        answer(main, DEMO + "\r\n7 days left.", R.id.md_secondbutton);
        assertTrue(main.isFinishing());
    }

    @Test
    public void trialDaysCountDownAndExpireAfterSeven() {
        installedDaysAgo(6);
        UniLexMainActivity main = startMain();
        tapKey(keyList(main), "Bild");
        // An install six days ago leaves 7 - 6 = 1 day, and Close leaves the main screen open.
        answer(main, DEMO + "\r\n1 days left.", R.id.md_secondbutton);
        assertFalse(main.isFinishing());

        freshProcess();
        // On the seventh day the message carries no count and is followed by the expiry message,
        // whose Close ends the main screen.
        installedDaysAgo(7);
        main = startMain();
        tapKey(keyList(main), "Bild");
        answer(main, DEMO, R.id.md_secondbutton);
        answer(main, "The trial period has expired.", R.id.md_secondbutton);
        assertTrue(main.isFinishing());

        // a clock set before the first start ends the trial too
        freshProcess();
        installedDaysAgo(-2);
        main = startMain();
        tapKey(keyList(main), "Bild");
        answer(main, DEMO, R.id.md_secondbutton);
        answer(main, "The trial period has expired.", R.id.md_secondbutton);
    }

    /** Activation from the trial message: the serial typed, the message that it gets, the result handed back. */
    private static ActivationActivity activate(UniLexMainActivity main, String storedSerial, String serial, String text) {
        tapKey(keyList(main), "Bild");
        // The first button, Activate now, makes the main screen start the activation screen for a
        // result.
        answer(main, DEMO + "\r\n7 days left.", R.id.md_firstbutton);
        ShadowActivity.IntentForResult request = started(main);
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, request.intent).setup().get();
        EditText field = activation.findViewById(R.id.ac_serialcodetext);
        assertEquals(storedSerial, field.getText().toString());
        field.setText(serial);
        activation.findViewById(R.id.ac_activatebutton).performClick();
        message(activation, text);
        assertTrue(activation.isFinishing());
        // Whether the code is refused locally or by the server, the activation ends as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activation).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(activation).getResultIntent());
        return activation;
    }

    @Test
    public void activationChecksTheSerialAndShowsTheLicenceServersRefusal() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        LicenseServer server = new LicenseServer(80);
        try {
            UniLexMainActivity main = startMain();
            activate(main, "AImag1214-", "XYZ-42", "Invalid code.");
            // Even a rejected code is kept: the raw sno preference differs from the typed text,
            // yet reading it with the last argument true gives XYZ-42 back.
            String stored = main.getSharedPreferences(UniLexDictionary.MY_PREFS_NAME, 0).getString("sno", "");
            assertNotEquals("XYZ-42", stored);
            assertEquals("XYZ-42", UniLexApplication.getStringPreference(main, "sno", "", true));

            freshProcess();
            main = startMain();
            // The field now shows the serial kept from the first run, and the typed
            // aimag1214-12345 reaches the server and its refusal as AImag1214-12345.
            ActivationActivity activation = activate(main, "XYZ-42", "aimag1214-12345",
                    "Activation failed: serial number AImag1214-12345 is not registered.");
            assertEquals("AImag1214-12345", UniLexApplication.getStringPreference(main, "sno", "", true));
            // After the refusal no activation id is stored, and the app stays in demo mode.
            assertEquals("", UniLexApplication.getStringPreference(main, "acid", "", true));
            assertTrue(UniLexDictionary.mb_Demo);

            activation.findViewById(R.id.ac_buybutton).performClick();
            Intent buy = shadowOf(activation).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, buy.getAction());
            assertEquals(Uri.parse(UniLexDictionary.BUY_PAGE), buy.getData());
        } finally {
            server.stop();
        }
    }
}
