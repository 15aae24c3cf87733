/*
 * Shows one dictionary entry in a WebView, with share, back and menu buttons plus swipe and
 * two-finger gestures. doCreate builds the layout, wires the WebView client, buttons and header,
 * then hands the launching intent to EntryView.evaluateIntent, while link taps and gestures are
 * routed back into EntryView with this activity as `me`. Views, navigation flags and the last
 * pinch distance sit in public static fields so code outside this instance can reach them, and the
 * current keyword lives in UniLexApplication.myActualKeyword, saved and restored across
 * recreation. Every way out of the view goes through backToListAndClear.
 */
package com.norrovo.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class EntryViewActivity
extends Activity
implements PopupMenu.OnMenuItemClickListener {

    /**
     * The up and down flags gate swipes in onFling, and the left flag decides whether Back steps
     * through history; all start false and nothing in this class sets them.
     */
    public static boolean myUpButtonEnabled = false;
    public static boolean myDownButtonEnabled = false;
    public static boolean myLeftButtonEnabled = false;
    /**
     * Holds the value returned by the last EntryView.doTwoFingerTouch call, fed back into the next
     * two-pointer event so pinch state carries across events.
     */
    public static int myPrevDistance = 0;
    /**
     * Set when doCreate runs and replaced by each new instance, so they always point at the newest
     * activity's views.
     */
    public static TextView myTitleview = null;
    public static WebView myWebview = null;
    public static ImageButton myBackButton = null;
    public static ImageButton myMenuButton = null;
    public static ImageButton myShareButton = null;
    /**
     * The current instance, set in doCreate and passed to every EntryView call and to the WebView
     * client; a newer instance overwrites it.
     */
    private static Activity me = null;

    /**
     * Pixel distances and pixels-per-second speed used by onFling to tell a swipe from a drag.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Created near the end of doCreate, so it stays null if an earlier step threw.
     */
    protected MyGestureListener myGestureListener;


    /**
     * An empty keyword leaves the previously stored last keyword untouched, so opening Help and
     * going back does not wipe the last real search.
     */
    private void backToListAndClear() {
        if (!UniLexApplication.myActualKeyword.equals("")) {
            // Store the last keyword only if given
            UniLexMainActivity.setLastKeyword(UniLexApplication.myActualKeyword);
        }
        // Keyword and history are reset before finishing, so the next entry view starts with
        // nothing to step back to.
        UniLexApplication.myActualKeyword = "";
        EntryView.clearHistory();
        // Marks the result as coming from the entry view
        Intent resultintent = new Intent();
        resultintent.putExtra("ev", true);
        this.setResult(RESULT_OK, resultintent);
        finish();
       // Runs after finish so the fade pair replaces the default exit animation for this
       // transition.
       overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
   }


    /**
     * setContentView must come first because every findViewById depends on it; `me` and
     * myTitleview are set before evaluateIntent runs, so both are ready when that call runs.
     */
    private void doCreate() {
        try {
            setContentView(R.layout.entryview);
            me = this;
            // Set up the webview
            myWebview = (WebView) findViewById(R.id.ev_webview);
            myWebview.setWebViewClient(new UniLexWebviewClient());
            initButtons();
            EntryView.initHeader(getApplicationContext());

            // unpack Intent
            Intent intent = getIntent();
            myTitleview = (TextView) findViewById(R.id.ev_title);
            EntryView.evaluateIntent(me, EntryView.SOURCE_ENTRYVIEW, getApplicationContext(), intent);
            myGestureListener = new MyGestureListener(this);
            myWebview.setOnTouchListener(myGestureListener);

        }
        catch (Exception ex) {
            // Any failure is logged and the remaining steps are skipped, leaving a partly set up
            // view rather than a crash.
            UniLexApplication.addLogEx("exception onCreate entryview", ex);
        }
    }
 
    /**
     * super.onCreate must run before doCreate; since doCreate catches its own exceptions, this
     * outer catch mainly covers the super call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            doCreate();
        } catch (Exception ex) {
            UniLexApplication.addLogEx("exception onCreate entryview", ex);
        }
    }

    /**
     * Every URL the WebView tries to load goes to EntryView; returning true tells the WebView not
     * to load it itself.
     */
    public class UniLexWebviewClient extends WebViewClient {        
        @Override         
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
            return EntryView.doShouldOverrideUrlLoading(me, EntryView.SOURCE_ENTRYVIEW, url);
        } 
    }
    
    /**
     * The keyword is saved under "elk" so onRestoreInstanceState can put it back into the shared
     * static after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("elk", UniLexApplication.myActualKeyword);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String elk = savedInstanceState.getString("elk");
        UniLexApplication.myActualKeyword = elk;
    }

    // Menu event handler
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean retval = true;
        if (item.getItemId() == R.id.searchoption) {
            backToListAndClear();
        }
        else if (item.getItemId() == R.id.infooption) {
            try {
                EntryView.displayImpressum(EntryView.SOURCE_ENTRYVIEW, getApplicationContext(), true);
            } catch (IOException ex) {
                UniLexApplication.addLogEx("exception on onContextItemSelected", ex);
            }
        }
        else if (item.getItemId() == R.id.helpoption) {
            try {
                EntryView.displayHelp(EntryView.SOURCE_ENTRYVIEW, getApplicationContext(), true);
            } catch (IOException ex) {
                UniLexApplication.addLogEx("exception on onContextItemSelected", ex);
            }
        }
        else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    // Menu key opens the options menu
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        boolean retval = true;
        switch(keycode) {
        // Returning true consumes the menu key so the system does not handle it again.
        case KeyEvent.KEYCODE_MENU:
            openOptionsMenu();
            break;
        default:
            retval = super.onKeyDown(keycode, e);
            break;
        }
        return(retval);
    }

    // Back key: step back in the history or return to the list
    @Override
    public boolean onKeyUp(int keycode, KeyEvent e) {
        // Back leaves the view when history navigation is disabled or empty; otherwise it pops the
        // previous keyword and shows it, and an empty popped keyword does nothing but still
        // consumes the key.
        boolean retval = true;
        switch(keycode) {
        case KeyEvent.KEYCODE_BACK:
            if (!myLeftButtonEnabled || !EntryView.canHistory()) {
                backToListAndClear();
            }
            else {
                String lastKeyword = EntryView.getHistoryEntry();
                if (lastKeyword.length() > 0) {
                    EntryView.displayEntry(me, EntryView.SOURCE_ENTRYVIEW, lastKeyword, false);
                }
            }
            break;
        default:
            retval = super.onKeyUp(keycode, e);
            break;
        }
        return(retval);
    }

    /**
     * Feeds the event to the gesture detector; an exception, such as a listener that was never
     * created, is logged and false returned.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean retval = false;
        try {
            retval = myGestureListener.getDetector().onTouchEvent(event);
        }
        catch (Exception ex) {
            UniLexApplication.addLogEx("exception ontouch entryview", ex);
        }
        return retval;
    }

    private void initButtons() {
        myShareButton = (ImageButton)findViewById(R.id.ev_share_button);
        myBackButton = (ImageButton)findViewById(R.id.ev_back_button);
        myMenuButton = (ImageButton)findViewById(R.id.ev_menu_button);

        // Each click handler catches its own exceptions, so a failing share or back action is only
        // logged.
        myShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EntryView.sendEntryViaEmail(me, EntryView.SOURCE_ENTRYVIEW);
                } catch (Exception ex) {
                    UniLexApplication.addLogEx("exception onClick sharebutton", ex);
                }
            }

        });
        myBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    backToListAndClear();
                } catch (Exception ex) {
                    UniLexApplication.addLogEx("exception onClick backbutton", ex);
                }
            }

        });
        myMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme wrapper applies popupmenustyle to the popup, which is rebuilt on every
                // click and reports item clicks to onMenuItemClick.
                ContextThemeWrapper ctw = new ContextThemeWrapper(getApplicationContext(), R.style.popupmenustyle);
                PopupMenu popupMenu = new PopupMenu(ctw, v);
                popupMenu.setOnMenuItemClickListener(EntryViewActivity.this);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.entrymenu, popupMenu.getMenu());
                popupMenu.show();
            }
        });
    }

    /**
     * Installed as the WebView's touch listener: touches with exactly two pointers go to pinch
     * handling, everything else goes to its GestureDetector, which calls back into onFling.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        Context context;
        GestureDetector gDetector;

        public MyGestureListener() {
        }

        public MyGestureListener(Context context) {
            this(context, null);
        }

        /**
         * A null detector is replaced by one that reports to this listener, so flings reach
         * onFling here.
         */
        public MyGestureListener(Context context, GestureDetector gDetector) {
            if (gDetector == null)
                gDetector = new GestureDetector(context, this);

            this.context = context;
            this.gDetector = gDetector;
        }

        public GestureDetector getDetector() {
            return gDetector;
        }

        /**
         * A swipe needs more than 120 px horizontal travel, more than 200 px/s horizontal speed,
         * and at most 250 px vertical drift. A right-to-left swipe gated by the down flag calls
         * doDownButton, and the reverse, gated by the up flag, calls doUpButton. It always
         * returns false, so the WebView still scrolls.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            String _FUNC = "EV onFling";
            try {
                // Ignore flings that stray too far vertically
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Example: a finger moving from x=400 to x=250 travels 150 px; at velocityX
                    // -300 both tests pass and doDownButton runs if enabled.
                    if (myDownButtonEnabled) {
                        // Do down
                        EntryView.doDownButton(me, EntryView.SOURCE_ENTRYVIEW);
                    }
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (myUpButtonEnabled) {
                        // Do up
                        EntryView.doUpButton(me, EntryView.SOURCE_ENTRYVIEW);
                    }
                }
            } catch (Exception ex) {
                UniLexApplication.addLogEx(_FUNC, ex);
            }
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean retval = false;
            try {
                // Two finger scaling: one does nothing, two does zooming
                int pointercnt = event.getPointerCount();
                // Exactly two pointers means pinch; three or more go to the detector like a single
                // finger.
                if (pointercnt == 2) {
                    if (event != null) {
                        // Each two-finger event passes in the previous value and stores the
                        // returned one; the event is consumed only when that result is 0.
                        myPrevDistance = EntryView.doTwoFingerTouch(getApplicationContext(), EntryView.SOURCE_ENTRYVIEW, event, myPrevDistance, myWebview);
                        retval  = myPrevDistance == 0;
                    }
                } else {
                    // Everything else normal (one finger operation)
                    retval = gDetector.onTouchEvent(event);
                }
            }
            catch (Exception ex) {
                UniLexApplication.addLogEx("exception ontouch geturelistener entryview", ex);
            }
            return retval;
        }
    }

    /**
     * In demo mode each call increments the count before the checks. Example: count 9 becomes 10,
     * 10 >= 10 fails the test, the view closes and 0 is returned. The limit is checked even
     * outside demo mode, where the count does not grow.
     */
    public int testDemoCounter() {
        if (UniLexDictionary.mb_Demo) {
            UniLexDictionary.mi_DemoCount++;
        }
        boolean retval = true;
        // Leave the entry view unless the license is checked, not expired
        // and the demo count is below 10
        if (!UniLexDictionary.mb_LicenseChecked) {
            retval = false;
        } else if (UniLexDictionary.mb_Expired) {
            retval = false;
        } else if (UniLexDictionary.mi_DemoCount >= 10) {
            retval = false;
        }
        // backToListAndClear finishes the activity, so a 0 result also means the view is closing.
        if (!retval) backToListAndClear();
        return retval ? 1 : 0;
     }
}
