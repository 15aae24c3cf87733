/*
 * Builds and shows dictionary entries, help and impressum pages as HTML in a WebView. It also
 * keeps keyword history, paging state and text size for two activities, and iSource picks which
 * activity's static widgets each call touches. An intent or link reaches evaluateIntent or
 * doShouldOverrideUrlLoading, then displayEntry or displayEntries. These read cursor rows, decode
 * each with its key, join them with <hr/>, expand the markers in prepareForDisplay, highlight the
 * search term, set button flags and load myCurrentHeader plus the body through reloadWebview.
 * Every display prepends myCurrentHeader, so initHeader has to run first or the page has no CSS
 * head. Shared state lives in static fields: the header, the highlight string, key count and
 * position, the history vector and the image flag.
 */
package com.norrovo.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.text.Html;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, so both activities read and write one shared display state instead of
 * holding their own copies.
 */
public class EntryView {
	
	// keep some char constants in one place.
	public static final String ENCODING="utf-8";
	/**
	 * Used both as the WebView data type and as the type of the share intent.
	 */
	public static final String MIME_TYPE="text/html";
	/**
	 * Prefixed to relative image sources and img links, because reloadWebview passes an empty base
	 * URL and such paths would not resolve otherwise.
	 */
	public static final String ASSET_FOLDER="file:///android_asset/";

	// replacementstrings to build the display in the webview
	static final String REP_X_START_END="\\x01";
	static final String REP_X_START="\\x02";
	static final String REP_X_END="\\x03";

	static final String REP_P_CLASS_START="\\x04";
	/**
	 * The style start marker expands to the same paragraph-with-class tag as the class start
	 * marker.
	 */
	static final String REP_P_STYLE_START="\\x05";
	static final String REP_P_END="\\x06";

	static final String REP_SUP_START="\\x07";
	static final String REP_SUP_END="\\x08";

	static final String REP_SUB_START="\\x0b";
	static final String REP_SUB_END="\\x0c";

	static final String REP_REF_START="\\x0e";
	static final String REP_REF_END="\\x0f";

	/**
	 * Closes the attribute opened by the span, paragraph or link start markers with a quote and a
	 * closing bracket.
	 */
	static final String REP_ALL_END="\\x19";

	/**
	 * Public markers that prepareForDisplay turns into the character entities for ampersand,
	 * apostrophe, less-than and greater-than.
	 */
	public static final String REP_AMP="\\x13";
	public static final String REP_APOS="\\x10";
	public static final String REP_LT="\\x11";
	public static final String REP_GT="\\x12";

	public static final String REP_NEWLINE="\\x14";
	
	public static final String REP_U_START="\\x15";
	public static final String REP_U_END="\\x16";
	public static final String REP_I_START="\\x17";
	public static final String REP_I_END="\\x18";
	
	/**
	 * initCurrentReplacement puts REP_MARK_ORIGINAL in front of the keyword; markSearchterm swaps
	 * it for REP_MARK_STANDOUT to highlight the first hit.
	 */
	static final String REP_MARK_ORIGINAL="<span class=\"l\">";
	static final String REP_MARK_STANDOUT="<span class=\"BG\">";

	// current header-string is initialized only once.
	public static String myCurrentHeader="";
	/**
	 * A span prefix plus the entity-converted keyword; an empty string turns highlighting off,
	 * which happens for help and impressum pages.
	 */
	public static String myCurrentEntryReplacement="";
	/**
	 * Both stay -1 until an intent supplies "kyc" and "pos"; displayFile enables the left button
	 * only when the position is 0 or more.
	 */
	public static int myCurrentKeyCount=-1;
	public static int myCurrentKeyPosition=-1;
	
	/**
	 * Body HTML without the header, kept so changeViewTextSize can rebuild the page with a resized
	 * header.
	 */
	private static String myActualViewContent="";
	/**
	 * Raw text of the first shown entry, before prepareForDisplay; sendEntryViaEmail prepares it
	 * on its own.
	 */
	public static String myActualFirstEntry="";
	
	// history record
	public static Vector<String> myLastKeywords=null;
	
	// is the actual display a picture?
	public static boolean myIsImageInView=false;
	
	// identifies which of the two activities is calling
	static final int SOURCE_ENTRYVIEW=2;
	static final int SOURCE_MAIN=1;
	
	/**
	 * Pushes the current actual keyword onto the front of the history unless it already sits on
	 * top, then makes the argument the actual keyword if it is non-empty. Example: actual "a",
	 * call with "b" gives history [a] and actual b; a second call with "c" gives [b, a] and actual
	 * c. An empty argument still pushes but leaves the actual keyword unchanged.
	 */
	public static void addToHistory(String keyword)
	{
		if(!UniLexApplication.myActualKeyword.equals(""))
		{
			if(myLastKeywords==null)
				myLastKeywords=new Vector<String>();
			
			// add actualKeyword to lastkeywords - if no duplicate
			if((myLastKeywords.size()>0 
					&& !UniLexApplication.myActualKeyword.equals(myLastKeywords.get(0)))
				|| myLastKeywords.size()==0)
			{
				myLastKeywords.insertElementAt(UniLexApplication.myActualKeyword, 0);
			}
		}

		if(!keyword.equals(""))
			UniLexApplication.myActualKeyword=keyword;
	}

