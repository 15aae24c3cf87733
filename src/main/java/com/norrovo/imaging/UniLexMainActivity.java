/*
 * Runs the main screen of a two-dictionary lookup app: a letter index list and a keyword list,
 * both backed by database cursors, plus a search field, and it shows entries either in a separate
 * activity (small displays) or in an embedded WebView pane (large and xlarge displays). onCreate
 * calls initMain, which picks the layout, wires buttons and the search field, and then calls
 * openDatabase; that builds a DataBaseHelper, loads the index cursor and a keyword cursor (whole
 * letter, search subset or last search), and binds both adapters. Most state is shared through
 * static fields of UniLexApplication, UniLexDictionary and DataBaseHelper, and static helpers
 * reach the live instance through me. Opening an entry first passes the demo or licence gate in
 * testDemoCounter and testActivation, whose dialogs report back through onActivityResult. Flings
 * and drags on the keyword list page the database window, and two-finger pinches resize the list
 * text.
 */
package com.norrovo.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * initButtons registers the activity itself as the popup menu's click listener, so menu choices
 * arrive in onMenuItemClick.
 */
public class UniLexMainActivity extends Activity implements
		PopupMenu.OnMenuItemClickListener {
	/**
	 * Bound in initTextEdit to the phone or tablet search field, depending on mybSmallDisplay.
	 */
	private EditText myEdittext;

	/**
	 * Column 1 holds the keyword as shown and passed on, and column 2 holds the base-letter form
	 * that scrollListToKey prefix-matches against. loadLetter, searchListSubset,
	 * redoLastListSearch, reloadCompleteList and doScroll replace this cursor, and onDestroy
	 * closes it.
	 */
	public Cursor myCurrentKeys = null;
	/**
	 * Column 1 holds the index letter; scrollListToKey compares it with the query's first base
	 * letter, and an index click loads that letter.
	 */
	public Cursor myCurrentIndex = null;
	/**
	 * openDatabase sets this to null so the next initKeylistAndAdapter builds a new adapter with
	 * the row layout of the newly chosen dictionary; otherwise only the cursor is swapped.
	 */
	private SimpleCursorAdapter myKeysAdapter = null;
	private SimpleCursorAdapter myIndexAdapter = null;

	private ListView myKeyList;
	private ListView myIndexList;

	/**
	 * Created in initKeylistAndAdapter and entryViewCreate and attached as touch listeners to the
	 * keyword list and the entry WebView.
	 */
	private MyListViewGestureDetector myListViewGestureListener;
	private MyEntryViewGestureDetector myEntryViewGestureListener;
	/**
	 * Last two-finger distance in pixels, shared by the list pinch and the entry-view pinch; 0
	 * marks the start of a gesture.
	 */
	private int myPrevDistance = 0;
	/**
	 * Set when a touch or fling has already paged the list, so the item click that follows the
	 * gesture is swallowed once instead of opening an entry.
	 */
	private boolean mybListTouched = false;
	private boolean mybFirstEntryview = true;

	/**
	 * Static so that EntryView and the static helpers can reach the embedded pane; both stay null
	 * on small displays.
	 */
	public static WebView myWebview = null;
	public static TextView myTitleview = null;

	/**
	 * Points to the latest created instance, set first thing in onCreate; every static helper here
	 * works through it.
	 */
	private static UniLexMainActivity me;
	/**
	 * Recomputed by getScreenOrientation: true unless the screen layout size class is large or
	 * xlarge.
	 */
	public static boolean mybSmallDisplay = true;
	/**
	 * A value of 0 means not computed yet, and getIndexListItemsize then falls back to 10.
	 */
	public static float myfActualIndextextsize = 0;

	public static ImageButton myShareButton = null; // for TABLET
	public static Button myBackButton = null; // for TABLET
	public static ImageButton myDicFirstButton = null;
	public static ImageButton myDicSecondButton = null;
	/**
	 * Read by the entry-view fling handler and doBackButtonAction to decide whether a swipe or
	 * back press may step to another entry.
	 */
	public static boolean myUpButtonEnabled = false;
	public static boolean myDownButtonEnabled = false;
	public static boolean myLeftButtonEnabled = false;

	/**
	 * Passed as request codes to startActivityForResult and launchMessage, so onActivityResult can
	 * tell which dialog or activity returned.
	 */
	static final int SHOW_ENTRYVIEW = 113; // Request codes
	static final int ACTIVATION_REQUEST = 114;
	static final int PAUSE_REQUEST = 116;
	static final int LICENSETEST_MSG = 117;
	static final int STOP_NO_LICENSE = 118;
	static final int DEMO_TIME_START = 119;
	static final int START_ACTIVATION_REQUEST = 120;
	static final int STOP_APPLICATION_REQUEST = 121;
	static final int SEARCH_CHOICE_REQUEST = 122;

	/**
	 * Results of testDemoCounter: TEST_FALSE blocks opening an entry, TEST_DEMO opens it while
	 * counting down demo accesses, TEST_TRUE opens it under a valid licence.
	 */
	static final int TEST_FALSE = 0;
	static final int TEST_TRUE = 1;
	static final int TEST_DEMO = 2;

	/**
	 * Anchor point of a single-finger drag on the keyword list; it is cleared on up, cancel,
	 * outside and at each fling so that the next drag starts fresh.
	 */
	private static PointF ptLastTouchpoint = null;
	/**
	 * The position last passed to initKeylistAndAdapter; it is saved in the instance bundle and
	 * used to reselect the row after a restart.
	 */
	private static int mi_lastFirstVisiblePosition = -1;
	/**
	 * Set around every programmatic edit of the search field so the TextWatcher ignores text the
	 * code itself writes.
	 */
	private static boolean my_bIsSearchChanging = false;
	/**
	 * Last text typed by the user; it is compared in base-letter form, so changes only in case or
	 * accents don't trigger a new scroll.
	 */
	private static String my_actualEdittextContent = "";

	// For gesture detection
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Both onFling handlers reject a fling whose cross-axis travel exceeds SWIPE_MAX_OFF_PATH, and
	 * need more than SWIPE_MIN_DISTANCE along the main axis with a velocity above
	 * SWIPE_THRESHOLD_VELOCITY; for example, a 150-pixel horizontal fling at 250 pixels per second
	 * with 40 pixels of vertical drift counts as a swipe.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 300;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Builds the embedded entry pane on large displays. initMain calls it before openDatabase
	 * because openDatabase writes the dictionary name into myTitleview, which this method looks
	 * up.
	 */
	private void entryViewCreate() {
		// this can be called only if tab layout is shown
		try {
			myWebview = (WebView) findViewById(R.id.mb_webview);
			// Link clicks inside the pane go through EntryView instead of plain WebView
			// navigation.
			myWebview.setWebViewClient(new EntryViewWebviewClient());
			entryViewInitButtons();
			EntryView.initHeader(getApplicationContext()); // set a title in
			// header
			myTitleview = (TextView) findViewById(R.id.mb_title);

			// Handles horizontal swipes to neighbouring entries and two-finger zoom on the web
			// view.
			myEntryViewGestureListener = new MyEntryViewGestureDetector(this);
			myWebview.setOnTouchListener(myEntryViewGestureListener);
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA entryViewCreate", e);
		}
	}

	/**
	 * Hands URL loading to EntryView tagged with SOURCE_MAIN; per WebViewClient rules, returning
	 * true means the app handled the URL and the WebView doesn't load it.
	 */
	public class EntryViewWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return EntryView.doShouldOverrideUrlLoading(me, EntryView.SOURCE_MAIN, url);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false; // dummy
	}

	/**
	 * Gate called before an entry opens. Because of short-circuit evaluation, testActivation runs
	 * only when the licence isn't checked, is expired or 10 demo accesses are used up;
	 * testActivation returns false in demo and expired cases after showing its own dialog, so
	 * TEST_DEMO comes only from the first test. For example, with 7 accesses used it toasts 3
	 * left, raises the count to 8 and returns TEST_DEMO.
	 */
	public int testDemoCounter() {
		int demoResult = 0;
		if (UniLexDictionary.mb_LicenseChecked && !UniLexDictionary.mb_Expired
				&& UniLexDictionary.mi_DemoCount < 10
				|| testActivation()) {
			if (UniLexDictionary.mb_Expired) {
				// Shows the closing message; its STOP_APPLICATION_REQUEST result finishes the
				// activity in onActivityResult, and demoResult stays TEST_FALSE.
				launchMessage(getString(R.string.expired), null,
						getString(R.string.close), STOP_APPLICATION_REQUEST);
			} else if (UniLexDictionary.mb_Demo) {
				// Computed before the increment, so the toast reports the accesses left including
				// the current one.
				int diff = 10 - UniLexDictionary.mi_DemoCount;
				String accessesleft = String.format(
						getString(R.string.accessleft), diff);
				Toast.makeText(getApplicationContext(), accessesleft,
						Toast.LENGTH_SHORT).show();
				UniLexDictionary.mi_DemoCount++;
				demoResult = TEST_DEMO;
			} else // license checked and valid
			{
				demoResult = TEST_TRUE;
			}
		}
		return demoResult;
	}

	/**
	 * Only the share button is wired here; it mails the entry shown in the embedded pane.
	 */
	private void entryViewInitButtons() {
		myShareButton = (ImageButton) findViewById(R.id.mb_share_button);
		myShareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					EntryView.sendEntryViaEmail(me, EntryView.SOURCE_MAIN);
				} catch (Exception e) {
					UniLexApplication.addLogEx("MA onClick share_button", e);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Set before initMain because changeLayoutSizes, called from there, looks views up
			// through me.
			me = this;
			initMain(getScreenOrientation(this, false));
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA onCreate", e);
		}
	}

	/**
	 * Returns true for portrait. With b_onlyOrientation false it also recomputes mybSmallDisplay
	 * and the index text size and passes the dimensions to UniLexDictionary. On any exception it
	 * logs and returns false, which callers treat as landscape.
	 */
	public static boolean getScreenOrientation(Activity activity,
			boolean b_onlyOrientation) {
		try {
			boolean bIsPortrait;
			final Context context = activity.getApplicationContext();
			Display display = activity.getWindowManager().getDefaultDisplay();

			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// The sizes in inches; a square screen counts as landscape.
			float width = ((float) metrics.widthPixels / metrics.densityDpi);
			float height = ((float) metrics.heightPixels / metrics.densityDpi);

			bIsPortrait = (width < height);
			if (!b_onlyOrientation) {
				// Masks the screenLayout size bits, so normal and small size classes both count as
				// a small display.
				boolean b_Xlarge = (context.getResources()
						.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
				boolean b_Large = (context.getResources()
						.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

				mybSmallDisplay = !(b_Xlarge || b_Large);

				// Picks the index text size from size class, orientation and pixel height. For
				// example, a small display in portrait at 800 pixels high gets 9.9, at 1280 pixels
				// 12.8, and a large display in landscape at 552 pixels gets 11.
				if (mybSmallDisplay && bIsPortrait) // small display portrait
					myfActualIndextextsize = (metrics.heightPixels < 820 ? 9.9f
							: 12.8f);
				else if (!mybSmallDisplay && bIsPortrait) // large display
					// portrait
					myfActualIndextextsize = (metrics.heightPixels < 820 ? 23f
							: 24f);
				else if (!mybSmallDisplay && !bIsPortrait)
					// large display landscape
					myfActualIndextextsize = (metrics.heightPixels < 600 ? 11
							: 15f);
				else
					// small display landscape
					myfActualIndextextsize = 5.0f;

				// Lets UniLexDictionary size the entry view for the same orientation and size
				// class.
				UniLexDictionary.setEntryViewDimension(bIsPortrait,
						mybSmallDisplay, b_Xlarge);
			}
			return bIsPortrait;
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA getScreenOrientation", e);
		}
		return false;
	}

	/**
	 * The order matters: the saved letter and search mode are restored before loading, and buttons
	 * and the search field must be bound before openDatabase, because its loading paths write the
	 * field and enable the dictionary buttons. On large displays it ends by showing the last
	 * keyword, or help or the impressum if that was shown last, in the pane.
	 */
	public void initMain(boolean b_portrait) {
		UniLexDictionary.initSizes(getApplicationContext());
		UniLexApplication.myCurrentLetter = UniLexApplication
				.getStringPreference(getApplicationContext(), UniLexDictionary.MY_ACTUAL_LETTER,
						UniLexApplication.myCurrentLetter, false);

		DataBaseHelper.mi_currentSearchMode = UniLexApplication
				.getIntPreference(getApplicationContext(), UniLexDictionary.MY_SEARCH_CHOICE, 0);

		if (mybSmallDisplay) {
			setContentView(R.layout.main);
		} else {
			setContentView(R.layout.main_big);
			changeLayoutSizes(b_portrait);
			entryViewCreate();
		}

		initButtons();
		initTextEdit();

		// Keeps the soft keyboard hidden at start even though the search field can take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// this handles edittext

		openDatabase(-1, false); // -1 means: restore last one

		// On large displays the last shown keyword goes straight into the pane, at the list
		// position saved earlier.
		if (!mybSmallDisplay) // two-pane view
		{
			boolean bShowingImpressum = UniLexApplication.myActualKeyword
					.equals(UniLexApplication.MY_IMPRESSUM_KEYWORD);
			boolean bShowingHelp = UniLexApplication.myActualKeyword
					.equals(UniLexApplication.MY_HELP_KEYWORD);
			launchEntryview(UniLexApplication.myActualKeyword,
					mi_lastFirstVisiblePosition, bShowingHelp,
					bShowingImpressum);
		}
	}

	/**
	 * Recomputes size class, index text size and pane widths for the new orientation without
	 * rebuilding the views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		changeLayoutSizes(getScreenOrientation(this, false));
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Saves the shared static state under short keys; onRestoreInstanceState reads the same keys,
	 * so the two must change together.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		final String tag = "MA onSaveInstanceState";
		try {
			super.onSaveInstanceState(savedInstanceState);
			savedInstanceState.putString("cl",
					UniLexApplication.myCurrentLetter);
			savedInstanceState.putString("st",
					UniLexApplication.myActualSearchText);
			savedInstanceState.putString("kw",
					UniLexApplication.myActualKeyword);
			savedInstanceState.putInt("ad",
					UniLexApplication.myCurrentDicIndex);
			savedInstanceState.putInt("lp", mi_lastFirstVisiblePosition);
			savedInstanceState.putBoolean("ex", UniLexDictionary.mb_Expired);
			savedInstanceState.putBoolean("sm", mybSmallDisplay);
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		final String tag = "MA onRestoreInstanceState";
		try {
			super.onRestoreInstanceState(savedInstanceState);
			UniLexApplication.myCurrentLetter = savedInstanceState
					.getString("cl");
			UniLexApplication.myActualSearchText = savedInstanceState
					.getString("st");
			UniLexApplication.myActualKeyword = savedInstanceState
					.getString("kw");
			UniLexApplication.myCurrentDicIndex = savedInstanceState.getInt("ad");

			UniLexDictionary.mb_Expired = savedInstanceState.getBoolean("ex");
			mybSmallDisplay = savedInstanceState.getBoolean("sm");
			// A saved expired state clears both the expired and the licence flags, so the next
			// testDemoCounter fails its first test and runs testActivation again.
			if (UniLexDictionary.mb_Expired) {
				UniLexDictionary.mb_Expired = false;
				UniLexDictionary.mb_LicenseChecked = false;
			}
			mi_lastFirstVisiblePosition = savedInstanceState.getInt("lp");
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reopens the last dictionary with bFromConfigChanged true, so redoLastListSearch restores the
	 * last subset or letter and the scroll position.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		openDatabase(-1, true);
	}

	public void finishActivity() {
		finish();
	}

	/**
	 * Closes both cursors before the database they read from.
	 */
	@Override
	public void onDestroy() {
		final String tag = "MA onDestroy";
		try
		{
			if (myCurrentKeys != null) {
				myCurrentKeys.close();
				myCurrentKeys = null;
			}
			if (myCurrentIndex != null) {
				myCurrentIndex.close();
				myCurrentIndex = null;
			}
			UniLexApplication.closeDatabase();
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}
		super.onDestroy();
	}

	/**
	 * Options opens ChoiceDialogActivity with the current search mode; its result arrives under
	 * SEARCH_CHOICE_REQUEST. Info and help open the pane or activity with an empty key and the
	 * matching flag.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		boolean bHandled = false;

		if (item.getItemId() == R.id.optionsoption) {
			Intent mcIntent = new Intent(getApplicationContext(),
					ChoiceDialogActivity.class);
			mcIntent.putExtra("seop", DataBaseHelper.mi_currentSearchMode);
			mcIntent.putExtra("pot", mybSmallDisplay);
			startActivityForResult(mcIntent, SEARCH_CHOICE_REQUEST);
			bHandled = true;
		} else if (item.getItemId() == R.id.infooption) {
			launchEntryview("", -1, false, true); // bShowingImpressum = true
			bHandled = true;
		} else if (item.getItemId() == R.id.helpoption) {
			launchEntryview("", -1, true, false); // bShowingHelp = true
			bHandled = true;
		} else {
			// Other items fall through to the Activity's default options handling.
			bHandled = super.onOptionsItemSelected(item);
		}
		return bHandled;
	}

	/**
	 * Returns false when stepping back isn't enabled, so the caller's default back handling runs.
	 * Otherwise it shows the previous history entry, or finishes the activity when EntryView
	 * returns an empty keyword.
	 */
	private boolean doBackButtonAction() {
		boolean bHandled = true;
		if (myLeftButtonEnabled) {
			String lastKeyword = EntryView.getHistoryEntry();
			if (lastKeyword.length() > 0) {
				EntryView.displayEntry(me, EntryView.SOURCE_MAIN, lastKeyword, false);
			} else {
				finishActivity();
			}
		} else {
			bHandled = false;
		}
		return bHandled;
	}

	/**
	 * The menu key opens the options menu. Back on a large display first tries doBackButtonAction;
	 * anything it doesn't handle, and every other key, goes to the default handler.
	 */
	@Override
	public boolean onKeyUp(final int keycode, final KeyEvent e) {
		boolean bHandled = true;
		if (keycode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else if (keycode != KeyEvent.KEYCODE_BACK || mybSmallDisplay
				|| !doBackButtonAction()) {
			bHandled = super.onKeyUp(keycode, e);
		}
		return bHandled;
	}

	/**
	 * Passes the stored serial, which defaults to the fixed prefix, plus the user name and id when
	 * they aren't empty; ActivationActivity's result is handled under ACTIVATION_REQUEST.
	 */
	private void startActivation() {
		try {
			Intent evIntent = new Intent(getApplicationContext(),
					ActivationActivity.class);
			String serialno = UniLexApplication.getStringPreference(this,
					"sno", "AImag1214-", true);
			String username = UniLexApplication.getStringPreference(
					getApplicationContext(), "usn", "", true);
			String uniqueid = UniLexApplication.getStringPreference(
					getApplicationContext(), "uid", "", true);
			evIntent.putExtra("sno", serialno);
			if (username.length() > 0)
				evIntent.putExtra("usn", username);
			if (uniqueid.length() > 0)
				evIntent.putExtra("uid", uniqueid);
			startActivityForResult(evIntent, ACTIVATION_REQUEST);
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA startActivation", e);
		}
	}

	/**
	 * Three outcomes. Without an activation id it runs the demo path, shows the demo dialog and
	 * returns false. With an id that doesn't match this device, or a serial without the expected
	 * prefix, it resets to demo and returns false. Otherwise it marks the licence valid and
	 * checked and returns true; an exception is logged and also yields true.
	 */
	private boolean testActivation() {
		try {
			Context context = getApplicationContext();
			String activation = UniLexApplication.getStringPreference(context,
					"acid", "", true);
			if (activation.equals("")) // may be demo or expired
			{
				// Stays 7 on the first run, so the first message reports all 7 demo days left.
				long diff = 7L;
				Calendar now = Calendar.getInstance();
				Date dt = now.getTime();
				int day = UniLexApplication.getIntPreference(context, "day", 0);

				if (day == 0) // demo start: not yet initialized!
				{
					day = now.get(Calendar.DAY_OF_MONTH);
					// Stored 1-based; the GregorianCalendar below subtracts 1 because its months
					// are 0-based.
					int mon = now.get(Calendar.MONTH) + 1;
					int year = now.get(Calendar.YEAR);
					UniLexApplication.putIntPreference(context, "day", day);
					UniLexApplication.putIntPreference(context, "mon", mon);
					UniLexApplication.putIntPreference(context, "yea", year);
				} else // after initial installation
				{
					int mon = UniLexApplication.getIntPreference(context,
							"mon", 0);
					int year = UniLexApplication.getIntPreference(context,
							"yea", 0);
					GregorianCalendar instdate = new GregorianCalendar(year,
							mon - 1, day);
					Date instdt = instdate.getTime();

					// The stored date becomes local midnight of that day, so elapsed time counts
					// from the start of the install day.
					long instsec = instdt.getTime();
					long nowsec = dt.getTime();

					// A clock set before the stored install date counts as expired.
					if (instsec > nowsec)
						UniLexDictionary.mb_Expired = true; // current time is
															// before installation
					else {
						// Integer division gives whole days; for example, 77 hours after the
						// install midnight gives 3 days elapsed and 4 left, and 7 or more days
						// elapsed means expired.
						diff = (long) ((nowsec - instsec) / 1000 / 60 / 60 / 24);
						if (diff >= 7L)
							UniLexDictionary.mb_Expired = true;
						else
							diff = 7L - diff;
					}
				}
				UniLexDictionary.mb_Demo = true;
				String msg = getString(R.string.demomsg);
				// The days-left line is added only while not expired; the dialog's result comes
				// back under START_ACTIVATION_REQUEST, where the first button starts activation.
				if (!UniLexDictionary.mb_Expired && diff > 0)
					msg += "\r\n"
							+ String.format(getString(R.string.daysleft), diff);
				launchMessage(msg, getString(R.string.activatenow),
						getString(R.string.close), START_ACTIVATION_REQUEST);
				return false;
			}
			String uniqueid = UniLexApplication.getStringPreference(
					context, "uid", "", true);
			String myuniqueid = ActivationActivity
					.getUniqueID(getBaseContext());
			String username = UniLexApplication.getStringPreference(context,
					"usn", "", true);
			String serialno = UniLexApplication.getStringPreference(context,
					"sno", "AImag1214-", true);
			// On a mismatch the current serial and name are kept, the device's own id is stored
			// and the activation id is emptied, so later calls take the demo path.
			if (!uniqueid.equals(myuniqueid)
					|| !serialno.startsWith("AImag1214-")) {
				UniLexDictionary.mb_Demo = true;
				UniLexApplication.putStringPreference(context, "sno",
						serialno, true);
				UniLexApplication.putStringPreference(context, "usn",
						username, true);
				UniLexApplication.putStringPreference(context, "uid",
						myuniqueid, true);
				UniLexApplication.putStringPreference(context, "acid", "",
						true);
				return false;
			}
			// else: license is ok
			if (UniLexDictionary.mb_ShowActivation)
			{
				// The serial is shown once per mb_ShowActivation request, and the flag is cleared
				// afterwards.
				Toast.makeText(getApplicationContext(), serialno,
						Toast.LENGTH_SHORT).show();
				UniLexDictionary.mb_ShowActivation = false;
			}
			UniLexDictionary.mb_Demo = false;
			UniLexDictionary.mb_Expired = false;
			UniLexDictionary.mb_LicenseChecked = true;
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA testActivation", e);
		}
		return true;
	}

	/**
	 * Only large displays have two panes. The list pane gets half the width in portrait and a
	 * third in landscape, and the entry pane gets the rest, with the loop closing the
	 * integer-division gap. For example, a 1001-pixel landscape width gives 333 and 666, and the
	 * loop raises the entry pane to 668.
	 */
	private void changeLayoutSizes(boolean b_portrait) {
		try {
			if (!mybSmallDisplay) {
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();

				LinearLayout listlayout = (LinearLayout) findViewById(R.id.mb_biglist_layout);
				ViewGroup.LayoutParams layout = listlayout.getLayoutParams();
				if (b_portrait)
					layout.width = width / 2;
				else
					layout.width = width / 3;
				int layoutwid1 = layout.width;
				listlayout.setLayoutParams(layout);

				LinearLayout evlayout = (LinearLayout) me
						.findViewById(R.id.mb_bigview_layout);
				layout = evlayout.getLayoutParams();
				if (b_portrait)
					layout.width = width / 2;
				else
					layout.width = width / 3 * 2;
				// fill up the rounding gap
				while (layout.width + layoutwid1 < width) {
					layout.width++;
				}
				evlayout.setLayoutParams(layout);

			}
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA changeLayoutSizes", e);
		}
	}

	/**
	 * Static entry point for recomputing sizes; it works on the last created instance through me.
	 */
	static void resetMaxViewValues() {
		try {
			getScreenOrientation(me, false); // recalculate index font size
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA resetMaxViewValues", e);
		}
	}

	/**
	 * Returns the size computed by getScreenOrientation, or 10 while that is still 0.
	 */
	public float getIndexListItemsize() {
		final String tag = "MA getIndexListItemsize";
		try {
			if (myfActualIndextextsize > 0)
				return myfActualIndextextsize;
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}
		return 10f;
	}

	/**
	 * The key listener handles Enter and, on large displays, Back; the TextWatcher scrolls as the
	 * user types. Programmatic edits are fenced by my_bIsSearchChanging so they don't feed back
	 * into the watcher.
	 */
	private void initTextEdit() {
		try {
			if (mybSmallDisplay)
				myEdittext = (EditText) findViewById(R.id.ms_search_text);
			else
				myEdittext = (EditText) findViewById(R.id.mb_search_text);

			myEdittext.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean bHandled = false;
					try {
						// ACTION_DOWN is 0 and ACTION_UP is 1, so this test passes only for key-up
						// events.
						if ((event.getAction() & KeyEvent.ACTION_UP) == KeyEvent.ACTION_UP) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (!mybSmallDisplay)
									bHandled = doBackButtonAction();
							} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
								// The trimmed text is written back under the guard, and
								// searchListSubset("") then reads it from the field to build the
								// subset.
								String newtext = myEdittext.getText()
										.toString().trim();
								my_bIsSearchChanging = true;
								myEdittext.getText().replace(0,
										myEdittext.getText().length(), newtext);
								// replacing triggers afterTextChanged
								my_bIsSearchChanging = false;
								searchListSubset("");
								bHandled = true;
							}
						}
					} catch (Exception e) {
						UniLexApplication.addLogEx("MA onKey", e);
					}
					return bHandled;
				}
			});

			// Typing doesn't build a subset. An empty field goes back to the current letter's full
			// list, and other text scrolls to the first keyword with that prefix. Base-letter
			// comparison means "cafe" changed to "Café" (both "CAFE") causes no scroll.
			TextWatcher inputTextWatcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					try {
						if (!my_bIsSearchChanging) // not while text is set by
													// the program
						{
							String newtext = myEdittext.getText().toString()
									.trim();
							if (!allToBaseLetter(my_actualEdittextContent)
									.equals(allToBaseLetter(newtext)))
							{
								my_actualEdittextContent = newtext;
								if (my_actualEdittextContent.length() == 0) // show
																			// itemized
																			// list
									loadLetter(UniLexApplication.myCurrentLetter,
											null);
								else
									scrollListToKey(my_actualEdittextContent);
							}
						}
					} catch (Exception e) {
						UniLexApplication.addLogEx("MA afterTextChanged", e);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			};
			myEdittext.addTextChangedListener(inputTextWatcher);
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA initTextEdit", e);
		}
	}

	/**
	 * Button ids differ between the phone and tablet layouts. The dictionary buttons reopen the
	 * database with index 0 or 1 and save that choice, search builds a subset from the field, and
	 * reset goes back to the letter list.
	 */
	private void initButtons() {
		try {
			ImageButton butSearch;
			ImageButton butReset;
			ImageButton butMenu;

			if (mybSmallDisplay) {
				butSearch = (ImageButton) findViewById(R.id.ms_search_button);
				butReset = (ImageButton) findViewById(R.id.ms_endsearch_button);
				myDicFirstButton = (ImageButton) findViewById(R.id.ms_firstdic_button);
				myDicSecondButton = (ImageButton) findViewById(R.id.ms_seconddic_button);
				butMenu = (ImageButton) findViewById(R.id.ms_menu_button);
			} else {
				butSearch = (ImageButton) findViewById(R.id.mb_search_button);
				butReset = (ImageButton) findViewById(R.id.mb_endsearch_button);
				myDicFirstButton = (ImageButton) findViewById(R.id.mb_firstdic_button);
				myDicSecondButton = (ImageButton) findViewById(R.id.mb_seconddic_button);
				butMenu = (ImageButton) findViewById(R.id.mb_menu_button);
			}

			myDicFirstButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openDatabase(0, false);
				}
			});
			myDicSecondButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openDatabase(1, false);
				}
			});

			butSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					searchListSubset("");
				}
			});
			butReset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reloadCompleteList();
				}
			});
			butMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Wraps the context in the popup menu style, so the popup takes its look from
					// that style.
					ContextThemeWrapper wrapper = new ContextThemeWrapper(
							getApplicationContext(),
							R.style.popupmenustyle);
					PopupMenu popupMenu = new PopupMenu(wrapper, v);

					popupMenu.setOnMenuItemClickListener(UniLexMainActivity.this);
					popupMenu.getMenuInflater().inflate(R.menu.mainmenu,
							popupMenu.getMenu());
					popupMenu.show();
				}
			});
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA initButtons", e);
		}
	}

	/**
	 * Disables the button of the dictionary already open, so only a switch to the other dictionary
	 * is offered.
	 */
	private void initFlagButtons() {
		if (UniLexApplication.myCurrentDicIndex == 0) {
			myDicFirstButton.setEnabled(false);
			myDicSecondButton.setEnabled(true);
		} else {
			myDicFirstButton.setEnabled(true);
			myDicSecondButton.setEnabled(false);
		}
	}

	/**
	 * Binds myCurrentIndex to the index list. A missing "l" column throws inside the try and is
	 * only logged. When reusing the adapter, changeCursor closes the previous index cursor.
	 */
	private void initIndexListAndAdapter() {
		final String tag = "MA initIndexListAndAdapter";
		try
		{
			if (mybSmallDisplay)
				myIndexList = (ListView) findViewById(R.id.ms_list_index);
			else
				myIndexList = (ListView) findViewById(R.id.mb_list_index);

			myIndexList.setDivider(null);
			myIndexList.setDividerHeight(0);

			myIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final String tag = "MA onItemClick indexList";
					try {
						// Column 1 of the clicked row is the letter whose full keyword list
						// loadLetter shows.
						myCurrentIndex.moveToPosition(position);
						String newletter = myCurrentIndex.getString(1);
						loadLetter(newletter, null);
					} catch (IllegalStateException e) {
						UniLexApplication.addLogEx(tag, e);
					} catch (Exception e) {
						UniLexApplication.addLogEx(tag, e);
					}
				}
			});

			if (myIndexAdapter == null) {
				myIndexAdapter = new SimpleCursorAdapter(this,
						R.layout.index_list_item, myCurrentIndex,
						new String[] { "l" }, new int[] { R.id.mn_indexkey });
			} else {
				myIndexAdapter.changeCursor(myCurrentIndex);
			}
			int colindex = myCurrentIndex.getColumnIndexOrThrow("l");
			myIndexAdapter.setStringConversionColumn(colindex);
			myIndexAdapter
					.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
						// Marks the row of the current letter as pressed and applies the computed
						// index text size at each bind.
						public boolean setViewValue(View view,
								Cursor theCursor, int column) {
							String key = theCursor.getString(column);
							((TextView) view).setText(key);
							if (key.equals(UniLexApplication.myCurrentLetter))
								view.setPressed(true);
							else
								view.setPressed(false);
							((TextView) view)
									.setTextSize(getIndexListItemsize());
							return true; // true, because SetViewValue handled
											// data binding
						}
					});
			myIndexList.setAdapter(myIndexAdapter);
		}
		catch (IllegalStateException e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}
		catch (Exception e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}
	}

	/**
	 * Runs every time the keyword cursor is replaced: it reapplies dividers and listeners, binds
	 * the cursor, selects newposition when it lies inside the list and records it in
	 * mi_lastFirstVisiblePosition, even when it lies outside.
	 */
	private void initKeylistAndAdapter(boolean bDatabasechanged,
			int newposition) {
		final String tag = "MA initKeylistAndAdapter";
		try
		{
			if (mybSmallDisplay) {
				myKeyList = (ListView) findViewById(R.id.ms_list_keys);
			} else {
				myKeyList = (ListView) findViewById(R.id.mb_list_keys);
			}

			// The divider fades from the dark to the light colour and then to 0, which is fully
			// transparent.
			int[] colors = { getResources().getColor(R.color.dividerdark),
					getResources().getColor(R.color.dividerlight), 0 };
			myKeyList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
					colors));

			myKeyList.setDividerHeight(1);

			myKeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final String tag = "MA onItemClick";
					try
					{
						// A click right after a paging gesture only clears the flag.
						if (mybListTouched)
							mybListTouched = false;
						else if (testDemoCounter() != TEST_FALSE
								&& myCurrentKeys != null
								&& myCurrentKeys.getCount() > 0) {
							myCurrentKeys.moveToPosition(position);
							String currentkey = myCurrentKeys.getString(1);
							launchEntryview(currentkey, position, false, false);
						}
					}
					catch (IllegalStateException e) 
					{
						UniLexApplication.addLogEx(tag, e);
					}
					catch (Exception e) 
					{
						UniLexApplication.addLogEx(tag, e);
					}
				}
			});
			myKeyList.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// On large displays a key-up Back on the list steps back through entries; on
					// phones the key isn't consumed here.
					return ((event.getAction() & KeyEvent.ACTION_UP) == KeyEvent.ACTION_UP 
							&& keyCode == KeyEvent.KEYCODE_BACK && !mybSmallDisplay) ? doBackButtonAction()
							: false;
				}
			});
			// Gestures (Scroll by finger motion)
			myListViewGestureListener = new MyListViewGestureDetector(this);
			myKeyList.setOnTouchListener(myListViewGestureListener);

			// The row layout is fixed when the adapter is created, which is why openDatabase drops
			// the adapter on a dictionary switch.
			if (myKeysAdapter == null) {
				myKeysAdapter = new SimpleCursorAdapter(
						this,
						((UniLexApplication.myCurrentDicIndex == 0) ? R.layout.list_item_first_dic
								: R.layout.list_item_second_dic),
						myCurrentKeys, new String[] { "k" },
						new int[] { R.id.text_key });
			} else {
				// changeCursor closes the cursor the adapter held before, so the replaced
				// myCurrentKeys is closed here.
				myKeysAdapter.changeCursor(myCurrentKeys);
			}
			int colindex = myCurrentKeys.getColumnIndexOrThrow("k");
			myKeysAdapter.setStringConversionColumn(colindex);
			myKeysAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
				public boolean setViewValue(View view, Cursor theCursor,
						int column) {
					final String tag = "setViewValue";
					try
					{
						String key = theCursor.getString(column);
						// Keys are stored with entities, which myDbHelper turns into characters
						// before display, in the current list text size.
						key = UniLexApplication.myDbHelper.entityToCharacter(key);
						((TextView) view).setText(key);
						((TextView) view).setTextSize(UniLexApplication.myListItemTextSize);
					} catch (IllegalStateException e) 
					{
						UniLexApplication.addLogEx(tag, e);
					}
					catch (Exception e) 
					{
						UniLexApplication.addLogEx(tag, e);
					}
					return true; // true, because SetViewValue handled data
									// binding
				}
			});
			myKeyList.setAdapter(myKeysAdapter);
			myKeyList.setFastScrollEnabled(false);

			if (newposition >= 0 && newposition < myCurrentKeys.getCount())
				myKeyList.setSelection(newposition);
			mi_lastFirstVisiblePosition = newposition;
		}
		catch (IllegalStateException e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}
		catch (Exception e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}
	}

	/**
	 * Each call with a new distance moves the text size by exactly one point, whatever the finger
	 * travel. For example, a previous distance of 200 and a new one of 180 shrink it by 1, and any
	 * positive distance after a reset to 0 grows it by 1. The size is persisted, and the list is
	 * redrawn only when invalidate is true.
	 */
	private void changeKeyListItemsize(int distance, boolean invalidate) {
		try {
			if (distance != myPrevDistance) {
				UniLexApplication.myListItemTextSize = (distance < myPrevDistance ? UniLexApplication.myListItemTextSize - 1
						: UniLexApplication.myListItemTextSize + 1);
				UniLexDictionary.setListItemSize(getApplicationContext(),
						UniLexApplication.myListItemTextSize);

				if (invalidate) {
					myKeyList.invalidate();
					((SimpleCursorAdapter) myKeyList.getAdapter())
							.notifyDataSetChanged();
				}
				myPrevDistance = distance;
			}
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA changeKeyListItemsize", e);
		}
	}

	/**
	 * A negative index restores the saved dictionary without rewriting the preference; 0 or 1
	 * switches to that dictionary and saves it. The old helper is closed before a new one is
	 * built, and then the index and keyword cursors are loaded.
	 */
	private void openDatabase(int index, boolean bFromConfigChanged) {
		final String tag = "MA openDatabase";
		// Captured first, because dropping the adapter below means no changeCursor will close this
		// cursor; it is closed after loading only if a new cursor replaced it.
		Cursor droppedKeys = myCurrentKeys;
		try {
			boolean bSave = true;
			if (index < 0) {
				index = UniLexApplication.getIntPreference(
						getApplicationContext(), UniLexDictionary.MY_DICTIONARY,
						0);
				bSave = false;
			}

			myKeysAdapter = null;
			UniLexApplication.myCurrentDicIndex = index;
			if (bSave)
				UniLexApplication.putIntPreference(getApplicationContext(),
						UniLexDictionary.MY_DICTIONARY, index);
			String db_name = UniLexDictionary.getDBFileName(index);
			String display_name = UniLexDictionary.getDBDisplayName(index,
					mybSmallDisplay);
			UniLexApplication.closeDatabase();

			UniLexApplication.myDbHelper = new DataBaseHelper(this, db_name,
					index);

			TextView titleview;
			if (mybSmallDisplay) {
				titleview = (TextView) findViewById(R.id.ms_title);
				titleview.setText(display_name);
				titleview.setTextAppearance(getApplicationContext(),
						R.style.titlephonestyle);
			} else {
				// On large displays myTitleview comes from entryViewCreate, which initMain runs
				// before this method.
				myTitleview.setText(display_name);
				myTitleview.setTextAppearance(getApplicationContext(),
						R.style.titletabletstyle);
			}

		} catch (IOException ioe) {
			UniLexApplication.addLogEx(tag, ioe);
		}

		try {

			UniLexApplication.myDbHelper.openDataBase();
			myCurrentIndex = UniLexApplication.myDbHelper.getIndexList();

			// onRestart repeats the last search. Otherwise a complete list reloads the saved
			// letter, and a subset reruns the saved search text.
			if (bFromConfigChanged) // restore last subset or letter
				redoLastListSearch();
			else if (DataBaseHelper.bIsListComplete) {
				loadLetter(UniLexApplication.myCurrentLetter, null);
			} else // restore last subset
			{
				searchListSubset(UniLexApplication.myActualSearchText);
			}
			// The dropped adapter's cursor is closed once a new list has taken its place.
			if (droppedKeys != null && droppedKeys != myCurrentKeys)
				droppedKeys.close();

			// The index adapter is bound after the key list so it uses the index cursor loaded
			// above.
			initIndexListAndAdapter();
			initFlagButtons();

		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
		}

		catch (SQLException sqle) {
			UniLexApplication.addLogEx(tag, sqle);
			// SQL failures are logged and rethrown to the caller, unlike the other failures here.
			throw sqle;
		}
	}

	/**
	 * Repeats the last query, by subset or by window according to mybLastSubset. The saved scroll
	 * position is used only when there is no search text; the text goes back into the field under
	 * the guard, and the list then scrolls to the last keyword, or to the search text when no
	 * keyword is set. It returns false when the helper gives no cursor.
	 */
	private boolean redoLastListSearch() {
		boolean result = true;
		final String tag = "MA redoLastListSearch";
		try
		{
			Cursor newCursor = UniLexApplication.myDbHelper.getKeyListByLastSearch(UniLexApplication.mybLastSubset);
			if (newCursor != null) {
				myCurrentKeys = newCursor;
				initKeylistAndAdapter(false,
						(UniLexApplication.myActualSearchText.equals("")) ? mi_lastFirstVisiblePosition // last
																										// position
								: (-1 // default position, because searchlist
										// will be selected
								));

				// adjust text of Edittext
				if (!UniLexApplication.myActualSearchText.equals("")) {
					my_bIsSearchChanging = true; // avoids updating of Subset!
					myEdittext
							.getText()
							.replace(0, myEdittext.getText().length(),
									UniLexApplication.myActualSearchText);
					my_bIsSearchChanging = false;
				}

				if (UniLexApplication.myActualKeyword.equals(""))
					scrollListToKey(UniLexApplication.myActualSearchText);
				else
					scrollListToKey(UniLexApplication.myActualKeyword);
			} else
				result = false;
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
			result = false;
		} catch (SQLException sqle) {
			UniLexApplication.addLogEx(tag, sqle);
			throw sqle;
		}
		return result;
	}

	/**
	 * With searchFor set, the helper loads a window around that word, otherwise the whole letter
	 * list. Either way the list counts as complete, is shown from row 0, and the letter is saved
	 * as a preference when it changes.
	 */
	private boolean loadLetter(String newLetter, String searchFor) {
		boolean result = true;
		final String tag = "MA loadLetter";
		try
		{
			UniLexApplication.mybLastSubset = false;
			Cursor newCursor;
			if (searchFor != null)
				newCursor = UniLexApplication.myDbHelper.getKeyListByWord(searchFor);
			else
				newCursor = UniLexApplication.myDbHelper.getKeyListByLetter(newLetter);
			if (newCursor != null) {
				DataBaseHelper.bIsListComplete = true;
				myCurrentKeys = newCursor;
				initKeylistAndAdapter(false, 0);
				if (UniLexApplication.myCurrentLetter != newLetter)
					UniLexApplication.putStringPreference(getApplicationContext(),
							UniLexDictionary.MY_ACTUAL_LETTER, newLetter, false);
				UniLexApplication.myCurrentLetter = newLetter;
			} else
				result = false;
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
			result = false;
		} catch (SQLException sqle) {
			UniLexApplication.addLogEx(tag, sqle);
			throw sqle;
		}
		return result;
	}

	/**
	 * Normalizes the query (a null query reads the field) to base letters without wildcards, so
	 * "ä*b" becomes "AB". It selects the query's first letter in the index and, for complete
	 * lists, reloads the window around the query. It then selects the first keyword whose base
	 * form starts with the query, or row 0. On large displays a match also opens in the pane,
	 * which passes the demo gate again.
	 */
	private void scrollListToKey(String newQuery) {
		final String tag = "MA scrollListToKey";
		try
		{
			String key = "";
			String orgkey = "";
			String query = allToBaseLetter(newQuery == null ? myEdittext
					.getText().toString().trim() : newQuery);
			query = query.replace("*", "");
			query = query.replace("?", "");
			if (query.length() > 0) {
				String startLetter = query.substring(0, 1);
				startLetter = getBaseLetter(startLetter);

				myCurrentIndex.moveToFirst();
				int position = -1;
				int count = 0;
				do {
					if (myCurrentIndex.getString(1).equals(startLetter))
						position = count;
					count++;
				} while (myCurrentIndex.moveToNext() && position < 0);
				if (position >= 0) {
					UniLexApplication.myCurrentLetter = startLetter;
					myIndexList.setSelection(position);
					if (DataBaseHelper.bIsListComplete == true) {
						// Replaces myCurrentKeys, so the prefix scan below runs over the reloaded
						// window.
						loadLetter(UniLexApplication.myCurrentLetter, query);
					}
				}

				myCurrentKeys.moveToFirst();
				position = -1;
				count = 0;
				do {
					key = myCurrentKeys.getString(2);
					if (key.startsWith(query)) {
						orgkey = myCurrentKeys.getString(1);
						position = count;
					}
					count++;
				} while (myCurrentKeys.moveToNext() && position < 0);

				// If nothing matches, key holds the last row, which fails the startsWith test
				// below, so no entry opens.
				if (position < 0)
					position = 0;
				myKeyList.setSelection(position);

				if (!mybSmallDisplay && key.startsWith(query) && testDemoCounter() != 0)
					launchEntryview(orgkey, position, false, false);
			} else
				myKeyList.setSelection(0);
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}
	}

	/**
	 * An empty argument takes the trimmed field text. The subset flag and search text are stored
	 * before the empty-query return, so an empty search still leaves the state marked as a subset.
	 */
	private void searchListSubset(String searchForText) {
		final String tag = "MA searchListSubset";
		try
		{
			UniLexApplication.mybLastSubset = true;
			if (searchForText.equals(""))
				UniLexApplication.myActualSearchText = myEdittext.getText()
						.toString().trim();
			else
				UniLexApplication.myActualSearchText = searchForText;
			String query = allToBaseLetter(UniLexApplication.myActualSearchText);
			if (query.length() == 0)
				return;

			initFlagButtons();
			Cursor subsetKeys = UniLexApplication.myDbHelper.getKeyListSubset(query,
					UniLexApplication.myActualSearchText);
			// The helper may rewrite the query; when it does, the field shows the rewritten form
			// under the guard.
			String changedquery = UniLexApplication.myDbHelper.getChangedQuery();
			if (!query.equals(changedquery)) {
				my_bIsSearchChanging = true; // avoids updating of Subset!
				myEdittext.getText().replace(0, myEdittext.getText().length(),
						changedquery);
				my_bIsSearchChanging = false;
			}
			// An empty result keeps the previous list and its cursor on screen and leaves
			// bIsListComplete as it was.
			if (subsetKeys != null && subsetKeys.getCount() > 0) {
				myCurrentKeys = subsetKeys;
				DataBaseHelper.bIsListComplete = false;
				// Binding the new cursor closes the previous one through changeCursor when the
				// adapter already exists; scrolling then selects the best prefix match.
				initKeylistAndAdapter(false, 0);
				scrollListToKey(UniLexApplication.myActualSearchText);
			} else if (subsetKeys != null)
				subsetKeys.close();

			// close keyboard
			if (getCurrentFocus() != null) {
				// The keyboard is hidden only when some view has focus, since its window token is
				// needed.
				InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (IllegalStateException e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}
		catch (Exception e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}

	}

	/**
	 * Returns to the full list of the current letter. Clearing the field last fires the
	 * TextWatcher: if the remembered text wasn't empty, the watcher loads the letter list a second
	 * time and resets the remembered text.
	 */
	private void reloadCompleteList() {
		final String tag = "MA reloadCompleteList";
		try
		{
			UniLexApplication.mybLastSubset = false;
			UniLexApplication.myActualSearchText = "";
			DataBaseHelper.bIsListComplete = true;
			myCurrentKeys = UniLexApplication.myDbHelper.getKeyListByLetter(UniLexApplication.myCurrentLetter);
			initKeylistAndAdapter(false, 0);

			// close keyboard
			if (getCurrentFocus() != null) {
				InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			myEdittext.getText().clear();
		}
		catch (IllegalStateException e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}
		catch (Exception e) 
		{
			UniLexApplication.addLogEx(tag, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Setting the licence flag lets testDemoCounter's first test pass while demo accesses
		// remain and the demo isn't expired. The first button starts activation; otherwise the
		// activity finishes once 10 accesses are used, and an expired demo gets the closing
		// message.
		if (requestCode == START_ACTIVATION_REQUEST) {
			UniLexDictionary.mb_LicenseChecked = true;
			if (resultCode == RESULT_OK) {
				startActivation();
			} else {
				if (UniLexDictionary.mi_DemoCount >= 10)
					finishActivity();
				if (UniLexDictionary.mb_Expired)
					launchMessage(getString(R.string.expired), null,
							getString(R.string.close),
							STOP_APPLICATION_REQUEST);
			}
		} else if (requestCode == STOP_APPLICATION_REQUEST) {
			// The closing message ends the app only if the expired state still holds.
			if (UniLexDictionary.mb_Expired) {
				finishActivity();
			}
		} else if (requestCode == SHOW_ENTRYVIEW && resultCode == RESULT_CANCELED) {
			UniLexDictionary.mb_Expired = true;
		} else if (requestCode == ACTIVATION_REQUEST) {
			// Only values that came back non-null overwrite the stored ones; on success
			// testActivation checks them again.
			if (data != null) {
				String serialno = data.getStringExtra("sno");
				String username = data.getStringExtra("usn");
				String uniqueid = data.getStringExtra("uid");
				String activeid = data.getStringExtra("acid");
				if (serialno != null)
					UniLexApplication.putStringPreference(
							getApplicationContext(), "sno", serialno, true);
				if (username != null)
					UniLexApplication.putStringPreference(
							getApplicationContext(), "usn", username, true);
				if (uniqueid != null)
					UniLexApplication.putStringPreference(
							getApplicationContext(), "uid", uniqueid, true);
				if (activeid != null)
					UniLexApplication.putStringPreference(
							getApplicationContext(), "acid", activeid, true);
			}
			if (resultCode == RESULT_OK) {
				testActivation();
			} else {
				if (UniLexDictionary.mb_Expired)
					launchMessage(getString(R.string.expired), null,
							getString(R.string.close),
							STOP_APPLICATION_REQUEST);

				else if (UniLexDictionary.mi_DemoCount >= 10)
					finishActivity();
			}
		}
		// Checked separately from the chain above. A new search mode is saved, made current, and
		// the last search is repeated with it.
		if (requestCode == SEARCH_CHOICE_REQUEST)
			if (data != null && resultCode == RESULT_OK) {
				int iChoice = data.getIntExtra("seop", 0);
				UniLexApplication.putIntPreference(getApplicationContext(), UniLexDictionary.MY_SEARCH_CHOICE,
						iChoice);
				DataBaseHelper.mi_currentSearchMode = iChoice;
				redoLastListSearch();
			}
	}

	/**
	 * Either button text may be null, and then that button extra is left out; msgRequest routes
	 * the dialog's result in onActivityResult.
	 */
	private void launchMessage(String msgtext, String buttontext1,
			String buttontext2, int msgRequest) {
		try {
			Intent evIntent = new Intent(getApplicationContext(),
					MessageDialogActivity.class);
			evIntent.putExtra("msg", msgtext);
			if (buttontext1 != null)
				evIntent.putExtra("but1", buttontext1);
			if (buttontext2 != null)
				evIntent.putExtra("but2", buttontext2);
			startActivityForResult(evIntent, msgRequest);
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA launchMessage", e);
		}
	}

	/**
	 * Packs the key, its list position, the dictionary, the list size ("kyc", 0 without a cursor)
	 * and the help or impressum flags. Small displays start EntryViewActivity with a fade; large
	 * displays hand the same intent to EntryView for the embedded pane without starting an
	 * activity.
	 */
	private void launchEntryview(String currentkey, int position,
			boolean bHelp, boolean bImpressum) {
		final String tag = "MA launchEntryview";
		try {
			if (mybFirstEntryview && !bImpressum && !bHelp) {
				mybFirstEntryview = false;
			}

			Intent evIntent = new Intent(getApplicationContext(),
					EntryViewActivity.class);
			evIntent.putExtra("kyc", myCurrentKeys != null ? myCurrentKeys
					.getCount() : 0);
			evIntent.putExtra("ent", currentkey);
			evIntent.putExtra("pos", position);
			evIntent.putExtra("dic", UniLexApplication.myCurrentDicIndex);
			evIntent.putExtra("usd", mybSmallDisplay);
			evIntent.putExtra("hlp", bHelp);
			evIntent.putExtra("imp", bImpressum);

			if (mybSmallDisplay) {
				startActivityForResult(evIntent, SHOW_ENTRYVIEW);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				EntryView.setNewData(me, EntryView.SOURCE_MAIN,
						getApplicationContext(), evIntent);
			}
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}
	}

	/**
	 * Static access for entry views; it returns "" on failure.
	 */
	public static String getKeywordAtPosition(int position) {
		String s = "";
		try {
			s = me.readKeywordAtPosition(position);
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA getKeywordAtPosition", e);
		}

		return s;
	}

	/**
	 * Moves the shared keyword cursor; a position outside the list makes moveToPosition return
	 * false and yields "".
	 */
	public String readKeywordAtPosition(int position) {
		final String tag = "readKeywordAtPosition";
		String key = "";
		try
		{
			if (myCurrentKeys != null && myCurrentKeys.moveToPosition(position))
				key = myCurrentKeys.getString(1);
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}
		return key;
	}

	/**
	 * Static access through me; it returns null on failure.
	 */
	public static String[] getDisplayKeywords(String keyword, int position) {
		// reads the keywords from position on; falls back to keyword
		String[] ss = null;
		try {
			ss = me.readDisplayKeywords(keyword, position);
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA getDisplayKeywords", e);
		}

		return ss;
	}

	/**
	 * Fills at most m_max_display_entries keys from position onward, and the remaining slots stay
	 * null. For example, with a maximum of 5, position 8 and 10 rows, slots 0 and 1 get rows 8 and
	 * 9. An invalid position puts only keyword into slot 0.
	 */
	public String[] readDisplayKeywords(String keyword, int position) {
		final String tag = "readDisplayKeywords";
		try
		{
			String[] ss = new String[UniLexDictionary.m_max_display_entries + 1];
			int count = 0;
			String key;
			if (myCurrentKeys != null && position >= 0
					&& position < myCurrentKeys.getCount()) {
				myCurrentKeys.moveToPosition(position);
				do {
					key = myCurrentKeys.getString(1);
					ss[count] = key;
					count++;
				} while (myCurrentKeys.moveToNext()
						&& count < UniLexDictionary.m_max_display_entries);
			} else
				ss[0] = keyword;
			return ss;

		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx(tag, e);
		} catch (Exception e) {
			UniLexApplication.addLogEx(tag, e);
		}

		return null;
	}

	/**
	 * Records the keyword shown in an entry view. On large displays it also scrolls the list to
	 * it, or, when it is empty, to the search field's text, since scrollListToKey reads the field
	 * for a null query.
	 */
	public static void setLastKeyword(String lastKeyword) {
		try {
			UniLexApplication.myActualKeyword = lastKeyword;
			if (!mybSmallDisplay)
			{
				if (UniLexApplication.myActualKeyword.length() > 0)
					me.scrollListToKey(UniLexApplication.myActualKeyword);
				else
					me.scrollListToKey(null);
			}
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA setLastKeyword", e);
		}
	}

	/**
	 * Feeds web view touches to a GestureDetector for horizontal swipes, while two-finger touches
	 * go to EntryView's zoom handling.
	 */
	class MyEntryViewGestureDetector extends GestureDetector.SimpleOnGestureListener
			implements View.OnTouchListener {

		Context context;
		GestureDetector gDetector;

		public MyEntryViewGestureDetector() {

		}

		/**
		 * Passing null makes the full constructor create a GestureDetector that reports to this
		 * listener.
		 */
		public MyEntryViewGestureDetector(Context context) {
			this(context, null);
		}

		public MyEntryViewGestureDetector(Context context,
				GestureDetector gDetector) {

			if (gDetector == null)
				gDetector = new GestureDetector(context, this);

			this.context = context;
			this.gDetector = gDetector;
		}

		public GestureDetector getDetector() {
			return gDetector;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A right-to-left swipe steps down, a left-to-right swipe steps up, each only
					// where its step is possible.
					if (myDownButtonEnabled)
						EntryView.doDownButton(me, EntryView.SOURCE_MAIN);
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (myUpButtonEnabled)
						EntryView.doUpButton(me, EntryView.SOURCE_MAIN);
				}
			} catch (Exception e) {
				UniLexApplication.addLogEx("MA onFling entryview", e);
			}
			// Returns false even after stepping, so the fling is never reported as consumed.
			return false;
		}

		/**
		 * Two-finger events go to EntryView, which returns the new distance; the event counts as
		 * consumed only when that distance is 0. All other events go to the GestureDetector.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (event != null && event.getPointerCount() == 2) // TWO Finger
				{
					myPrevDistance = EntryView.doTwoFingerTouch(
							getApplicationContext(), EntryView.SOURCE_MAIN, event,
							myPrevDistance, myWebview);
					if (myPrevDistance == 0)
						return true;
					else
						return false;
				}

			} catch (Exception e) {
				UniLexApplication.addLogEx("MA ontouch entryview", e);
			}

			return gDetector.onTouchEvent(event);
		}

	}

	/**
	 * Pages the keyword list through the database. Flings and single-finger drags request a
	 * shifted window from the helper, and two-finger pinches change the text size; subset lists
	 * don't page.
	 */
	class MyListViewGestureDetector extends GestureDetector.SimpleOnGestureListener
			implements View.OnTouchListener {

		Context context;
		GestureDetector gDetector;

		public MyListViewGestureDetector() {

		}

		public MyListViewGestureDetector(Context context) {
			this(context, null);
		}

		public MyListViewGestureDetector(Context context,
				GestureDetector gDetector) {

			if (gDetector == null)
				gDetector = new GestureDetector(context, this);

			this.context = context;
			this.gDetector = gDetector;
		}

		public GestureDetector getDetector() {
			return gDetector;
		}

		/**
		 * Shifts the helper's current window start by iPositionOffset, clamped at 0; for example,
		 * start 2 moved up by 3 becomes 0, and start 40 becomes 37. A negative iMaxItems keeps the
		 * current row count. It returns false when the helper gives no cursor, leaving the list
		 * unchanged.
		 */
		public boolean doScroll(boolean bScrollUp, int iPositionOffset,
				int iMaxItems) {
			boolean result = false;

			int currentposition = UniLexApplication.myDbHelper.getCurrentPosition();
			if (bScrollUp)
				currentposition -= iPositionOffset;
			else
				currentposition += iPositionOffset;
			if (currentposition < 0)
				currentposition = 0;

			if (iMaxItems < 0) {
				iMaxItems = myCurrentKeys.getCount();
			}

			Cursor newKeys = UniLexApplication.myDbHelper.getKeyListByPosition(
					currentposition, iMaxItems);

			if (newKeys != null) {
				myCurrentKeys = newKeys;
				// initKeylistAndAdapter selects this row only when it lies inside the new list.
				initKeylistAndAdapter(false, bScrollUp ? 0 : myCurrentKeys
						.getCount() - (iMaxItems + iPositionOffset));
				result = true;
			}
			return result;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			try {
				if (!DataBaseHelper.bIsListComplete)
					return false; // subset list => no scroll

				ptLastTouchpoint = null;
				// Margin of rows kept from the list edge when deciding and sizing a page jump.
				int ioffset = 5;

				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// Set before the direction checks, so the click that ends this gesture is
				// swallowed even if no page loads.
				mybListTouched = true;

				int totalItemCount;
				if (myCurrentKeys != null)
					totalItemCount = myCurrentKeys.getCount();
				else
					totalItemCount = myKeyList.getChildCount();

				int firstVisibleItem = myKeyList.getFirstVisiblePosition();
				int lastVisibleItem = myKeyList.getLastVisiblePosition();
				// Last minus first, one less than the rows visible: rows 20 to 31 give 11.
				int visibleItemCount = lastVisibleItem - firstVisibleItem;

				// upward swipe
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// With 100 rows and a visible count of 11, the threshold is 94. If the last
					// visible row is at least 94, the window moves forward by 94 rows, keeping the
					// same row count.
					if (lastVisibleItem >= (totalItemCount - (visibleItemCount - ioffset)))
						if (doScroll(false, totalItemCount
								- (visibleItemCount - ioffset), -1))
							return true;
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// With a visible count of 11, a fling near the top (first visible row 11 or
					// less) moves the window back 6 rows and asks for 22 rows.
					if (firstVisibleItem <= visibleItemCount)
						if (doScroll(true, (visibleItemCount - ioffset),
								visibleItemCount * 2))
							return true;
				}
			} catch (Exception e) {
				UniLexApplication.addLogEx("MA onFling entryview", e);
			}
			return false;
		}

		/**
		 * One finger pages by drags; two fingers resize text. Anything not consumed here,
		 * including a page request that loads nothing and three-finger touches, goes to the
		 * GestureDetector, which calls onFling.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (event == null)
				return false;

			try {
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				int pointerCount = event.getPointerCount();

				PointF scrollpoint;

				if (pointerCount == 1) {
					if (!DataBaseHelper.bIsListComplete) {
						mybListTouched = false;
						return false; // subset list => no scroll
					}

					scrollpoint = new PointF(event.getX(0), event.getY(0));
					if (action == MotionEvent.ACTION_UP
							|| action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_OUTSIDE)
						ptLastTouchpoint = null; // finger has left !!!

					if (action == MotionEvent.ACTION_DOWN
							|| ptLastTouchpoint == null)
						ptLastTouchpoint = scrollpoint; // reset!
					// The anchor stays at the down point, so every move event more than 20 pixels
					// from it pages another 3 rows.
					if (action == MotionEvent.ACTION_MOVE
							&& Math.abs(ptLastTouchpoint.y - scrollpoint.y) > 20)
					{
						// A finger moving up the screen (smaller y) pages forward in the list, and
						// moving down pages back.
						if (ptLastTouchpoint.y > scrollpoint.y) // swipe - down
						{
							mybListTouched = true;
							if (doScroll(false, 3, -1))
								return true;
						} else // swipe up
						{
							mybListTouched = true;
							if (doScroll(true, 3, -1))
								return true;
						}
					} else if (action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_OUTSIDE) {
						mybListTouched = false; // next onClick will be done
					}
				} else if (pointerCount == 2) {
					// Only up, cancel, move and down resize; other actions, such as a second
					// finger going down or up, return false without resizing.
					PointF scrollpoint0 = new PointF(event.getX(0),
							event.getY(0));
					PointF scrollpoint1 = new PointF(event.getX(1),
							event.getY(1));

					if ((action == MotionEvent.ACTION_UP
							|| action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN)
							)
					{
						int dist;
						// Any action other than move resets the distance, so the next change
						// counts as the start of a pinch.
						if (action != MotionEvent.ACTION_MOVE)
							myPrevDistance = 0;

						float x1, y1, x2, y2;
						x1 = scrollpoint0.x;
						y1 = scrollpoint0.y;
						x2 = scrollpoint1.x;
						y2 = scrollpoint1.y;

						x1 = x1 - x2;
						if (x1 < 0)
							x1 = -x1;
						y1 = y1 - y2;
						if (y1 < 0)
							y1 = -y1;

						// Straight-line distance between the fingers: points (100,200) and
						// (400,600) give dx 300, dy 400 and a distance of 500.
						dist = (int) Math.sqrt((x1 * x1) + (y1 * y1));

						// A zero distance is consumed without changing the size.
						if (dist == 0)
							return true;
						mybListTouched = (action == MotionEvent.ACTION_DOWN
								|| action == MotionEvent.ACTION_MOVE);

						// pinch changes the item text size
						changeKeyListItemsize(dist, true);
						return true;
					} 
					else
					{
						return false;
					}
				}
			} catch (Exception e) {
				UniLexApplication.addLogEx("MA touchListener", e);
			}
			return gDetector.onTouchEvent(event);
		}
	}

	/**
	 * Upper-cases the text in the locale of the current dictionary's language, then maps each char
	 * to its base letter, so "Crème" becomes "CREME". Empty text comes back empty.
	 */
	private String allToBaseLetter(String normalText) {
		String baseText = "";
		if (!normalText.equals(""))
		{
			Locale currentLocale = new Locale(
					UniLexDictionary.getDictionaryLanguage(UniLexApplication.myCurrentDicIndex));

			char[] chars = normalText.toUpperCase(currentLocale).toCharArray();
			// The loop runs over the upper-cased text, which can be longer than the original: "ß"
			// becomes "SS".
			int k = chars.length;

			for (int i = 0; i < k; i++) {
				String letter = String.valueOf(chars[i]);
				baseText += getBaseLetter(letter);
			}
			normalText = baseText;
		}
		return normalText;
	}

	// maps accented Latin letters to their base letter
	private String getBaseLetter(String letter) {
		// Maps only the first char of letter; any char not in the table leaves the whole string
		// unchanged. Upper and lower case forms share one result.
		try {
			char[] c = new char[2];
			letter.getChars(0, 1, c, 0);

			switch (c[0]) {
			// '@' also maps to "A", so it matches like that letter in searches.
			case '@':
			case '\u00c0':
			case '\u00c1':
			case '\u00c2':
			case '\u00c3':
			case '\u00c4':
			case '\u00c5':
			case '\u00c6':
				letter = "A";
				break;
			case '\u00c7':
				letter = "C";
				break;
			case '\u00c8':
			case '\u00c9':
			case '\u00ca':
			case '\u00cb':
				letter = "E";
				break;
			case '\u00cc':
			case '\u00cd':
			case '\u00ce':
			case '\u00cf':
				letter = "I";
				break;
			case '\u00d0':
				letter = "D";
				break;
			case '\u00d1':
				letter = "N";
				break;
			case '\u00d2':
			case '\u00d3':
			case '\u00d4':
			case '\u00d5':
			case '\u00d6':
			case '\u00d8':
				letter = "O";
				break;
			case '\u00d9':
			case '\u00da':
			case '\u00db':
			case '\u00dc':
				letter = "U";
				break;
			case '\u00dd':
				letter = "Y";
				break;
			case '\u00df':
				letter = "S";
				break;
			case '\u00e0':
			case '\u00e1':
			case '\u00e2':
			case '\u00e3':
			case '\u00e4':
			case '\u00e5':
			case '\u00e6':
				letter = "A";
				break;
			case '\u00e7':
				letter = "C";
				break;
			case '\u00e8':
			case '\u00e9':
			case '\u00ea':
			case '\u00eb':
				letter = "E";
				break;
			case '\u00ec':
			case '\u00ed':
			case '\u00ee':
			case '\u00ef':
				letter = "I";
				break;
			case '\u00f1':
				letter = "N";
				break;
			case '\u00f2':
			case '\u00f3':
			case '\u00f4':
			case '\u00f5':
			case '\u00f6':
			case '\u00f8':
				letter = "O";
				break;
			case '\u00f9':
			case '\u00fa':
			case '\u00fb':
			case '\u00fc':
				letter = "U";
				break;
			case '\u00fd':
			case '\u00ff':
				letter = "Y";
				break;
			case '\u0100':
			case '\u0101':
			case '\u0102':
			case '\u0103':
			case '\u0104':
			case '\u0105':
				letter = "A";
				break;
			case '\u0106':
			case '\u0107':
			case '\u0108':
			case '\u0109':
			case '\u010a':
			case '\u010b':
			case '\u010c':
			case '\u010d':
				letter = "C";
				break;
			case '\u010e':
			case '\u010f':
			case '\u0110':
			case '\u0111':
				letter = "D";
				break;
			case '\u0112':
			case '\u0113':
			case '\u0114':
			case '\u0115':
			case '\u0116':
			case '\u0117':
			case '\u0118':
			case '\u0119':
			case '\u011a':
			case '\u011b':
				letter = "E";
				break;
			case '\u011c':
			case '\u011d':
			case '\u011e':
			case '\u011f':
			case '\u0120':
			case '\u0121':
			case '\u0122':
			case '\u0123':
				letter = "G";
				break;
			case '\u0124':
			case '\u0125':
			case '\u0126':
			case '\u0127':
				letter = "H";
				break;
			case '\u0128':
			case '\u0129':
			case '\u012a':
			case '\u012b':
			case '\u012c':
			case '\u012d':
			case '\u012e':
			case '\u012f':
			case '\u0130':
			case '\u0131':
			case '\u0132':
			case '\u0133':
				letter = "I";
				break;
			case '\u0134':
			case '\u0135':
				letter = "J";
				break;
			case '\u0136':
			case '\u0137':
			case '\u0138':
				letter = "K";
				break;
			case '\u0139':
			case '\u013a':
			case '\u013b':
			case '\u013c':
			case '\u013d':
			case '\u013e':
			case '\u013f':
			case '\u0140':
			case '\u0141':
			case '\u0142':
				letter = "L";
				break;
			case '\u0143':
			case '\u0144':
			case '\u0145':
			case '\u0146':
			case '\u0147':
			case '\u0148':
			case '\u0149':
			case '\u014a':
			case '\u014b':
				letter = "N";
				break;
			case '\u014c':
			case '\u014d':
			case '\u014e':
			case '\u014f':
			case '\u0150':
			case '\u0151':
			case '\u0152':
			case '\u0153':
				letter = "O";
				break;
			case '\u0154':
			case '\u0155':
			case '\u0156':
			case '\u0157':
			case '\u0158':
			case '\u0159':
				letter = "R";
				break;
			case '\u015a':
			case '\u015b':
			case '\u015c':
			case '\u015d':
			case '\u015e':
			case '\u015f':
			case '\u0160':
			case '\u0161':
				letter = "S";
				break;
			case '\u0162':
			case '\u0163':
			case '\u0164':
			case '\u0165':
			case '\u0166':
			case '\u0167':
				letter = "T";
				break;
			case '\u0168':
			case '\u0169':
			case '\u016a':
			case '\u016b':
			case '\u016c':
			case '\u016d':
			case '\u016e':
			case '\u016f':
			case '\u0170':
			case '\u0171':
			case '\u0172':
			case '\u0173':
				letter = "U";
				break;
			case '\u0174':
			case '\u0175':
				letter = "W";
				break;
			case '\u0176':
			case '\u0177':
			case '\u0178':
				letter = "Y";
				break;
			case '\u0179':
			case '\u017a':
			case '\u017b':
			case '\u017c':
			case '\u017d':
			case '\u017e':
				letter = "Z";
				break;
			case '\u017f':
				letter = "F";
				break;
			case '\u0180':
				letter = "B";
				break;
			case '\u01cd':
			case '\u01ce':
				letter = "A";
				break;
			case '\u01cf':
			case '\u01d0':
				letter = "I";
				break;
			case '\u01d1':
			case '\u01d2':
				letter = "O";
				break;
			case '\u01d3':
			case '\u01d4':
			case '\u01d5':
			case '\u01d6':
			case '\u01d7':
			case '\u01d8':
			case '\u01d9':
			case '\u01da':
			case '\u01db':
			case '\u01dc':
				letter = "U";
				break;
			case '\u01de':
			case '\u01df':
			case '\u01e0':
			case '\u01e1':
			case '\u01e2':
			case '\u01e3':
				letter = "A";
				break;
			case '\u01e6':
			case '\u01e7':
				letter = "G";
				break;
			case '\u01e8':
			case '\u01e9':
				letter = "K";
				break;
			case '\u01ea':
			case '\u01eb':
			case '\u01ec':
			case '\u01ed':
				letter = "O";
				break;
			case '\u01f0':
				letter = "J";
				break;
			case '\u01f4':
			case '\u01f5':
				letter = "G";
				break;
			case '\u01f8':
			case '\u01f9':
				letter = "N";
				break;
			case '\u01fa':
			case '\u01fb':
			case '\u01fc':
			case '\u01fd':
				letter = "A";
				break;
			case '\u01fe':
			case '\u01ff':
				letter = "O";
				break;
			case '\u0200':
			case '\u0201':
			case '\u0202':
			case '\u0203':
				letter = "A";
				break;
			case '\u0204':
			case '\u0205':
			case '\u0206':
			case '\u0207':
				letter = "E";
				break;
			case '\u0208':
			case '\u0209':
			case '\u020a':
			case '\u020b':
				letter = "I";
				break;
			case '\u020c':
			case '\u020d':
			case '\u020e':
			case '\u020f':
				letter = "O";
				break;
			case '\u0210':
			case '\u0211':
			case '\u0212':
			case '\u0213':
				letter = "R";
				break;
			case '\u0214':
			case '\u0215':
			case '\u0216':
			case '\u0217':
				letter = "U";
				break;
			case '\u0218':
			case '\u0219':
				letter = "S";
				break;
			case '\u021a':
			case '\u021b':
				letter = "T";
				break;
			case '\u0224':
			case '\u0225':
				letter = "Z";
				break;
			case '\u0226':
			case '\u0227':
				letter = "A";
				break;
			case '\u0228':
			case '\u0229':
				letter = "E";
				break;
			case '\u022a':
			case '\u022b':
			case '\u022c':
			case '\u022d':
			case '\u022e':
			case '\u022f':
			case '\u0230':
			case '\u0231':
				letter = "O";
				break;
			case '\u0232':
			case '\u0233':
				letter = "Y";
				break;
			case '\u0234':
				letter = "L";
				break;
			case '\u023a':
				letter = "A";
				break;
			case '\u023b':
			case '\u023c':
				letter = "C";
				break;
			case '\u023d':
				letter = "L";
				break;
			// Plain ASCII letters, digits and other chars pass through unchanged.
			default:
				break;
			}
		} catch (Exception e) {
			UniLexApplication.addLogEx("MA getBaseLetter", e);
			// On any exception, for example an empty string failing getChars, it logs and returns
			// "A".
			letter = "A";
		}
		return letter;
	}

}
