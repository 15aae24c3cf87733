/*
 * Lets the user enter a serial number, activates it against a SOAP licensing service and returns
 * the outcome to the calling activity. onCreate collects a 20-character hardware id and a device
 * name, prefills the serial from the launching intent and wires the two buttons. The activate
 * button normalizes and checks the serial, calls doActivation, shows the resulting text in
 * MessageDialogActivity and finishes with a result intent. Data passes between these steps through
 * static fields, so their values outlive a single instance of the activity.
 */
package com.norrovo.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;

public class ActivationActivity extends Activity {
	static final int MSG_ACTIVATE_RESULT = 50;
	/**
	 * Exact length of the hardware key: longer ids are truncated to it and shorter ones padded up
	 * to it.
	 */
	static final int myHardwareKeylen = 20;
	private static EditText myEditSerial;
	private static Button myActivatebutton;
	private static Button myBuybutton;
	private static String myUsername = "";
	private static String mySerial = "";
	private static String myUniqueId = "";
	/**
	 * Stays empty unless a reply was classified as a success; the activate handler checks it to
	 * choose between RESULT_OK and RESULT_CANCELED.
	 */
	private static String myActivationId = "";

	static {
		// Loads the native Chilkat library when the class is initialized, before any CkHttp object
		// is built.
		System.loadLibrary("chilkat");
	}
	/**
	 * Truncates the ANDROID_ID to 20 characters and upper-cases it, then pads it by appending its
	 * own characters from the start; for example, a 16-character id ABCDEF0123456789 gains ABCD to
	 * become ABCDEF0123456789ABCD.
	 */
	public static String getUniqueID(Context ct) {
		String uid = Settings.Secure.getString(ct.getContentResolver(),Settings.Secure.ANDROID_ID);
		if (uid.length() > myHardwareKeylen)
			uid = uid.substring(0, myHardwareKeylen);
		uid = uid.toUpperCase();
		int i=0;
		// pad short ids by repeating their own characters
		while (uid.length() < myHardwareKeylen) {
			uid = uid + uid.substring(i,i+1);
			i++;
		}
		return uid;
	}
    /**
     * Uses the build display string and falls back to the app name when that is empty; the result
     * is sent as the customer's last name.
     */
    protected String getDeviceName(Context ct) {
		String uname = "";
		try {
			uname = Build.DISPLAY;
		} catch (Exception e) {UniLexApplication.addLogEx("getDevicename",e);}
		if (uname.equals(""))
			uname = ct.getString(R.string.app_name);
		return uname;
    }
    /**
     * Returns an empty string when the serial has the expected prefix, otherwise a localized error
     * text; callers test for emptiness rather than a boolean.
     */
    private String IsValidSerial() {
    	String sRet = "";
    	if (!mySerial.startsWith("AImag1214-"))
    		sRet = this.getString(R.string.invalidcode);
    	return sRet;
    }
    private static String xmlEscape(String s) {
    	if (s == null)
    		return s;
    	// The ampersand is replaced first so the entities added by the later replacements are not
    	// escaped a second time; for example, a<b becomes a&lt;b, not a&amp;lt;b.
    	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
    /**
     * Returns a user-facing message. If an exception is logged, it returns an empty string, and
     * myActivationId is set only on success.
     */
    private String doActivation() {
		String outStr = "";
		try {
			String language = this.getString(R.string.language);
			String hardware = myUniqueId;

			CkHttp http = new CkHttp();
			boolean success = http.UnlockComponent("CHILKAT_UNLOCK_CODE");
			// If the component cannot be unlocked, no request is sent and the no-connection text
			// is returned.
			if (success != true) {
				outStr = this.getString(R.string.noconnection);
			} else {
                String xml = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">";
                xml += "<soap:Body soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">";
                xml += "<snp:getKey xmlns:snp=\"http://tempuri.org/de.norrovo.license.KeyCreator\">";
                xml += "<hardwareKey>" + xmlEscape(hardware) + "</hardwareKey>";
                xml += "<serialNumberString>" + xmlEscape(mySerial) + "</serialNumberString>";
                xml += "<customer><customerNr></customerNr><address>";
                xml += "<firstName></firstName>";
                xml += "<lastName>" + xmlEscape(myUsername) + "</lastName>";
                xml += "<street></street><postalCode></postalCode><city></city><country></country></address>";
                xml += "<language>" + xmlEscape(language) + "</language>";
                xml += "<company></company>";
                xml += "<department></department><phoneNumber></phoneNumber><faxNumber></faxNumber><email></email>";
                xml += "<mailReceiver>false</mailReceiver>";
                xml += "</customer></snp:getKey></soap:Body></soap:Envelope>";

                String url = "http://license.example/license/KeyCreator";
                String action = "http://tempuri.org/de.norrovo.license.KeyCreator";
				String host = "license.example";
				String reqpath = "/license/KeyCreator";
				int iPort = 80;
				boolean bSsl = false;
				// Create the HTTP request:
				CkHttpRequest request = new CkHttpRequest();
				request.put_Path(reqpath);
				request.put_ContentType("text/xml");
				request.put_Charset("utf-8");
				request.UsePost();
				request.LoadBodyFromString(xml, "utf-8");
				request.AddHeader("getKey", url);
				request.AddHeader("SOAPAction", action);
				
				CkHttpResponse response = http.SynchronousRequest(host, iPort, bSsl, request);
		    	// A null response means the request did not complete and is reported with the
		    	// no-connection text.
		    	if (response==null) {
					outStr = this.getString(R.string.noconnection);
		    	} else {
			    	String result = response.bodyStr();
			    	// Takes the text between the first <Result tag's closing > and the next
			    	// </Result; if no tag is found after index 0, the whole body is classified
			    	// instead.
			    	int pos = result.indexOf("<Result");
			    	if (pos>0) {
			    		result = result.substring(pos);
			    		result = result.substring(result.indexOf(">")+1);
			    		pos = result.indexOf("</Result");
			    		if (pos>0) {
			    			result = result.substring(0,pos);
			    		}
			    	}
			    	// Classification order matters: any mention of an exception gives a generic
			    	// error, an English or German error prefix is stripped and appended to the
			    	// message, and anything else is taken as the activation id.
			    	if (result.contains("exception") || result.contains("Exception"))
						outStr = this.getString(R.string.activationerror)+".";
			    	else if (result.contains("Error") || result.contains("Fehler")) {
			    		result = result.replace("Error: ","");
			    		result = result.replace("Fehler: ","");
						outStr = this.getString(R.string.activationerror)+": "+result;
						if (!outStr.endsWith("."))
							outStr += ".";
			    	} else {
				    	myActivationId = result;
						outStr = this.getString(R.string.activationsuccess);
			    	}
		    	}
			}
		} catch (Exception e) {UniLexApplication.addLogEx("exception on doActivation",e);}
		return outStr;
    	
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.activation);
		try {
			myUniqueId = getUniqueID(this.getBaseContext());
			myUsername = getDeviceName(this.getApplicationContext());
			myActivatebutton = (Button) this.findViewById(R.id.ac_activatebutton);
			myBuybutton = (Button) this.findViewById(R.id.ac_buybutton);
			myEditSerial = (EditText) this.findViewById(R.id.ac_serialcodetext);

			Intent activationIntent = getIntent();
			mySerial = activationIntent.getStringExtra("sno");
			// Prefills the field with the serial passed in the intent extra sno.
			myEditSerial.getText().replace(0, myEditSerial.getText().length(), mySerial);
			myEditSerial.requestFocus();
			myEditSerial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Forces the soft keyboard visible each time the serial field gains focus.
					if (hasFocus) {
						// Notify Android that you actually want to modify the
						// content
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			// Set the activate button:
			myActivatebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Upper-cases the input and then restores the mixed-case prefix, so a prefix
					// typed in any case passes IsValidSerial; for example, aimag1214-xyz becomes
					// AImag1214-XYZ.
					mySerial = myEditSerial.getText().toString().trim().toUpperCase();
					//Kompatibilitaet kleingeschriebener Seriennummer
					mySerial = mySerial.replaceAll("AImag1214-".toUpperCase(), "AImag1214-");
					String sDown = IsValidSerial();
					if (!sDown.equals("")) {
						launchMessage(sDown,MSG_ACTIVATE_RESULT);
					} else {
						sDown = doActivation();
						launchMessage(sDown,MSG_ACTIVATE_RESULT);
					}
 					// The result always carries the serial under sno; usn, uid and acid are added
 					// only when an activation id was received.
 					Intent intent = new Intent();
					intent.putExtra("sno", mySerial);
					if (myActivationId.length()>0) {
						intent.putExtra("usn", myUsername);
						intent.putExtra("uid", myUniqueId);
						intent.putExtra("acid", myActivationId);
						setResult(RESULT_OK, intent);
					} else
						setResult(RESULT_CANCELED, intent);
					finish();
					return;
				}
			});
			
			// Set the buy button:
			myBuybutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Uri uri = Uri.parse(UniLexDictionary.BUY_PAGE);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
						
			});
		} catch (Exception e) {UniLexApplication.addLogEx("exception on create activation activity",e);}
	}	
	/**
	 * Shows msgtext in MessageDialogActivity with a single OK button, using msgRequest as the
	 * request code.
	 */
	private void launchMessage(String msgtext,int msgRequest) {
		try {
			Intent evIntent = new Intent(this,MessageDialogActivity.class);
			evIntent.putExtra("msg", msgtext);
			evIntent.putExtra("but2", this.getString(R.string.okbutton));
			startActivityForResult(evIntent,msgRequest);
		} catch (Exception e) {UniLexApplication.addLogEx("exception launchMessage",e);}
	}
	/**
	 * Results from the message dialog are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	}
    @Override public void onPause() {
        super.onPause();
    }
    @Override public void onStop() {
        super.onStop();
    }
    @Override public void onResume() {
        super.onResume();
    }
    @Override public void onRestart() {
        super.onRestart();
    }
}
