/*
 * Base screen for WebView-driven pages. Page scripts call the inner bridge, whose methods post to
 * the thread that built it and call finishActivity. finishActivity plays an exit animation on the
 * content view and, when it ends, hands the action code and parameter to ActionController, which
 * opens the next screen or finishes this one. onResume plays the entry animation each time the
 * activity returns to the front.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class CopyOfWebActivity extends Activity {
    private ServerAdapter csConnect = new ServerAdapter();
    private Button saveButton;
    private EditText text;
    private ImageButton aboutButton;
    private DbLoader dbl;
    private SQLiteDatabase db;
    private DataManager dataManager;
    private TemplateEngine templateEngine;
    private ServerAdapter serverAdapter;
    public WebView webView;   
    public int mLayoutId;
    private int mActionCommand;
    private String mActionParameter;
    private final Handler handler = new Handler();
    
    
    
    
    /**
     * JavaScript interface calls arrive on a WebView background thread, so each method posts its
     * work through a Handler created along with the bridge, which ties it to the thread that
     * constructed the bridge.
     */
    public class WebViewBridge {
		Context mContext;
		  private final Handler handler = new Handler();

		public void openMapView( final String thisCategory) {
		    handler.post(new Runnable() {
		    	public void run() {
		    		  finishActivity(Constants.ACTION_MAP, thisCategory);
		    	}
	        });
			
		}
		/**
		 * The id travels as text; ActionController parses it back into an int for the article
		 * screen.
		 */
		public void openArticle(final int thisid) {
			 handler.post(new Runnable() {
			    	public void run() {
			    		
			    		Log.d("openArticle", "ID:" + Integer.toString(thisid) + " ORG:" +thisid);
	
			    		finishActivity(Constants.ACTION_ARTICLE, Integer.toString(thisid));
			    	}
		        });
		}
		public void openArticleCustom(final String where) {
			 handler.post(new Runnable() {
			    	public void run() {
			    		  finishActivity(Constants.ACTION_CUSTOM_ARTICLE, where);
			    	}
		        });
		}
		public void openMainMenu() {
			handler.post(new Runnable() {
		    	public void run() {
		    		  // The parameter is empty because the main-menu and finish actions ignore it.
		    		  finishActivity(Constants.ACTION_MAINMENU, "");
		    	}
	        });
		}
		public void finish() {
			handler.post(new Runnable() {
		    	public void run() {
		    		  finishActivity(Constants.ACTION_FINISH, "");
		    	}
	        });
		}

		
	}
    

    
	     /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    };
    
    @Override
    public void onResume() {

    	 Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_start);
		    showActivity.setFillAfter(true);
		    View v = getWindow().getDecorView().findViewById(android.R.id.content);
		    v.startAnimation(showActivity);
        super.onResume();
    };
    
    public void finishActivity(final int command, final String parameter){
    
		  Log.d("finishActivity","id:"+command+" para:"+parameter);
		  
    	Animation endActivity = AnimationUtils.loadAnimation(this, R.anim.activity_end);
    	// Fill-after keeps the final frame, so the content does not snap back while the next
    	// screen is starting.
    	endActivity.setFillAfter(true);
    	View v = getWindow().getDecorView().findViewById(android.R.id.content);
		   
    	v.startAnimation(endActivity);
    	endActivity.setAnimationListener(new AnimationListener() {
    	    // Navigation waits for the exit animation to end, so the old screen finishes animating
    	    // out before the action runs.
    	    public void onAnimationEnd(Animation animation) {

    			  Log.d("AnimationEnd","id:"+command+" para:"+parameter);
    			  // Built on this activity, so the finish action can cast the context to Activity
    			  // and close this screen.
    			  ActionController ac = new ActionController(CopyOfWebActivity.this);
    			  ac.doAction(command, parameter);
    	    }

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

    	});
    	
    	
    }

}
