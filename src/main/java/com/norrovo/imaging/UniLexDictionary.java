/*
 * Holds the dictionary's shared static state and constants, and sizes the entry view. Language
 * indices map to a database file, a language code and a display title, where index 0 picks the
 * first dictionary and any other value the second. Stored settings go through UniLexApplication's
 * preference helpers, using the file name and keys declared here. initSizes restores the list and
 * entry-view text sizes at start; resetSizes and setEntryViewDimension then change how many
 * entries are shown and the minimum text length. Both of those methods do nothing while
 * m_fix_display_entries equals 1.
 */
package com.norrovo.imaging;

import android.content.Context;

// application class for the dictionary to provide static database functions
// and the program protection 
public class UniLexDictionary
{
    public static boolean mb_Expired         = false; // is this demo version expired ?
    public static boolean mb_LicenseChecked  = false; // has the license been checked ?
    public static boolean mb_ShowActivation  = true;  // should we activate or demonstrate the app ?
    public static int     mi_DemoCount       = 0;     // demo usage counter
    public static boolean mb_Demo            = false; // running as demo ?
    
    // page to buy the product
    public static final String BUY_PAGE     = "http://www.dictshop.example/android-imaging.htm";

    // dictionary database names and languages
    private static final String DB_NAME_1   = "imagingde"; 
    private static final String DB_NAME_2   = "imaginged"; 
    private static final String DB_DISPLAYNAME_1_SMALL   = "Wörterbuch der\nBildtechnik";
    private static final String DB_DISPLAYNAME_2_SMALL  = "Dictionary\nof Imaging"; 
    private static final String DB_DISPLAYNAME_1_BIG   = "Wörterbuch der Bildtechnik";
    private static final String DB_DISPLAYNAME_2_BIG  = "Dictionary of Imaging"; 
    private static final String DB_LANGUAGE_1 = "DE";
    private static final String DB_LANGUAGE_2 = "EN"; 
    public static final String MY_MAIL_RECIPIENT    = "mlrc";
    public static final String MY_MAIL_SUBJECT      = "mlsj";
    private static final String DB_HELP_FILE = "ulxapphelp.html";
    private static final String DB_CSS_FILE = "imaging.css";

    // trial demo limits
    static final long   MY_MAX_DEMO_DAYS        = 7L; // number of days for program trial test 
    static final int    MY_MAX_DEMO_ENTRYVIEWS  = 10;

    /**
     * Display limits that the resize methods share. m_max_display_entries never drops below
     * m_fix_display_entries through resetSizes. m_min_display_textlen moves by 100 for each step
     * of m_max_display_entries. myViewTextSize holds the last applied entry-view size, and passing
     * myOriginalViewTextSize to resetSizes resets the view values.
     */
    public static int       m_fix_display_entries = 6;
    public static int       m_max_display_entries = 6;
    public static int       m_min_display_textlen = 1000;
    public static int       m_max_list_entries    = 250;
    public static int       myViewTextSize        = 10;
    public static final int myOriginalViewTextSize = 10;
    
    /*
     * details for program protection by registration
     */
    public static final String DIC_SERIAL_CODE = "AImag1214-";
    
    /**
     * Name of the SharedPreferences file that every get/put helper in UniLexApplication opens; the
     * short strings below are keys inside that file.
     */
    public static final String MY_PREFS_NAME       = "imaging.pre"; 
    public static final String MY_FIRST_USE_DAY    = "day"; 
    public static final String MY_FIRST_USE_MONTH  = "mon";
    public static final String MY_FIRST_USE_YEAR   = "yea"; 
    public static final String MY_ACTUAL_LETTER    = "let"; 
    public static final String MY_RELEASE_DB0      = "rel0";
    public static final String MY_RELEASE_DB1      = "rel1"; 
    public static final String MY_SEARCH_CHOICE    = "seop"; 
    public static final String MY_DICTIONARY       = "dic"; 
    public static final String MY_FONT_SIZE_KEYLIST   = "fsk"; 
    public static final String MY_FONT_SIZE_ENTRYVIEW = "fse"; 
    public static final String MY_SERIAL_NO_CRY       = "sno";     
    public static final String MY_ACTIVATION_CRY  = "acid";
    public static final String MY_USER_NAME_CRY   = "usn";
    public static final String MY_UNIQUE_ID_CRY   = "uid";
    public static final String MY_PHONE_OR_TABLET = "pot"; 
    
