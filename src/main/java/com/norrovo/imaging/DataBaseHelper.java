/*
 * Copies a read-only SQLite dictionary from the app assets to the database path on first use,
 * opens it, and answers the list and entry queries the screens run. A key list is either a window
 * of the whole list starting at a row position, or a subset whose base forms match a search. Both
 * kinds group rows by key and base form, so a key with several entries shows once, at its lowest
 * _id. Static fields remember the last window or query so it can be repeated, and a static
 * registry lets closeAll close every opened helper. openDataBase must run before any query, since
 * each query uses the handle it sets.
 */
package com.norrovo.imaging;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a dictionary database that ships as an asset and reads its key lists and entries.
 * Table entries: _id (position in the whole list, sorted by base form), k (key as stored),
 * b (base form of the key), t (entry text, encrypted under its key).
 */
public class DataBaseHelper
{
    /**
     * Shared by mix and the text conversions, so encrypting and decrypting turn strings into the
     * same bytes.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * min(_id) gives each grouped key the position of its first row and names it _id, the column a
     * cursor-backed list adapter needs.
     */
    private static final String KEY_COLUMNS = "SELECT min(_id) AS _id, k, b FROM entries ";
    /**
     * Grouping by k and b merges the rows of a homograph into one list item, and ordering by the
     * minimum _id keeps the whole-list sort.
     */
    private static final String KEY_GROUP = " GROUP BY k, b ORDER BY _id";
    /**
     * _id comes first so readEntryFromDatabaseByKey can read the row position from column 0.
     */
    private static final String ENTRY_COLUMNS = "SELECT _id, k, t FROM entries ";

    // true while the key list shows the whole list, false while it shows a subset search
    public static boolean bIsListComplete = true;
    // 0 phrase, 1 or, 2 and
    public static int mi_currentSearchMode = 0;

    // the last list, repeated by getKeyListByLastSearch after a restart
    private static String ms_lastQuery = "";
    /**
     * The last window's start and size, by default the top of the list and the configured list
     * length.
     */
    private static int mi_lastPosition = 0;
    private static int mi_lastMaxItems = UniLexDictionary.m_max_list_entries;

    /**
     * Helpers with an open handle; Vector synchronizes each add and remove.
     */
    private static Vector<DataBaseHelper> myOpenHelpers = new Vector<DataBaseHelper>();

    private final String myDbPath;
    private SQLiteDatabase myDataBase = null;
    /**
     * Set both by window queries and by entry reads, so it holds whichever ran last.
     */
    private int myCurrentPosition = 0;
    /**
     * The cleaned form of the last subset query.
     */
    private String myChangedQuery = "";

