package com.norrovo.imaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

// application class for the dictionary to provide database 
// protected by program protection if necessary
public class UniLexApplication extends Application
{
    // --------------------------------------------
    public static final boolean NORROVO_LICENSE_CHECK = true; // program protection required?
    public static final boolean _WRITE_LOG = false;           // write log file for analysis ?
    public static final boolean _DEBUG_LOG = false;           // write debug messages ?
    public static final boolean IS_UNILEX_LITE = false;       // is a limited/crippled version of UniLex ?
    public static final boolean SYMBOLS_IN_LIST = true;       // show symbols in the search result list ?
    // --------------------------------------------
    
    // key strings to open special help screens
    public static String MY_HELP_KEYWORD       = "$HELP$";
    public static String MY_IMPRESSUM_KEYWORD  = "$IMPRESSUM$";
    
    // database handler for the dictionaries
    public static DataBaseHelper myDbHelper = null;
    
    // indices for seach filters
    public static int    myCurrentDicIndex  = -1;      // dictionary database to open
    public static String myCurrentLetter    = "A";     // letter group to display 
    public static int    myListItemTextSize = 16;      // textsize for search result list
    
    // content variables to be stored in case of screen changes
    public static String  myActualSearchText = "";
    /**
     * The first keyword shown is the impressum page, so a fresh start opens that screen, not a
     * search result.
     */
    public static String  myActualKeyword    = UniLexApplication.MY_IMPRESSUM_KEYWORD;
    public static boolean mybLastSubset      = false;
    
    // application object for static refs
    public static UniLexApplication me = null;

    /*/////////////////////////////////////////////////////////////////////
     *  Activity life circle operations 
     */
    // on application created
    @Override public void onCreate()
    {
        super.onCreate();
        // Static helpers reach the application through this reference; it stays null until
        // onCreate() has run.
        UniLexApplication.me = this;
    }
    
    // on application terminate
    @Override public void onTerminate() 
    {
        addLog("onTerminate");
        // The null check keeps close() from running on a helper that closeDatabase() already
        // released and set to null.
        if (UniLexApplication.myDbHelper != null) 
        {
            addLog("onTerminate close database");
            UniLexApplication.myDbHelper.close();
            // Setting the field to null after close() keeps later code from using a closed helper
            // through this static reference.
            UniLexApplication.myDbHelper = null;
        }
        super.onTerminate();
    }

    // static method to close the database and free all related objects and data
    public static void closeDatabase()
    {
        // Only DataBaseHelper.closeAll() is used here, not myDbHelper.close(), so every open
        // handler is released and not just the one held in this field.
        if (UniLexApplication.myDbHelper != null) 
        {
            DataBaseHelper.closeAll(); // remove all existing database handlers
            // Clearing the field lets the next caller find null and open a fresh helper; a second
            // call to closeDatabase() does nothing.
            UniLexApplication.myDbHelper = null;
        }
    }

    // logging hook for exceptions, disabled in this build
    public static void addLogEx(String smessage, Exception ex) { }
    
    // logging hook for tagged messages, disabled in this build
    public static void addLogT(String tag, String message) { }
    
    // logging hook, disabled in this build
    public static void  addLog(String message) { }

    // writes message to external log file
    public static void  addToLogFile(String message) { }
    
    /*/////////////////////////////////////////////////////////////////////
     *  Preferences and sharing functions
     */
    // get string preference value and if requested return decrypted value
    public static String getStringPreference(Context ct, String key, String defaultValue, boolean bToDecrypt)
    {
        String result = defaultValue;
        try
        {
            // Every accessor uses the same preferences file and mode 0 (private), so keys written
            // here can be read by the other helpers.
            SharedPreferences settings = ct.getSharedPreferences(UniLexDictionary.MY_PREFS_NAME, 0);
            // A missing key returns defaultValue untouched; it is neither decrypted nor logged.
            if (settings.contains(key))
            {
                result = settings.getString(key, defaultValue);
                if (bToDecrypt == true)
                {
                    // Only a stored value is decrypted, so the caller's default must be given in
                    // plain text.
                    result = DataBaseHelper.decryptText(result, "");
                }
                addLog("got preference " + key + "=" + result);
            }
        }
        catch (Exception ex) {
            addLogEx("exception on getStringPreference", ex);
        }
        return result;
    }
    
    // get integer preference value
    public static int getIntPreference(Context ct, String key, int defaultValue)
    {
        int result = defaultValue;
        try
        {
            SharedPreferences settings = ct.getSharedPreferences(UniLexDictionary.MY_PREFS_NAME, 0);
            // getInt throws if the key holds a value of another type; the catch then falls back to
            // defaultValue.
            result = settings.getInt(key, defaultValue);
            addLog("got preference " + key + "=" + String.valueOf(result));
        }
        catch (Exception ex) {
            addLogEx("exception on getIntPreference", ex);
            result = defaultValue;
        }
        return result;
    }
    
    // get boolean preference value
    public static boolean getBooleanPreference(Context ct, String key, boolean defaultValue)
    {
        boolean result = defaultValue;
        try
        {
            SharedPreferences settings = ct.getSharedPreferences(UniLexDictionary.MY_PREFS_NAME, 0);
            // getBoolean throws if the key holds a value of another type; the catch then falls
            // back to defaultValue.
            result = settings.getBoolean(key, defaultValue);
            addLog("got preference " + key + "=" + String.valueOf(result));
        }
        catch (Exception ex) {
            addLogEx("exception on getBooleanPreference", ex);
            result = defaultValue;
        }
        return result;
    }
    
    // put string preference value and if required crypt value before storing
    public static void putStringPreference(Context ct, String key, String value, boolean bToCrypt)
    {
        try
        {
            SharedPreferences settings = ct.getSharedPreferences(UniLexDictionary.MY_PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            if (value != null)
            {
                addLog("put preference " + key + "=" + value);
                // An empty string removes the key instead of storing "", so a later read returns
                // the caller's default. A null value writes nothing and only commits an empty
                // editor.
                if (value.equals("")) // empty string removes the preference
                    editor.remove(key);
                else
                {
                    // Encryption happens after the empty check, so an empty value is never
                    // encrypted; pair it with getStringPreference(..., true) to read it back.
                    if (bToCrypt == true)
                        value = DataBaseHelper.encryptText(value);
                    editor.putString(key, value);
                }
            }
            // commit() writes synchronously, so a read right after this call sees the new value.
            editor.commit();
        }
        catch (Exception ex) {
            addLogEx("exception on putStringPreference", ex);
        }
    }
    
    // put integer preference value
    public static void putIntPreference(Context ct, String key, int value)
    {
        try
        {
            SharedPreferences settings = ct.getSharedPreferences(UniLexDictionary.MY_PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            addLog("put preference " + key + "=" + String.valueOf(value));
            editor.commit();
        }
        catch (Exception ex) {
            addLogEx("exception on putIntPreference", ex);
        }
    }
    
    // put boolean preference value
    public static void putBooleanPreference(Context ct, String key, boolean value)
    {
        try
        {
            SharedPreferences settings = ct.getSharedPreferences(UniLexDictionary.MY_PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            addLog("put preference " + key + "=" + String.valueOf(value));
            editor.commit();
        }
        catch (Exception ex) {
            addLogEx("exception on putBooleanPreference", ex);
        }
    }
}