    public static final String MY_DB_PATH_CRY   = "DBp";
    public static final String MY_DB_PATH_EX    = "DBex";

    // file name of database by language
    public static String getDBFileName(int theLang)
    {
        // Index 0 selects the first database name, and every other value, including a negative
        // index such as the unset -1, selects the second.
        String ds = DB_NAME_1;
        switch (theLang)
        {
          case 0:
              ds = DB_NAME_1;
              break;
          default:
              ds = DB_NAME_2;             
        }
        return ds;
    }

    // language to translate to
    public static String getDictionaryLanguage(int theLang)
    {
        // Uses the same index rule as getDBFileName, so a given index always pairs a file with its
        // language code.
        String ds = DB_LANGUAGE_1;
        switch (theLang)
        {
          case 0:
              ds = DB_LANGUAGE_1;
              break;
          default:
              ds = DB_LANGUAGE_2;             
        }
        return ds;
    }

    // get filename for html file: for impressum: <dictionary>.html
    // for other: <language>/ulxapphelp.html
    public static String getHtmlFileName(Context ct, boolean isMimpressum)
    {
        String ds = "";
        if (isMimpressum == true)
        {
            // The dictionary index comes from the stored preference, defaulting to 0 when nothing
            // is stored; for example, 0 gives "imagingde.html".
            ds  = getDBFileName(UniLexApplication.getIntPreference(ct, UniLexDictionary.MY_DICTIONARY, 0)) + ".html"; 
        }
        else
        {
            // language resource for directory path
            ds = ct.getString(R.string.language) + "/" + DB_HELP_FILE ;
        }
        return ds;
    }
    
    // get pretty name of database by language
    public static String getDBDisplayName(int theLang, boolean bSmall)
    {
        // The "Dictionary" fallback is always overwritten, because both branches assign a title
        // for every index.
        String ds = "Dictionary";
        if (bSmall == true)
        {
            switch (theLang)
            {
              case 0:
                  ds = DB_DISPLAYNAME_1_SMALL;
                  break;
              default:
                  ds = DB_DISPLAYNAME_2_SMALL;             
            }
        } 
        else
        {
            switch (theLang)
            {
              case 0:
                  ds = DB_DISPLAYNAME_1_BIG;
                  break;
              default:
                  ds = DB_DISPLAYNAME_2_BIG;             
            }
        }
        return ds;
    }

    // file name of .css layout sheet 
    public static String getCSSFileName()
    {
        return DB_CSS_FILE;
    }
    
    /*
     * load previous dimensions to display list entries
     */
    public static void initSizes(Context ct)
    {
        // The current list size is the default, so the list keeps its in-memory value when no
        // preference has been stored.
        UniLexApplication.myListItemTextSize = 
            UniLexApplication.getIntPreference(ct, UniLexDictionary.MY_FONT_SIZE_KEYLIST, UniLexApplication.myListItemTextSize);
        // reset in case of relaunch with different orientation
        int itv = 
            UniLexApplication.getIntPreference(ct, UniLexDictionary.MY_FONT_SIZE_ENTRYVIEW, UniLexDictionary.myOriginalViewTextSize);
        // The stored size goes through resetSizes rather than being assigned directly, so the
        // entry counts adjust and a changed size is written back.
        UniLexDictionary.resetSizes(ct, itv);
    }
    
    /*
     * store the size for the search result list, at least 10
     */
    public static void setListItemSize(Context ct, int iPos)
    {
        try
        {
           // Clamps small sizes, so a request of 8 stores 10, while 14 is stored unchanged.
           if (iPos < 10)
               UniLexApplication.myListItemTextSize = 10;
           else
               UniLexApplication.myListItemTextSize = iPos;
            UniLexApplication.putIntPreference(ct, UniLexDictionary.MY_FONT_SIZE_KEYLIST, UniLexApplication.myListItemTextSize);
        }
        catch (Exception e) {
            UniLexApplication.addLogEx("exception setlistitemsize", e);
        }
    }
    