	/**
	 * True once at least one keyword has been stored and not yet popped.
	 */
	public static boolean canHistory()
	{
		return (myLastKeywords!=null	&& !myLastKeywords.isEmpty()); 				
	}
	
	/**
	 * Pops from the front until it finds a keyword that differs from the actual one, or the list
	 * runs empty. It returns "" when there is no history, and it may return the actual keyword if
	 * that was the last one left. It does not change myActualKeyword.
	 */
	public static String getHistoryEntry()
	{
		String histKeyword="";
		
		if(myLastKeywords!=null
				&& myLastKeywords.size()!=0)
		{
			// ensure, that histKeyword is != actualKeyword
			do
			{
				histKeyword=myLastKeywords.get(0);
				myLastKeywords.remove(0);
				
			} while(histKeyword.equals(UniLexApplication.myActualKeyword)
					&& !myLastKeywords.isEmpty());
		}
		
		return histKeyword;
	}
	
	/**
	 * Setting the vector to null makes the next addToHistory allocate a new one.
	 */
	public static void clearHistory()
	{
		if(myLastKeywords!=null)
		{
			myLastKeywords.clear();
			myLastKeywords=null;
		}
	}

	/**
	 * Wraps evaluateIntent so that any failure is logged instead of reaching the activity.
	 */
	public static void setNewData(Activity ac, int iSource, Context ct, Intent intent)
	{
		try
		{
			evaluateIntent(ac, iSource, ct, intent);
		}
		catch (Exception ex)
		{
			UniLexApplication.addLogEx("exception on setNewData", ex);
		}
	}
	
	// distribution-method for individually understood intents
	public static void evaluateIntent(Activity ac, int iSource, Context ct, Intent intent) throws IOException
	{
		try
		{
			// Extras: "dic" selects the dictionary name for the title and "usd" its short form
			// (default true); the title goes to whichever activity iSource names.
			int dicindex=intent.getIntExtra("dic", 0);
			boolean bUseSmallDisplay=intent.getBooleanExtra("usd", true);
			String myStrtitle=UniLexDictionary.getDBDisplayName(dicindex, bUseSmallDisplay);
			if(iSource==SOURCE_ENTRYVIEW)
				EntryViewActivity.myTitleview.setText(myStrtitle);
			else
				UniLexMainActivity.myTitleview.setText(myStrtitle);
			
			// Help takes priority over impressum, and the impressum is also shown when no database
			// helper exists, so entries are never read without a database.
			boolean bHelp=intent.getBooleanExtra("hlp", false);
			if(bHelp)
			{
				EntryView.myCurrentEntryReplacement="";
				EntryView.displayHelp(iSource, ct, true);
			}
			else
			{
				boolean bImpressum=intent.getBooleanExtra("imp", false);
				if(bImpressum || UniLexApplication.myDbHelper==null)
				{
					EntryView.myCurrentEntryReplacement="";
					EntryView.displayImpressum(iSource, ct, true);
				}
				else
				{
					String keyword=intent.getStringExtra("ent");
					// Loads the paging state that the up and down buttons and enableButtons work
					// from; a missing "pos" starts at 0.
					EntryView.myCurrentKeyCount=intent.getIntExtra("kyc", -1);
					EntryView.myCurrentKeyPosition=intent.getIntExtra("pos", 0);
					
					EntryView.initCurrentReplacement(keyword);
					// With a complete list, one keyword is shown together with its following rows;
					// otherwise the main activity supplies an array of keywords starting at the
					// position.
					if(DataBaseHelper.bIsListComplete)
						EntryView.displayEntry(ac, iSource, keyword, true);
					else
					{
						String[] keywords=UniLexMainActivity.getDisplayKeywords(keyword, EntryView.myCurrentKeyPosition);
						EntryView.displayEntries(ac, iSource, keywords, true);
					}
				}
			}
		}
		catch (Exception ex)
		{
			UniLexApplication.addLogEx("exception on entryview evaluateIntent", ex);
		}
	}
	
	// change textsize by comparing the current two-finger distance with the original one
	public static int doTwoFingerTouch(Context ct, int iSource, MotionEvent event, int origFingerDistance, WebView targetWebview) 
	{
		int actFingerDistance=0;
		
		int action = event.getAction();
		
	    // Masking strips the pointer index bits, so MOVE and DOWN compare equal whichever finger
	    // acted; the event has to carry at least two pointers, because index 1 is read.
	    int actionCode = action & MotionEvent.ACTION_MASK;        

	    PointF posfirst = new PointF(event.getX(0), event.getY(0));
        PointF possecond = new PointF(event.getX(1), event.getY(1));
        if(actionCode ==  MotionEvent.ACTION_MOVE
        	|| actionCode ==  MotionEvent.ACTION_DOWN)
        {
            float diffX = posfirst.x - possecond.x;
            float diffY = posfirst.y - possecond.y;
            if (diffX<0)
            	diffX=-diffX;
            if (diffY<0)
            	diffY=-diffY;
            // Euclidean distance between the two fingers, for example dx 30 and dy 40 give 50; the
            // method returns 0 for any other action.
            actFingerDistance=(int)Math.sqrt((diffX * diffX) + (diffY * diffY));
            
            if(actFingerDistance!=0)
            {
            	boolean bBiggerFont=false;
            	
            	// An image view is reloaded instead of resized; for text each call changes the
            	// size by exactly one step, and an equal distance counts as shrinking.
            	if(myIsImageInView)
            	{
            		targetWebview.reload();
            	}
            	else
            	{
            		if(actFingerDistance>origFingerDistance)
            			bBiggerFont=true;
            	
	            	EntryView.changeViewTextSize(ct, iSource, bBiggerFont, true);
            	}
            }

        }
        
        return actFingerDistance;
	}
	