    // copies the database from the assets when it is not yet in the database path
    public DataBaseHelper(Context ct, String dbName, int index) throws IOException
    {
        // The copy below runs only when no file exists at this path, so an existing database file
        // is never overwritten from the assets.
        File dbFile = ct.getDatabasePath(dbName);
        myDbPath = dbFile.getPath();
        if (!dbFile.exists())
        {
            // The databases folder may not exist yet on a fresh install.
            dbFile.getParentFile().mkdirs();
            InputStream input = ct.getAssets().open(dbName);
            OutputStream output = new FileOutputStream(dbFile);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = input.read(buffer)) > 0)
                output.write(buffer, 0, len);
            output.close();
            input.close();
        }
    }

    public void openDataBase() throws SQLException
    {
        // The helper is registered only after the open succeeds; a failed open throws SQLException
        // and leaves it out of the registry.
        myDataBase = SQLiteDatabase.openDatabase(myDbPath, null, SQLiteDatabase.OPEN_READONLY);
        myOpenHelpers.add(this);
    }

    /**
     * Nulling the handle makes a second close do nothing, and synchronized keeps two closes from
     * interleaving.
     */
    public synchronized void close()
    {
        if (myDataBase != null)
            myDataBase.close();
        myDataBase = null;
        myOpenHelpers.remove(this);
    }

    public static void closeAll()
    {
        // Walks a copy because close removes the helper from the registry being iterated.
        for (DataBaseHelper helper : new ArrayList<DataBaseHelper>(myOpenHelpers))
            helper.close();
    }

    public int getCurrentPosition()
    {
        return myCurrentPosition;
    }

    public String getChangedQuery()
    {
        return myChangedQuery;
    }

    /*/////////////////////////////////////////////////////////////////////
     *  key lists
     */
    public Cursor getIndexList()
    {
        // One row per first letter of the base form, carrying the lowest position of that letter
        // so a tapped letter can jump to its window.
        return myDataBase.rawQuery("SELECT min(_id) AS _id, substr(b, 1, 1) AS l FROM entries GROUP BY l ORDER BY l", null);
    }

    public Cursor getKeyListByLetter(String letter)
    {
        return getKeyListByWord(letter);
    }

    // the window of the whole list from the first key whose base form is not below word
    public Cursor getKeyListByWord(String word)
    {
        // When no base form is at or above word, min returns NULL and the window starts at
        // position 0, the top of the list.
        Cursor c = myDataBase.rawQuery("SELECT min(_id) FROM entries WHERE b >= ?", new String[] { word });
        int position = (c.moveToFirst() && !c.isNull(0)) ? c.getInt(0) : 0;
        c.close();
        return getKeyListByPosition(position, UniLexDictionary.m_max_list_entries);
    }

    public Cursor getKeyListByPosition(int position, int maxItems)
    {
        // Recorded before the query so getKeyListByLastSearch can rebuild this window later.
        myCurrentPosition = position;
        mi_lastPosition = position;
        mi_lastMaxItems = maxItems;
        // LIMIT applies after GROUP BY, so it counts distinct keys: with maxItems 6 the window
        // holds up to 6 keys even if some have several rows.
        return myDataBase.rawQuery(KEY_COLUMNS + "WHERE _id >= ?" + KEY_GROUP + " LIMIT ?",
                new String[] { String.valueOf(position), String.valueOf(maxItems) });
    }

    public String getKeywordAtPosition(int position)
    {
        String key = "";
        // Returns an empty string when no row has this _id.
        Cursor c = myDataBase.rawQuery("SELECT k FROM entries WHERE _id = ?", new String[] { String.valueOf(position) });
        if (c.moveToFirst())
            key = c.getString(0);
        c.close();
        return key;
    }

    // keys matching the folded query: phrase, or any of its words, or all of them; * and ? are wildcards
    public Cursor getKeyListSubset(String query, String searchText)
    {
        // Strips the LIKE wildcards % and _, trims, and collapses runs of spaces: "kamera
        // linse%" becomes "kamera linse". The raw query is stored, so a rerun cleans it again.
        myChangedQuery = query.replace("%", "").replace("_", "").trim().replaceAll(" +", " ");
        ms_lastQuery = query;
        // An empty cleaned query yields null instead of a cursor, leaving the caller's current
        // list in place.
        if (myChangedQuery.length() == 0)
            return null;
        // Phrase mode keeps the whole text as one pattern, so its words must appear together and
        // in order; the other modes split on the single spaces left by the cleaning.
        String[] words = (mi_currentSearchMode == 0) ? new String[] { myChangedQuery } : myChangedQuery.split(" ");
        String where = "";
        for (int i = 0; i < words.length; i++)
        {
            // Mode 2 joins with AND; mode 1 and any other value join with OR.
            if (i > 0)
                where += (mi_currentSearchMode == 2) ? " AND " : " OR ";
            where += "b LIKE ?";
            // Each word becomes a contains pattern, with * and ? mapped to LIKE's % and _:
            // "sch*rfe" becomes "%sch%rfe%". The array is then reused as the bound arguments, one
            // per placeholder.
            words[i] = "%" + words[i].replace('*', '%').replace('?', '_') + "%";
        }
        return myDataBase.rawQuery(KEY_COLUMNS + "WHERE " + where + KEY_GROUP, words);
    }

    public Cursor getKeyListByLastSearch(boolean bSubset)
    {
        // A subset rerun passes the stored raw query; otherwise the last window is rebuilt from
        // its start and size.
        if (bSubset)
            return getKeyListSubset(ms_lastQuery, UniLexApplication.myActualSearchText);
        return getKeyListByPosition(mi_lastPosition, mi_lastMaxItems);
    }

    /*/////////////////////////////////////////////////////////////////////
     *  entries: _id, key, encrypted text
     */
    public Cursor readEntryFromDatabaseByKey(String keyword, int start)
    {
        // The keyword is converted to its stored entity form before matching. LIMIT -1 means no
        // limit in SQLite, so OFFSET alone skips the first start entries of a key that has several
        // entries.
        Cursor c = myDataBase.rawQuery(ENTRY_COLUMNS + "WHERE k = ? COLLATE NOCASE ORDER BY _id LIMIT -1 OFFSET ?",
                new String[] { characterToEntity(keyword), String.valueOf(start) });
        if (!c.moveToFirst())
        {
            c.close();
            return null;
        }
        // The found row's position becomes the current position; a cursor with no rows is closed
        // and null returned.
        myCurrentPosition = c.getInt(0);
        return c;
    }

    public Cursor readEntriesFromDatabaseByKeys(String[] keys, int start, int maxEntries)
    {
        ArrayList<String> args = new ArrayList<String>();
        String marks = "";
        for (String key : keys)
        {
            // Null keys are skipped; if all are null, no statement runs and null is returned.
            if (key == null)
                continue;
            marks += (marks.length() > 0 ? ",?" : "?");
            args.add(key);
        }
        if (args.isEmpty())
            return null;
        // Bound after the keys to match the placeholder order. Keys {"A", null, "B"} with start 0
        // and maxEntries 6 give marks "?,?" and args A, B, 6, 0.
        args.add(String.valueOf(maxEntries));
        args.add(String.valueOf(start));
        return nullIfEmpty(myDataBase.rawQuery(ENTRY_COLUMNS + "WHERE k IN (" + marks + ") ORDER BY _id LIMIT ? OFFSET ?",
                args.toArray(new String[0])));
    }

    public Cursor readEntryFromDatabaseByIndex(int id)
    {
        return nullIfEmpty(myDataBase.rawQuery(ENTRY_COLUMNS + "WHERE _id = ?", new String[] { String.valueOf(id) }));
    }

    /**
     * Closes an empty cursor, so callers only test for null.
     */
    private static Cursor nullIfEmpty(Cursor c)
    {
        if (c.getCount() > 0)
            return c;
        c.close();
        return null;
    }

    /*/////////////////////////////////////////////////////////////////////
     *  stored form of keys and texts
     */
    public String characterToEntity(String s)
    {
        // Works per UTF-16 char: "Schärfe" becomes "Sch&#228;rfe", and a character outside the
        // basic plane becomes two entities, one per surrogate.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < 128)
                sb.append(c);
            else
                sb.append("&#").append((int) c).append(';');
        }
        return sb.toString();
    }

    public String entityToCharacter(String s)
    {
        // The reverse mapping: "Sch&#228;rfe" becomes "Schärfe". The cast to char keeps only the
        // low 16 bits of the code, and quoteReplacement stops a decoded $ or \ from being read as
        // a group reference.
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find())
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
        m.appendTail(sb);
        return sb.toString();
    }

    // each byte is mixed with the key and its position
    private static byte[] mix(byte[] data, String key)
    {
        // Each byte is XORed with a value built from its index and the key byte at index modulo
        // key length. The byte cast keeps the low 8 bits, so 31 * i wraps. Since XOR undoes
        // itself, mixing twice with the same key restores the bytes. The array is changed in place
        // and returned.
        byte[] k = key.getBytes(UTF8);
        for (int i = 0; i < data.length; i++)
            data[i] ^= (byte) (0x5A + 31 * i + (k.length > 0 ? k[i % k.length] : 0));
        return data;
    }

    public static String encryptText(String text)
    {
        // NO_WRAP keeps the output on one line; decryptText decodes with DEFAULT, which accepts
        // wrapped and unwrapped input.
        return Base64.encodeToString(mix(text.getBytes(UTF8), ""), Base64.NO_WRAP);
    }

    public static String decryptText(String text, String key)
    {
        return new String(mix(Base64.decode(text, Base64.DEFAULT), key), UTF8);
    }
}