    /*
     * reset sizes of the list item and entry view in case of change
     */
    public static void resetSizes(Context ct, int iPos) 
    {
        try
        {
            // While the fixed count is 1, no size or entry limit changes and nothing is stored.
            if (UniLexDictionary.m_fix_display_entries != 1)
            { 
                // Returning to the original size 10 hands the reset to
                // UniLexMainActivity.resetMaxViewValues instead of stepping the counts.
                if (iPos == UniLexDictionary.myOriginalViewTextSize)
                {
                    // reset to the default view values
                    UniLexMainActivity.resetMaxViewValues(); 
                }
                else if (UniLexDictionary.myViewTextSize != iPos)
                {
                    // A smaller font lets one more entry fit. For example, going from size 10 to 9
                    // raises max entries from 6 to 7 and the text length from 1000 to 1100.
                    if (UniLexDictionary.myViewTextSize > iPos) // increase number of displayed entries
                    {
                        UniLexDictionary.m_max_display_entries++;
                        UniLexDictionary.m_min_display_textlen = UniLexDictionary.m_min_display_textlen + 100;
                    }
                    else if (UniLexDictionary.m_max_display_entries > UniLexDictionary.m_fix_display_entries)
                    {
                        UniLexDictionary.m_max_display_entries--;
                        UniLexDictionary.m_min_display_textlen = UniLexDictionary.m_min_display_textlen - 100;
                    }
                }
                if (UniLexDictionary.myViewTextSize != iPos)
                {
                    UniLexApplication.putIntPreference(ct, UniLexDictionary.MY_FONT_SIZE_ENTRYVIEW, iPos);
                }
                UniLexDictionary.myViewTextSize = iPos;
            }
        }
        catch (Exception e) {
            UniLexApplication.addLogEx("exception reset sizes", e);
        }
    }
    
    /*
     * store the size with which a single entry is displayed   
     */
    public static void setEntryViewDimension(boolean bPortrait, boolean bSmallDisplay, boolean bXLarge)
    {
      
        try
        {
            // The shown assignments below never set the fixed count to 1, so once this method
            // runs, later resetSizes calls stay enabled.
            if (UniLexDictionary.m_fix_display_entries != 1)
            {              
                // Fixed and max counts are set together, so resetSizes can grow entries above this
                // floor but can only shrink them back down to it.
                if (bPortrait == true)
                {
                    if (bSmallDisplay == true)
                    {
                        UniLexDictionary.m_max_display_entries = 9;
                        UniLexDictionary.m_fix_display_entries = 9; // never increase number
                    }
                    else 
                    {
                        UniLexDictionary.m_max_display_entries = 12;
                        UniLexDictionary.m_fix_display_entries = 12; // never increase number
                        if (bXLarge == true)
                        {    
                            UniLexDictionary.m_max_display_entries = 16;
                            UniLexDictionary.m_fix_display_entries = 16;
                        }
                    }
                }
                else
                {
                    if (bSmallDisplay == true)
                    {
                        UniLexDictionary.m_max_display_entries = 6;
                        UniLexDictionary.m_fix_display_entries = 6; // never increase number
                    }
                    else 
                    {
                        UniLexDictionary.m_max_display_entries = 12;
                        UniLexDictionary.m_fix_display_entries = 12; // never increase number
                        if (bXLarge == true)
                        {    
                            UniLexDictionary.m_max_display_entries = 14;
                            UniLexDictionary.m_fix_display_entries = 14;
                        }
                    }
                }
                // The minimum text length is derived from the count. For example, portrait on a
                // non-small XLarge screen gives 16 entries and 16 × 120 = 1920, while landscape on
                // a small display gives 6 and 720.
                UniLexDictionary.m_min_display_textlen = UniLexDictionary.m_max_display_entries * 120;
            }
        }
        catch (Exception e) {
            UniLexApplication.addLogEx("exception setentryviewdimension", e);
        }
    }
}