	/**
	 * Asks the calling activity's demo counter; callers treat 0 as blocked and return without
	 * acting.
	 */
	public static int testDemo(Activity ac, int iSource)
	{
		int iTestOk;		

		if(iSource==SOURCE_ENTRYVIEW)
		{
			iTestOk=((EntryViewActivity)ac).testDemoCounter();
		}
		else
		{
			iTestOk=((UniLexMainActivity)ac).testDemoCounter();
		}
		
		return iTestOk;
	}
	
	// process the up button - displaying the previous entry 
	public static void doUpButton(Activity ac, int iSource)
	{
		if(testDemo(ac, iSource)==0) return;
		
		if(DataBaseHelper.bIsListComplete)
		{
			// step back by one page of entries
			int dbcurrent=UniLexApplication.myDbHelper.getCurrentPosition() 
				- (UniLexDictionary.m_max_display_entries>1?UniLexDictionary.m_max_display_entries-1:UniLexDictionary.m_max_display_entries);
			if(dbcurrent<0)
				dbcurrent=0;
			EntryView.myCurrentKeyPosition=Math.max(0, EntryView.myCurrentKeyPosition+dbcurrent-UniLexApplication.myDbHelper.getCurrentPosition());
			String lastKeyword=UniLexApplication.myDbHelper.getKeywordAtPosition(dbcurrent);
			EntryView.displayEntry(ac, iSource, lastKeyword, true);
			
			// displayEntry updated myActualKeyword through addToHistory when the entry was found,
			// so that keyword becomes the main activity's last keyword.
			UniLexMainActivity.setLastKeyword(UniLexApplication.myActualKeyword);
		}
		else
		{
			// In list mode the page moves by one keyword, clamped at the first one.
			EntryView.myCurrentKeyPosition--;
			if(EntryView.myCurrentKeyPosition<0)
				EntryView.myCurrentKeyPosition=0;
			
			String lastKeyword=UniLexMainActivity.getKeywordAtPosition(EntryView.myCurrentKeyPosition);
			String[] keywords=UniLexMainActivity.getDisplayKeywords(lastKeyword, EntryView.myCurrentKeyPosition);
			EntryView.displayEntries(ac, iSource, keywords, true);
			
			UniLexMainActivity.setLastKeyword(keywords[0]);
		}
	}
	
	public static void doDownButton(Activity ac, int iSource)
	{
		if(testDemo(ac, iSource)==0) return;
	
		if(DataBaseHelper.bIsListComplete)
		{
			// step forward by one page of entries
			int dbcurrent=UniLexApplication.myDbHelper.getCurrentPosition()
				+ (UniLexDictionary.m_max_display_entries>1?UniLexDictionary.m_max_display_entries-1:UniLexDictionary.m_max_display_entries);
			EntryView.myCurrentKeyPosition+=dbcurrent-UniLexApplication.myDbHelper.getCurrentPosition();
				
			String lastKeyword=UniLexApplication.myDbHelper.getKeywordAtPosition(dbcurrent);
			EntryView.displayEntry(ac, iSource, lastKeyword, true);
	
			UniLexMainActivity.setLastKeyword(UniLexApplication.myActualKeyword);
		}
		else
		{
			EntryView.myCurrentKeyPosition++;
			// Keeps the position on the last keyword index taken from "kyc".
			if(EntryView.myCurrentKeyPosition>EntryView.myCurrentKeyCount-1)
				EntryView.myCurrentKeyPosition=EntryView.myCurrentKeyCount-1;
			
			String lastKeyword=UniLexMainActivity.getKeywordAtPosition(EntryView.myCurrentKeyPosition);
			String[] keywords=UniLexMainActivity.getDisplayKeywords(lastKeyword, EntryView.myCurrentKeyPosition);
			EntryView.displayEntries(ac, iSource, keywords, true);
			
			UniLexMainActivity.setLastKeyword(keywords[0]);
		}
	}
	
	
	private static void changeZoomSettings(int iSource, boolean bImageView)
	{
		// Records the image state that doTwoFingerTouch and changeViewTextSize check. The entry
		// activity enables zoom for images and resets to the default scale for text; the main
		// activity switches only overview mode and the wide viewport.
		myIsImageInView=bImageView;
	
	    if(iSource==SOURCE_ENTRYVIEW)
		{
			if (bImageView)
			{
				EntryViewActivity.myWebview.getSettings().setLoadWithOverviewMode(bImageView);
				EntryViewActivity.myWebview.getSettings().setUseWideViewPort(bImageView);
				EntryViewActivity.myWebview.getSettings().setSupportZoom(true);
				EntryViewActivity.myWebview.getSettings().setBuiltInZoomControls(bImageView);
			}
			else
			{
				EntryViewActivity.myWebview.setInitialScale(0);
				EntryViewActivity.myWebview.getSettings().setLoadWithOverviewMode(bImageView);
				EntryViewActivity.myWebview.getSettings().setUseWideViewPort(bImageView);
				EntryViewActivity.myWebview.getSettings().setSupportZoom(bImageView);
				EntryViewActivity.myWebview.getSettings().setBuiltInZoomControls(bImageView);
			}
		}
		else
		{
		    UniLexMainActivity.myWebview.getSettings().setLoadWithOverviewMode(bImageView);
		    UniLexMainActivity.myWebview.getSettings().setUseWideViewPort(bImageView);
		}
	}
	
