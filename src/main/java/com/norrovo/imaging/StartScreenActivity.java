/*
 * Shows a splash image for about one second, then opens UniLexMainActivity. In portrait the splash
 * drawable is shown unchanged; otherwise the decoded bitmap is rotated 90 degrees first. The delay
 * runs on a separate thread, and onStop finishes the splash once another activity covers it.
 */
package com.norrovo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

public class StartScreenActivity extends Activity {
    @SuppressWarnings("deprecation")
    static boolean b_Portrait = false; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String _FUNC = "SA onCreate";
        try {
            super.onCreate(savedInstanceState);
            b_Portrait = UniLexMainActivity.getScreenOrientation(this, true);
            
        	setContentView(R.layout.splash);
            ImageView splashimage = (ImageView)findViewById(R.id.ss_splashview);
            if (b_Portrait) {
                Drawable drawable = getResources().getDrawable(R.drawable.splashscreen);
                if (splashimage != null && drawable != null) {
                    splashimage.setImageDrawable(drawable);
                }
            }
            else {
                // rotate
                Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
                        R.drawable.splashscreen);
                
                int width = bitmapOrg.getWidth();
                int height = bitmapOrg.getHeight();

                // Rotating by 90 swaps the dimensions, so a 480x800 source becomes an 800x480
                // bitmap; the true flag asks for filtered, smoother scaling.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                // recreate the new Bitmap  
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
                splashimage.setImageBitmap(resizedBitmap);
             }
            
        } catch (Exception ex) {
            UniLexApplication.addLogEx(_FUNC, ex);
        }
         
        // Runs even if setup failed, so a broken splash still leads to the main screen. An
        // interrupt only ends the wait early. Only a fresh start runs it: after a rotation the
        // first timer goes on, and it opens nothing once the user has left the splash.
        Thread timer = new Thread(){
            @Override
            public void run(){
                try{
                    // Waits 1000 ms before opening the main screen.
                    sleep(1000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally{
                    if (!isFinishing() || isChangingConfigurations())
                        startUnilexActivity();
               }
            }
        };
        if (savedInstanceState == null)
            timer.start();
    }

    /**
     * Called from the timer thread; builds the intent from the application context and fades
     * between the two screens.
     */
    protected void startUnilexActivity() {
        Intent openStartingPoint = new Intent(getApplicationContext(), UniLexMainActivity.class);
        startActivity(openStartingPoint);
       overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop removes the splash from the back stack, so Back from the main screen
        // does not return to it.
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

}
