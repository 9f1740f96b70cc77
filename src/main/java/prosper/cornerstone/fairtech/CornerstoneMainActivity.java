/*
 * Splash screen. onCreate shows the logo layout with an entry animation and a frame-by-frame
 * spinner, then schedules a one-shot timer task. After 2790 ms that task opens the sync screen on
 * first run, or the intro article otherwise. Pressing the menu key opens the main menu, and
 * onDestroy cancels the timer; the preferences loaded in onCreate are what the timer task reads
 * for the first-run flag.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class CornerstoneMainActivity extends Activity {
	SharedPreferences prefs;
	View thisMenuAction;
	Button thisButton;
	ImageView logoImageView;
    LinearLayout logoLinearLayout;
	ProgressDialog progressDialog;
    AnimationDrawable logoAnimation;
    boolean firstrun = true;
    Timer t;
   
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
 		Context context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.logo);
        
		 Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_logo_end);
		    showActivity.setFillAfter(true);
		    View v = findViewById(R.id.logo);
		    v.startAnimation(showActivity);
		    logoImageView = (ImageView)findViewById(R.id.imageView1);
		    logoImageView.setBackgroundResource(R.anim.logo_spinn);
		    logoAnimation = (AnimationDrawable) logoImageView.getBackground();
		    // Started from a posted runnable so it runs after the view is attached to its window;
		    // started directly in onCreate the frame animation may not play.
		    logoImageView.post(new Runnable() {
		                  public void run() {
		                        logoAnimation.start();
		                  }
		            });
		    
			// leave the logo screen once the spinner animation has played
			t = new Timer(false);
			// The task runs once on the timer's own thread rather than the UI thread.
			MyAnimationRoutine mar = new MyAnimationRoutine();									
			t.schedule(mar, 2790);		
    }
    
    /**
     * Plays the exit animation and opens the intro article; ArticleView prefers the where clause,
     * so the id 55 sent alongside it is not what selects the article.
     */
    public void endLogoView(){
    	Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_end);
	    showActivity.setFillAfter(true);
	    View v = findViewById(R.id.logo);
	    v.startAnimation(showActivity);
	    
	    Intent myIntent3 = new Intent(this, ArticleView.class);
		Bundle bundle1 = new Bundle();
		bundle1.putInt("articleId", 55);
		bundle1.putString("articleWhere", "category='intro'");
		bundle1.putString("articleTemplate", "article_intro");
		myIntent3.putExtras(bundle1);
		startActivity(myIntent3);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev){
    	if (keyCode == KeyEvent.KEYCODE_MENU){
    		Intent myIntentRun5 = new Intent(this, MainMenu.class);
    		startActivity(myIntentRun5);
    	}
    	// Returns true for every key, marking each as handled here instead of passing it on to the
    	// default Activity handling.
    	return true;
    }
    
    @Override
    public void onResume() {
    	super.onResume(); 
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	// a logo screen that is gone, e.g. after a rotation, opens nothing more
    	t.cancel();
    	super.onDestroy();
    }
    
    /**
     * The timer task that leaves the splash screen, holding the same intro-article extras as
     * endLogoView.
     */
    class MyAnimationRoutine extends TimerTask {
		
		@Override
		public void run() {
			
		    Intent myIntent3;
		         
		    // first_run defaults to true when the preference has never been written, so a fresh
		    // install goes to UIarticleSync; nothing in this class writes the flag.
		    if(prefs.getBoolean("first_run",true)){
				// go to update
				myIntent3 = new Intent(CornerstoneMainActivity.this, UIarticleSync.class);
			}else{    

				 myIntent3 = new Intent(CornerstoneMainActivity.this, ArticleView.class);
				Bundle bundle1 = new Bundle();
				bundle1.putInt("articleId", 55);
				bundle1.putString("articleWhere", "category='intro'");
				bundle1.putString("articleTemplate", "article_intro");
				myIntent3.putExtras(bundle1);
			}
			startActivity(myIntent3);
		}
	}
	
	

}
