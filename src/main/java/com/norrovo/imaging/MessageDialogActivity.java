/*
 * Shows a message with up to two buttons and returns the user's choice as the activity result. The
 * text comes from the intent extras "msg", "but1" and "but2". The first button finishes with
 * RESULT_OK and the second with RESULT_CANCELED.
 */
package com.norrovo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialogActivity extends Activity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Layout
        setContentView(R.layout.message_dialog_activity);
        // Message text
        TextView msgview = (TextView)findViewById(R.id.md_msgtext);

        Button button1 = (Button)findViewById(R.id.md_firstbutton);
        button1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The result intent carries no extras, so the caller learns only which button was
                // pressed through the result code.
                Intent resultIntent = new Intent();
                setResult( Activity.RESULT_OK, resultIntent );
                finish();
            }
        } );
        Button button2 = (Button)findViewById(R.id.md_secondbutton);
        button2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent resultIntent = new Intent();
                setResult( Activity.RESULT_CANCELED, resultIntent );
                finish();
            }
        } );

        // Message and button texts from the intent
        Intent intent = getIntent();
        String msgtext = intent.getStringExtra("msg");
        String buttext1 = intent.getStringExtra("but1");
        String buttext2 = intent.getStringExtra("but2");
        msgview.setText(msgtext);
        if (buttext1 != null) {
            button1.setText(buttext1);
        }
        else {
            // A missing button text hides the button with INVISIBLE rather than GONE, so the
            // layout keeps its space.
            button1.setVisibility(View.INVISIBLE);
        }
        if (buttext2 != null) {
            button2.setText(buttext2);
        }
        else {
            button2.setVisibility(View.INVISIBLE);
        }
    }
}
