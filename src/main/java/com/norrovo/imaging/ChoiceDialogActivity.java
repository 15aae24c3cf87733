/*
 * Shows three radio buttons for the phrase, or and and options and preselects the one whose index
 * arrives in the int extra seop. The boolean extra pot selects the phone or tablet text style.
 * Pressing back returns the checked index under seop with RESULT_OK and closes the activity.
 */
package com.norrovo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ChoiceDialogActivity extends Activity {
	static int myChoice = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try {
        	super.onCreate(savedInstanceState);
            setContentView(R.layout.choice_dialog_activity);
            RadioGroup rgChoice = (RadioGroup) findViewById(R.id.mc_radioGroup);
            Intent intent = getIntent();
            // A value outside 0 to 2 leaves every button unchecked.
            myChoice = intent.getIntExtra("seop",0);
            boolean bPhone = intent.getBooleanExtra("pot",false);
            RadioButton[] rb = new RadioButton[3];
            for (int i = 0; i < 3; i++) {
                rb[i]  = new RadioButton(this);
            	// Every button gets the same style, chosen once from the pot flag.
            	rb[i].setTextAppearance(getApplicationContext(),(bPhone ? R.style.phonechoicestyle : R.style.tabletchoicestyle));
                rgChoice.addView(rb[i]);
            	if (i==0) {
            		rb[i].setText(getString(R.string.phrase));
            	} else if (i==1) {
            		rb[i].setText(getString(R.string.or));
            	} else if (i==2) {
            		rb[i].setText(getString(R.string.and));
            	}
                // Each button's view id equals its index, so onKeyUp can read the choice directly
                // from the checked button's id; for example, checking the and button yields 2.
                rb[i].setId(i);
                if (myChoice == i) {
                	rb[i].setChecked(true);
                }
            }
		} catch (IllegalStateException e) {
			UniLexApplication.addLogEx("illegal state exception on create choice activity", e);
		} catch (Exception e) {
			UniLexApplication.addLogEx("exception on create choice activity",e);
		}
	}
    /**
     * Only the back key is handled here; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keycode, KeyEvent e) {
        switch(keycode) {
	        case KeyEvent.KEYCODE_BACK:
	            RadioGroup rgChoice = (RadioGroup) findViewById(R.id.mc_radioGroup);
	            // Looks the checked button up by the id reported by the group, which is its index.
	            RadioButton selectRadio = (RadioButton) findViewById(rgChoice.getCheckedRadioButtonId());
	        	myChoice = selectRadio.getId();
				Intent resultIntent = new Intent();
				resultIntent.putExtra("seop", myChoice);
				setResult(RESULT_OK,resultIntent);
				finish();
	        	return true;
        }
        return super.onKeyUp(keycode, e);
    }
}
