/*
 * Full-screen WebView screen that shows the bundled imagemap.html page with zooming, JavaScript
 * and a WebViewBridge registered as "android". It plays the start animation when created;
 * finishActivity and the rest of the lifecycle come from WebActivity.
 */
package prosper.cornerstone.fairtech;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * The image map screen. It loads imagemap.html with a JavaScript bridge, and its about button
 * hands off to finishActivity with ACTION_ARTICLE_INDEX and "info".
 */
public class ImageMapView extends WebActivity{

	/**
	 * Stores the imagemap layout in the inherited mLayoutId field before any lifecycle call runs.
	 */
	public ImageMapView(){
		mLayoutId = R.layout.imagemap;
	}

	private ImageButton aboutButton;

	@Override 
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.imagemap);
		
		
		Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_start);
		showActivity.setFillAfter(true);
		RelativeLayout v = (RelativeLayout)findViewById(R.id.imagemaplayout);
		v.startAnimation(showActivity);
		
	
    	aboutButton = (ImageButton)findViewById(R.id.about);

    	aboutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					finishActivity(Constants.ACTION_ARTICLE_INDEX, "info");
			}	
    	});

		WebView webView = (WebView) findViewById(R.id.webView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.addJavascriptInterface(new WebViewBridge(), "android");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
			webView.getSettings().setBuiltInZoomControls(true);
            WebSettings settings = webView.getSettings();
            // Wide viewport and overview mode lay the page out at its own viewport width and start
            // zoomed out so that the whole image fits the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
		
		webView.loadUrl("file:///android_asset/imagemap.html");

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only logs the display rotation; nothing on the screen is rebuilt here.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		if(display.getRotation() == Surface.ROTATION_90)
			Log.d("roatation","90");
		
		if(display.getRotation() == Surface.ROTATION_180)
			Log.d("roatation","180");
								
		if(display.getRotation() == Surface.ROTATION_270)
			Log.d("roatation","270");
			
		}	
}