	public static boolean doShouldOverrideUrlLoading(Activity ac, int iSource, String url)
	{
		// Stays true for external links and keywords, and becomes false for internal .html and
		// .png files and on exceptions. When returned from WebViewClient.shouldOverrideUrlLoading,
		// false lets the WebView load the page itself.
		boolean bLoadUrl=true;
		
		try
		{
			// Lower-casing uses the locale named by the app's language string resource.
			Locale currentLocale =new Locale(ac.getString(R.string.language));
			
			if(url.toLowerCase(currentLocale).startsWith("http:") 
				|| url.toLowerCase(currentLocale).startsWith("https:")
				|| url.toLowerCase(currentLocale).startsWith("www.")
				|| url.toLowerCase(currentLocale).startsWith("mailto:"))
			{
				// should be an url
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				ac.startActivity(browserIntent);
			}
			else
			{
				// Links that are neither external nor .html or .png are treated as keywords:
				// URL-decoded, with backslashes turned into colons, and shown when the demo test
				// passes.
				if(url.toLowerCase(currentLocale).endsWith(".html")
						|| url.toLowerCase(currentLocale).endsWith(".png"))
				{
					// should be an internal html- or png-file
					addToHistory(UniLexApplication.myActualKeyword);
					addToHistory(url);
					EntryView.enableButtons(ac, iSource);
					if(url.toLowerCase(currentLocale).endsWith(".png"))
						EntryView.changeZoomSettings(iSource, true);
					else
						EntryView.changeZoomSettings(iSource, false);
					bLoadUrl=false;
				}
				else
				{
					// should be a keyword - decode umlaut and kill escapes
					if(EntryView.testDemo(ac, iSource)!=0)
						EntryView.displayEntriesForALink(ac, iSource, URLDecoder.decode(url).replace("\\",":")); 
				}
			}
		}
		catch(Exception ex)
		{
			UniLexApplication.addLogEx("exception on shouldOverrideUrlLoading", ex);
			bLoadUrl=false;
		}

		return bLoadUrl;
	}	

	
	/**
	 * Built once, as long as the header is still empty: XML declaration, html and head tags, the
	 * CSS asset file read in 1024-byte chunks, then </head><body>. prepareForDisplay appends the
	 * closing tags for body and html.
	 */
	public static void initHeader(Context ct) throws IOException
	{
		if (!EntryView.myCurrentHeader.equals("")) return;
		
		String cssFile=UniLexDictionary.getCSSFileName();
		InputStream input = ct.getAssets().open(cssFile);
		byte[] buffer = new byte[1024];
		int len;
		String s;
		
		EntryView.myCurrentHeader="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		EntryView.myCurrentHeader+="<html><head>";
		while((len = input.read(buffer)) > 0)
		{
			s = new String(buffer, 0, len); //or other encoding
			EntryView.myCurrentHeader+=s;
		}
		EntryView.myCurrentHeader=EntryView.myCurrentHeader.trim();
		EntryView.myCurrentHeader+="</head><body>";
		input.close();

		// Large displays get 2pt more; then every size is shifted by the distance of myViewTextSize
		// from myOriginalViewTextSize, for example +2 for a stored size of 12.
		if (!UniLexMainActivity.mybSmallDisplay)
			EntryView.myCurrentHeader=EntryView.changeFontsize(EntryView.myCurrentHeader, 2);
		
		EntryView.myCurrentHeader=EntryView.changeFontsize(EntryView.myCurrentHeader, UniLexDictionary.myViewTextSize-UniLexDictionary.myOriginalViewTextSize);
	}

	/**
	 * Builds the highlight string. With a database helper, the keyword is converted to entities
	 * and cut to start at ": " when that occurs after the first character. Example: "abc: def"
	 * becomes ": def" behind the span prefix. A null or empty keyword leaves the string empty,
	 * which disables marking.
	 */
	public static void initCurrentReplacement(String entryKeyword)
	{
		EntryView.myCurrentEntryReplacement="";
		
		if (entryKeyword!=null && entryKeyword.length()>0)
		{
			EntryView.myCurrentEntryReplacement=REP_MARK_ORIGINAL;
			
			String displaykey=entryKeyword;
			if(UniLexApplication.myDbHelper!=null)
			{
				displaykey=UniLexApplication.myDbHelper.characterToEntity(entryKeyword);
				int pos=displaykey.indexOf(": ");
				if(pos>0)
					displaykey=displaykey.substring(pos);
			}
			
			EntryView.myCurrentEntryReplacement+=displaykey;
		}
	}
	
