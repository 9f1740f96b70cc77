/*
 * Image map screen as a plain Activity: it shows the bundled imagemap.html in a WebView with a
 * WebBridge registered as "android", and keeps a read-only database with its data and template
 * helpers open while it lives. The about button opens ArticleIndex for category "info" right away.
 * finishActivity instead animates the logo out and, once that ends, passes its command and
 * parameter to ActionController.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ImageMapView1 extends Activity{
	private ServerAdapter csConnect = new ServerAdapter();
	private ImageButton aboutButton;
	private WebView webView;
	private EditText text;
	private Button saveButton;

	private SQLiteDatabase db;
	private DbLoader dbl;
	private TemplateEngine templateEngine;
	private DataManager dataManager;
	private ServerAdapter serverAdapter;
	
	private final Handler handler = new Handler();
	
	private int mActionCommand;
	private String mActionParameter;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

   		// Opened here and closed in onDestroy.
   		dbl = new DbLoader(this);
   		db = dbl.getReadableDatabase();
   		dataManager = new DataManager(db, this);
   		templateEngine = new TemplateEngine(this);
   		serverAdapter = new ServerAdapter();
		
		setContentView(R.layout.imagemap);
		
		Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_start);
		showActivity.setFillAfter(true);
		RelativeLayout v = (RelativeLayout)findViewById(R.id.imagemaplayout);
		v.startAnimation(showActivity);
		
    	aboutButton = (ImageButton)findViewById(R.id.about);
    	aboutButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
		    		Bundle bundle = new Bundle();
		    		// Starts ArticleIndex on top of this screen with no exit animation, unlike
		    		// finishActivity.
		    		Intent myIntent3 = new Intent(ImageMapView1.this, ArticleIndex.class);			 		
		 		        
		 		    bundle.putString("category", "info");
		 		    myIntent3.putExtras(bundle);

					startActivity(myIntent3);
			}	
    	});

		WebView webView = (WebView) findViewById(R.id.webView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		

		webView.addJavascriptInterface(new WebBridge(this), "android");
		
		webView.loadUrl("file:///android_asset/imagemap.html");
	
		
		// loadUrl returns before the page renders, so this reads the current scale; half of it as
		// a percentage becomes the initial zoom, so a scale of 1.0 gives 50 percent.
		float scale = 100 * webView.getScale()/2;
		int scaleInt = (int) scale;
		Log.d("webview", "scale:"+webView.getScale());
		webView.setInitialScale(scaleInt);
	}
	@Override
	public void onDestroy() {
		db.close();
		super.onDestroy();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	
		if(display.getRotation() == Surface.ROTATION_90)
			Log.d("roatation","90");
		
		if(display.getRotation() == Surface.ROTATION_180)
			Log.d("roatation","180");
								
		if(display.getRotation() == Surface.ROTATION_270)
			Log.d("roatation","270");
			
		}
		/**
		 * command and parameter are captured by the listener below and used only after the
		 * animation on the logo view ends; this activity is not finished here.
		 */
		public void finishActivity(int command, String parameter){
			
			Animation endActivity = AnimationUtils.loadAnimation(this, R.anim.activity_end);
			endActivity.setFillAfter(true);
			
			LinearLayout v = (LinearLayout) findViewById(R.id.logo);
			v.startAnimation(endActivity);
		
			endActivity.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationEnd(Animation animation) {

					// A new ActionController is built for each call and carries out the action for
					// this activity.
					ActionController ac = new ActionController(ImageMapView1.this);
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
