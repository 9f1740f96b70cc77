/*
 * Base screen with a titleless window that plays an opening animation on each resume and leaves
 * through a closing animation. Once that animation ends, ActionController carries out a navigation
 * command. Commands come from the back key and from the nested WebViewBridge, whose methods post
 * to a Handler rather than acting directly. finishActivity passes an integer command and a string
 * parameter to ActionController.doAction. onConfigurationChanged only logs the display rotation.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class WebActivity extends Activity 
{
	private ServerAdapter csConnect = new ServerAdapter();
	private EditText text;
	private Button saveButton;
	private SQLiteDatabase db;
	private DbLoader dbl;
	private ImageButton aboutButton;
	public WebView webView;
	private DataManager dataManager;
	private TemplateEngine templateEngine;
	public int mLayoutId;
	private ServerAdapter serverAdapter;
	private int mActionCommand;
	private String mActionParameter;
	private final Handler handler = new Handler();	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this is done first
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onResume()
	{
		//Animate open
		Animation showActivity = AnimationUtils.loadAnimation(WebActivity.this, R.anim.activity_start);
		showActivity.setFillAfter(true);
		// android.R.id.content holds the activity's whole layout, so the animation moves
		// everything the activity shows.
		View v = getWindow().getDecorView().findViewById(android.R.id.content); 
		v.startAnimation(showActivity);
		super.onResume();
	}
	
	@Override
	public void onBackPressed() 
	{
        // Back goes through the close animation with ACTION_FINISH rather than closing at once.
        finishActivity(Constants.ACTION_FINISH,"");
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);

		// The rotation is read from the default display after the framework has handled the
		// change.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// ROTATION_0 has no branch, so upright orientation logs nothing.
		if (display.getRotation() == Surface.ROTATION_90) 
		{
			Log.d("roatation", "90");
		}

		if (display.getRotation() == Surface.ROTATION_180) 
		{
			Log.d("roatation", "180");
		}

		if (display.getRotation() == Surface.ROTATION_270) 
		{
			Log.d("roatation", "270");
		}
	}
	
	/**
	 * Each method turns a request into a finishActivity command, so the screen always closes
	 * through the animation before moving on.
	 */
	public class WebViewBridge
	{
		@SuppressWarnings("unused")
		Context mContext;

		
	  	/**
	  	 * Handler() binds to the looper of the thread that creates the bridge; every bridge method
	  	 * posts a Runnable there instead of calling finishActivity from the caller's thread.
	  	 */
	  	private final Handler handler = new Handler();
	  	
		public void openMapView(final String thisCategory)
		{
	        handler.post(new Runnable() 
            {
                public void run() 
                {
                	// The category string goes through unchanged as the ACTION_MAP parameter.
                	finishActivity(Constants.ACTION_MAP, thisCategory);
                }
            });
		}
		
		public void openArticle(final int thisid)
		{
	        handler.post(new Runnable() 
            {
                public void run() 
                {
                	Log.d("openArticle","ID:" + Integer.toString(thisid) + " ORG:" + thisid);
                	// ACTION_ARTICLE carries the article id as decimal text.
                	finishActivity(Constants.ACTION_ARTICLE, Integer.toString(thisid));
                }
            });

		}

		public void openArticleCustom(final String where)
		{
	        handler.post(new Runnable() 
            {
                public void run() 
                {
                	// The where text is passed as given, so the caller must supply a ready
                	// where-clause fragment.
                	finishActivity(Constants.ACTION_CUSTOM_ARTICLE, where);
                }
            });
		}

		public void openArticleByTitle(final String title)
		{
	        handler.post(new Runnable() 
            {
                public void run() 
                {
                	// The title is quoted and escaped for SQL, so ACTION_CUSTOM_ARTICLE receives a
                	// where-clause fragment such as title='It''s'.
                	finishActivity(Constants.ACTION_CUSTOM_ARTICLE, "title=" + DatabaseUtils.sqlEscapeString(title));
                }
            });

		}
		
		public void openMainMenu()
		{
	        handler.post(new Runnable() 
            {
                public void run() 
                {
                	// ACTION_MAINMENU needs no parameter, so an empty string is sent.
                	finishActivity(Constants.ACTION_MAINMENU,"");
                }
            });
		}
		
		public void finish()
		{
	        handler.post(new Runnable() 
            {
                public void run() 
                {
                    finishActivity(Constants.ACTION_FINISH,"");
                }
            });
		}
	}
	
	/**
	 * Commands used here, from Constants: close, map by category, article by id, article by
	 * where-clause, main menu.
	 */
	public void finishActivity(final int command, final String parameter)
	{
		Log.d("finishActivity","id:"+command+" para:"+parameter );
		//Animate activity close
		Animation endActivity = AnimationUtils.loadAnimation(WebActivity.this, R.anim.activity_end);
		// Keeps the content in its closed end state so it does not flash back before the next
		// screen appears.
		endActivity.setFillAfter(true);
		View v = getWindow().getDecorView().findViewById(android.R.id.content); 
		v.startAnimation(endActivity);
		
		endActivity.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d("AnimationEnd","id:"+command+" para:"+parameter );
				//Open new activity
				ActionController ac = new ActionController(WebActivity.this);
				ac.doAction(command, parameter);
			}
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
			}
			@Override
			public void onAnimationStart(Animation animation) 
			{
			}
		});
	}
}