	static void reloadWebview(int iSource, String data, String keyword)
	{
		String baseurl="";
		// Every page load resets to text zoom, so callers that show an image have to switch zoom
		// afterwards.
		EntryView.changeZoomSettings(iSource, false);
		
		if(iSource==SOURCE_ENTRYVIEW)
		{
			EntryViewActivity.myWebview.loadDataWithBaseURL(baseurl, data, MIME_TYPE, ENCODING, null);
			EntryViewActivity.myShareButton.setEnabled(true);
			EntryViewActivity.myWebview.scrollTo(0, 0);
			EntryViewActivity.myWebview.invalidate();
		}
		else
		{
			UniLexMainActivity.myWebview.loadDataWithBaseURL(baseurl, data, MIME_TYPE, ENCODING, null);
			UniLexMainActivity.myShareButton.setEnabled(true);
			UniLexMainActivity.myWebview.scrollTo(0, 0);
			UniLexMainActivity.myWebview.invalidate();
		}
	}
	
	/**
	 * getHtmlFileName with false names the help file and with true the impressum file. The history
	 * is updated after display, so the help keyword becomes the actual keyword.
	 */
	public static void displayHelp(int iSource, Context ct, boolean bAddToHistory) throws IOException
	{
		String helpfile=UniLexDictionary.getHtmlFileName(ct, false);
		EntryView.displayFile(helpfile, iSource, ct);
		
		if(bAddToHistory)
			addToHistory(UniLexApplication.MY_HELP_KEYWORD);
	}
	
	public static void displayImpressum(int iSource, Context ct, boolean bAddToHistory) throws IOException
	{
		String infofile=UniLexDictionary.getHtmlFileName(ct, true);
		EntryView.displayFile(infofile, iSource, ct);
		
		if(bAddToHistory)
			addToHistory(UniLexApplication.MY_IMPRESSUM_KEYWORD);
	}
	
