/*
 * Shows a splash layout, then opens Main after about five seconds, or sooner once the screen is
 * touched. A background thread polls in 100 ms steps, and onTouchEvent clears the shared volatile
 * flag, which ends that loop early. The thread then starts Main and finishes the splash unless it
 * is already finishing.
 */
package com.zalnolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

public class Splash extends Activity {

    /**
     * Volatile so the UI thread's write in onTouchEvent is seen by the polling thread on its next
     * check.
     */
    protected volatile boolean _active = true;
    /**
     * Milliseconds; with 100 ms steps, 5000 allows at most 50 sleeps.
     */
    protected int _splashTime = 5000;
    Context splashContext = null;    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		splashContext = this;
        Thread splashTread = new Thread() {
            @Override
            public void run() 
            {
                try 
                {
                    int waited = 0;
                    while(_active && (waited < _splashTime)) 
                    {
                        try 
                        {
                            sleep(100);
                        } 
                        catch (InterruptedException e) 
                        {
                        	// An interrupt cuts one sleep short but still counts as a full 100 ms
                        	// step.
                        	e.printStackTrace();
                        }
                        
                        // time only counts while the splash has not been touched
                        if(_active) 
                        {
                            waited += 100;
                        }
                    }
                } 
                finally 
                {                	
                    // back during the splash has already finished it: the app is left, not reopened
                    if(!isFinishing())
                    {
                        Intent i = new Intent(splashContext, Main.class);
                        splashContext.startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        finish();
                    }
                }
            }
        };
        splashTread.start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) 
    {
        if(evt.getAction() == MotionEvent.ACTION_DOWN)
        {
        	_active = false;
        }
        return true;
    }//onTouchEvent
}