	public static void displayFile(String filename, int iSource, Context ct) throws IOException
	{
		// Reads the whole asset into memory before decoding it as one string.
		InputStream input = ct.getAssets().open(filename);
		byte[] buffer = new byte[1024];
		int len;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		while((len = input.read(buffer)) > 0)
		{
			bytes.write(buffer, 0, len);
		}
		input.close();
		EntryView.myActualViewContent=bytes.toString(); //or other encoding
		
	    // Only img tags written exactly with border="0" before src get the asset prefix.
	    EntryView.myActualViewContent=EntryView.myActualViewContent.replaceAll("<img border=\"0\" src=\"",
	    		"<img border=\"0\" src=\""+ASSET_FOLDER);
		EntryView.reloadWebview(iSource, EntryView.myCurrentHeader+EntryView.myActualViewContent, "");
		
		// Asset pages have no paging, so up and down are disabled and share is switched off again
		// after reloadWebview enabled it.
		if(iSource==SOURCE_ENTRYVIEW)
		{
			EntryViewActivity.myUpButtonEnabled=false;
			EntryViewActivity.myDownButtonEnabled=false;
			EntryViewActivity.myLeftButtonEnabled=(myCurrentKeyPosition<0?false:true);
			EntryViewActivity.myShareButton.setEnabled(false);
		}
		else
		{
			UniLexMainActivity.myUpButtonEnabled=false;
			UniLexMainActivity.myDownButtonEnabled=false;
			UniLexMainActivity.myLeftButtonEnabled=(myCurrentKeyPosition<0?false:true);
			UniLexMainActivity.myShareButton.setEnabled(false);
		}
	}

	
	/**
	 * The subject is the current title text and the body is the first entry's HTML converted by
	 * Html.fromHtml into styled text. The recipient address is empty, the body is empty when no
	 * entry was shown, and the user picks the app from a chooser.
	 */
	public static void sendEntryViaEmail(Activity ac, int iSource)
	{
		String address="";
		String subject;
		if(iSource==SOURCE_ENTRYVIEW)
		{
			subject=EntryViewActivity.myTitleview.getText().toString();
		}
		else
		{
			subject=UniLexMainActivity.myTitleview.getText().toString();
		}
		
		try
		{
			String firstEntry=myActualFirstEntry;
			if (firstEntry.length()!=0 )
				firstEntry=prepareForDisplay(ac, firstEntry);
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);   
			emailIntent.setType(MIME_TYPE);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(firstEntry));  
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			ac.startActivity(Intent.createChooser(emailIntent, ac.getString(R.string.sendtitle)));
		}
		catch (Exception ex)
		{
			UniLexApplication.addLogEx("exception sendEntryViaEmail", ex);
		}
	}
	
	// button-handling - enables and disables buttons corresponding with the actual view-entries
	public static void enableButtons(Activity ac, int iSource)
	{
		if(iSource==SOURCE_ENTRYVIEW)
		{
			// Up is off only at position 0.
			if(myCurrentKeyPosition==0)
				EntryViewActivity.myUpButtonEnabled=false;
			else
				EntryViewActivity.myUpButtonEnabled=true;

			// Down is off when one page from the position reaches the key count; for example
			// position 10, max 5 and count 15 give 15 >= 15, so it is off.
			if(myCurrentKeyPosition+UniLexDictionary.m_max_display_entries>=myCurrentKeyCount)
				EntryViewActivity.myDownButtonEnabled=false;
			else
				EntryViewActivity.myDownButtonEnabled=true;

			// Left follows whether history holds any keyword.
			if (EntryView.myLastKeywords==null || EntryView.myLastKeywords.isEmpty())
				EntryViewActivity.myLeftButtonEnabled=false;
			else
				EntryViewActivity.myLeftButtonEnabled=true;	
		}
		else
		{
			if(myCurrentKeyPosition==0)
				UniLexMainActivity.myUpButtonEnabled=false;
			else
				UniLexMainActivity.myUpButtonEnabled=true;
			
			if(myCurrentKeyPosition+UniLexDictionary.m_max_display_entries>=myCurrentKeyCount)
				UniLexMainActivity.myDownButtonEnabled=false;
			else
				UniLexMainActivity.myDownButtonEnabled=true;
		
			if (EntryView.myLastKeywords==null || EntryView.myLastKeywords.isEmpty())
				UniLexMainActivity.myLeftButtonEnabled=false;
			else
				UniLexMainActivity.myLeftButtonEnabled=true;
		}
	}

	
	/**
	 * Highlights only when the marker string occurs after the start of the text, and only its
	 * first occurrence. Both pattern and replacement are quoted, so parentheses or dollar signs in
	 * a keyword are matched literally.
	 */
	public static String markSearchterm(String entrytext)
	{
		if(EntryView.myCurrentEntryReplacement.length()>0)
		{
			int pos=entrytext.indexOf(EntryView.myCurrentEntryReplacement);
			if(pos>0)
			{
				String krepl=EntryView.myCurrentEntryReplacement.replaceFirst(REP_MARK_ORIGINAL, REP_MARK_STANDOUT);
				entrytext=entrytext.replaceFirst(Pattern.quote(EntryView.myCurrentEntryReplacement), Matcher.quoteReplacement(krepl));
			}
		}
		return entrytext;
	}
	
	public static String prepareForDisplay(Activity ac, String _entrytext)
	{
		String entrytext, entrytextNew;
		
		entrytext=doChangesIfDemo(ac, _entrytext);

		// Dictionary index 0 uses EntryFirstReplace's substitutions and every other index uses
		// EntrySecondReplace's.
		if(UniLexApplication.myCurrentDicIndex==0)
			entrytextNew=EntryFirstReplace.replaceAllSubstitutions(entrytext);
		else
			entrytextNew=EntrySecondReplace.replaceAllSubstitutions(entrytext);
		
		// Each marker expands into HTML. For example, REP_REF_START, a target, REP_ALL_END, a text
		// and REP_REF_END become <a href="target">text</a>.
		entrytextNew=entrytextNew.
				replaceAll(REP_X_START_END, "</span> <span class=\"").replaceAll(REP_X_START, "<span class=\"").replaceAll(REP_X_END,"</span>").
				replaceAll(REP_P_CLASS_START, "<p class=\"").replaceAll(REP_P_STYLE_START, "<p class=\"").replaceAll(REP_P_END, "</p>").
				replaceAll(REP_SUP_START, "<sup>").replaceAll(REP_SUP_END, "</sup>").
				replaceAll(REP_SUB_START, "<sub>").replaceAll(REP_SUB_END, "</sub>").
				replaceAll(REP_REF_START, "<a href=\"").replaceAll(REP_REF_END, "</a>").
				replaceAll(REP_ALL_END, "\">").
				replaceAll(REP_AMP, "&amp;").replaceAll(REP_APOS, "&apos;").replaceAll(REP_LT, "&lt;").replaceAll(REP_GT, "&gt;").
				replaceAll(REP_NEWLINE, "<br />").
				replaceAll(REP_U_START, "<u>").replaceAll(REP_U_END, "</u>").replaceAll(REP_I_START, "<i>").replaceAll(REP_I_END, "</i>");
		

		// append end-tags and replace imagepath with assetpath
		entrytextNew=(entrytextNew+"</body></html>").
			replaceAll("<img src=\"", "<img src=\""+ASSET_FOLDER).
			replaceAll("<a href=\"img", "<a href=\""+ASSET_FOLDER+"img");
		
		// replace exceptions
		entrytextNew=entrytextNew.replaceAll("f</i> <span", "f</i>  <span");
		
		return entrytextNew;
	}

	
	
	// hook for demo-specific changes; returns the text unchanged
	public static String doChangesIfDemo(Activity ac, String entryTextComplete)
	{
		return entryTextComplete;		
	}
	
	
	// test keyword for some "special" keywords
	public static boolean testAndDisplayIfFile(Activity ac, int iSource, String keyword, boolean bAddToHistory)
	{
		boolean bHandled=true;
		
		try 
		{
			Locale currentLocale =new Locale(ac.getString(R.string.language));
			
			if (keyword.equals(UniLexApplication.MY_HELP_KEYWORD) )
			{
				EntryView.myCurrentEntryReplacement="";
				EntryView.displayHelp(iSource, ac, bAddToHistory);
			}
			else if (keyword.equals(UniLexApplication.MY_IMPRESSUM_KEYWORD) )
			{
				EntryView.myCurrentEntryReplacement="";
				EntryView.displayImpressum(iSource, ac, bAddToHistory);
			}
			else if(keyword.toLowerCase(currentLocale).startsWith("file://"))
			{
				if(iSource==SOURCE_ENTRYVIEW)
				{
					EntryViewActivity.myWebview.loadUrl(keyword);
				}
				else
				{					
					if(bAddToHistory)
						addToHistory(keyword);
					UniLexMainActivity.myWebview.loadUrl(keyword); 
				}
			}
			else
				bHandled=false;
		} 
		catch (IOException e) 
		{
			UniLexApplication.addLogEx("io exception testAndDisplayIfFile", e);
			bHandled=false;
		}
		
		return bHandled;
	}
	
	// get one resultentry from the database and display it
	public static void displayEntry(Activity ac, int iSource, String keyword, boolean bAddToHistory)
	{
		try 
		{
			// A trailing wildcard is dropped, so "haus*" is looked up as "haus".
			if (keyword.endsWith("*"))
				keyword=keyword.substring(0, keyword.length()-1);

			if(testAndDisplayIfFile(ac, iSource, keyword, bAddToHistory))
				return;
			
			String encryptedEntry;              
			String entryTextComplete="";
			String actualkey;
	        String entryText;
	        Cursor result;
	        int lastEntryNumber=-1;
	        int txtColumnIndex, idColumnIndex, keyColumnIndex;
	        int countEntries=0;
	        
	        // Rows are read by key from offset 0. A null cursor shows nothing and adds no history.
	        // Columns are 0 id, 1 key and 2 text.
	        result=UniLexApplication.myDbHelper.readEntryFromDatabaseByKey(keyword, 0);
	        if(result!=null)
	        {
	        	if(bAddToHistory)
	        		addToHistory(keyword);

	        	txtColumnIndex=2;
	        	idColumnIndex=0;
	        	keyColumnIndex=1;
		        // get first match-entry
		        result.moveToFirst();
	        	myActualFirstEntry="";
	
	        	
		        do 
		        {  
		        	actualkey=result.getString(keyColumnIndex);
					// Rows whose key matches case-insensitively are always taken, even beyond the
					// maximum. Other rows are taken only while fewer than the maximum are shown.
					// Example: max 3 with 2 exact matches takes them plus one more row and stops
					// at the fourth.
					if (!actualkey.equalsIgnoreCase(keyword)
							&& countEntries>=UniLexDictionary.m_max_display_entries)
						break;
					
			  		encryptedEntry=result.getString(txtColumnIndex);
			  		entryText=DataBaseHelper.decryptText(encryptedEntry, actualkey);
			  		if(entryTextComplete.length()>0) 
			  			entryTextComplete+="<hr/>" ;         	                
			  		entryTextComplete+=entryText;
			  		
			  		// Holds the first row's text, because entryTextComplete is still that single
			  		// entry at this point.
			  		if(myActualFirstEntry.length()==0)
			  			myActualFirstEntry=entryTextComplete;
			  		
					// The id of the last row taken, so the fill-up loop continues at the next
					// database index.
					lastEntryNumber=(int)result.getLong(idColumnIndex);
					countEntries++;
		        	
	            } while (result.moveToNext());
		        result.close();
		        
				// fill up with following entries until enough text is shown
				int tlen=entryTextComplete.length();
	        	while (countEntries<UniLexDictionary.m_max_display_entries
	        			&& tlen<UniLexDictionary.m_min_display_textlen
	        			&& result!=null)
	        	{
	        		lastEntryNumber++;
		        	
			        result=UniLexApplication.myDbHelper.readEntryFromDatabaseByIndex(lastEntryNumber);
			        if (result!=null)
			        {        	
			            result.moveToFirst();
			            encryptedEntry=result.getString(txtColumnIndex);
			            actualkey=result.getString(keyColumnIndex);
			            entryText=DataBaseHelper.decryptText(encryptedEntry, actualkey);
			            result.close();
			            
		        		entryTextComplete+="<hr/>" ;         	                
		        		entryTextComplete+=entryText;
						countEntries++;
						tlen=entryTextComplete.length();
			        }
	        	}          	  
				
				// Markers are expanded before highlighting, because the highlight string is
				// matched against finished HTML.
				entryTextComplete=prepareForDisplay(ac, entryTextComplete);
				
				entryTextComplete=markSearchterm(entryTextComplete);

				enableButtons(ac, iSource);
				// Stored without the header so a text-size change can prepend a resized header.
				myActualViewContent=entryTextComplete;
		        EntryView.reloadWebview(iSource, EntryView.myCurrentHeader+entryTextComplete, keyword);

	        }
		} 
		catch (IllegalStateException e) 
		{
			UniLexApplication.addLogEx("illegal state exception displayEntry", e);
		}
		catch (Exception e) 
		{
			UniLexApplication.addLogEx("exception displayEntry", e);
		}
			    
	}

	// get some results from a keyword-array
	public static void displayEntries(Activity ac, int iSource, String[] keywords, boolean bAddToHistory)
	{
		try 
		{
			// Only the first keyword is tested for special pages, and unlike displayEntry it is
			// added to history before any rows are read.
			if(testAndDisplayIfFile(ac, iSource, keywords[0], bAddToHistory))
				return;

	        if (bAddToHistory)
        		addToHistory(keywords[0]);
	        
			String encryptedEntry;              
			String entryTextComplete="";
			String actualkey;
	        String entryText;
	        Cursor result;
	        int txtColumnIndex, keyColumnIndex;
	        int countEntries=0;
	        
	        int start=0;
	        // Reads up to m_max_display_entries rows for all keywords, starting at offset 0.
	        result=UniLexApplication.myDbHelper.readEntriesFromDatabaseByKeys(keywords, start, UniLexDictionary.m_max_display_entries);
	        if(result!=null)
	        {
	        	txtColumnIndex=2;
	        	keyColumnIndex=1;
		        // get first match-entry
		        result.moveToFirst();
	        	myActualFirstEntry="";
		        do 
		        {  
		        	actualkey=result.getString(keyColumnIndex);
					if (countEntries>=UniLexDictionary.m_max_display_entries)
					{
						for(int i=0; i<keywords.length && actualkey.equalsIgnoreCase(keywords[i]); i++)
							;
					}

			  		encryptedEntry=result.getString(txtColumnIndex);
			  		actualkey=result.getString(keyColumnIndex);
			  		entryText=DataBaseHelper.decryptText(encryptedEntry, actualkey);
			  		if(entryTextComplete.length()>0) 
			  			entryTextComplete+="<hr/>" ;         	                
			  		entryTextComplete+=entryText;
			  		// the first entry, for sendEntryViaEmail
			  		if(myActualFirstEntry.length()==0)
			  			myActualFirstEntry=entryTextComplete;
					countEntries++;
		        		
	            } while (result.moveToNext());
		        result.close();
				
				entryTextComplete=prepareForDisplay(ac, entryTextComplete);
				
				entryTextComplete=markSearchterm(entryTextComplete);

				enableButtons(ac, iSource);
				myActualViewContent=entryTextComplete;
		        EntryView.reloadWebview(iSource, EntryView.myCurrentHeader+entryTextComplete, keywords[0]);

	        }
		} 
		catch (IllegalStateException e) 
		{
			UniLexApplication.addLogEx("illegal state exception displayEntries", e);
		}
		catch (Exception e) 
		{
			UniLexApplication.addLogEx("exception displayEntries", e);
		}
	}

	
	/**
	 * A clicked keyword link is shown like a single search and added to history.
	 */
	public static void displayEntriesForALink(Activity ac, int iSource, String keyword)
	{
		EntryView.displayEntry(ac, iSource, keyword, true);
	}
 
	
	/**
	 * Shifts every "font-size:Npt;" with N from 5 to 29 (growing) or 6 to 30 (shrinking); other
	 * units and sizes are untouched. Growing walks downward and shrinking upward, so a size
	 * already shifted is not shifted again. Example: with +1, 13 becomes 14 before 12 becomes 13.
	 * With +2, "font-size:12pt;" becomes "font-size:14pt;".
	 */
	static String changeFontsize(String input, int distance)
	{
		String s=input; 
		String fontsize="font-size:";
		int i;
		
		if(distance!=0)
		{
			String oldfontsize;
			String newfontsize;
			
			if (distance>0)
			{
				for (i=29; i>=5; i--)
				{
					oldfontsize=fontsize+Integer.toString(i)+"pt;";
					newfontsize=fontsize+Integer.toString(i+distance)+"pt;";
					s=s.replace(oldfontsize, newfontsize);
				}
			}
			else
			{
				for (i=6; i<=30; i++)
				{
					oldfontsize=fontsize+Integer.toString(i)+"pt;";
					newfontsize=fontsize+Integer.toString(i+distance)+"pt;";
					s=s.replace(oldfontsize, newfontsize);
				}
			}
		}
				
		return s;
	}
	
		
	/**
	 * Does nothing on an image view.
	 */
	public static void changeViewTextSize(Context ct, int iSource, boolean bBigger, boolean bInvalidate)
	{
		if (EntryView.myIsImageInView)
			return;
		
		// The stored size changes by one and is clamped to 5..30; the header shifts by one step in
		// the same direction.
		int textsize=UniLexDictionary.myViewTextSize;
		
		if(bBigger)
			textsize++;
		else
			textsize--;
			
		if(textsize<5) textsize=5;
		if(textsize>30) textsize=30;
		
		UniLexDictionary.resetSizes(ct, textsize);

		if (bBigger)
			EntryView.myCurrentHeader=EntryView.changeFontsize(EntryView.myCurrentHeader, 1);
		else
			EntryView.myCurrentHeader=EntryView.changeFontsize(EntryView.myCurrentHeader, -1);
		
		// Rebuilds the page from the new header and the stored body, without touching history.
		if(bInvalidate)
		{
			EntryView.reloadWebview(iSource, EntryView.myCurrentHeader+myActualViewContent, "");
		}
	}

}
