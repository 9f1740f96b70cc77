/*
 * Shows the main menu, slides its entries in on create, resume and pause, and when an entry is
 * tapped slides them out before opening the screen for that entry. Taps go through animateMenu,
 * which stores the tapped view in thisMenuAction and attaches a listener to the animation of the
 * last child of R.id.menu. When that animation ends, menuAction reads the digit at the end of the
 * view's resource name and opens an activity or the about dialog. The about dialog's cancel button
 * slides the menu back in without running an action.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainMenu extends Activity
{
	private ServerAdapter serverAdapter;
	private DbLoader dbl;
	private DataManager dataMan;
	
	private SQLiteDatabase db;
	private ProgressDialog progressDialog;
	
	/**
	 * The loop in onCreate runs i from 1 to numButtons - 1, so with 7 it wires button1 to button6.
	 */
	static int numButtons = 7;
	static int menuSync   = 1;
	static int menuUser   = 2;
	static int menuTest1  = 3;
	static int menuTest2  = 4;
	static int menuAbout  = 5;
	
	Button thisButton;
	View thisMenuAction;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFormat(PixelFormat.RGBA_8888);
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	    setContentView(R.layout.main);
	    
	    animateMenu("menu_start", null);
        
	         
	    
	    // Each button is found by its resource name, "button1" to "button6"; its listener only
	    // starts the menu_end animation with the tapped view, and the real action waits until that
	    // animation finishes.
	    for (int i=1;i<numButtons; i++){
		    thisButton = (Button) findViewById(getResources().getIdentifier("button"+i , "id", getPackageName()));
		    thisButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					animateMenu("menu_end", v);
				}
		    });
	    }
	}
	/**
	 * Replays menu_start with no pending view, so entries left in menu_end's end state by
	 * fillAfter are animated again and no screen opens.
	 */
	public void onResume() {
		animateMenu("menu_start", null);
		super.onResume();
	}
	public void onPause() {
		animateMenu("menu_start", null);
		super.onPause();
	}
	/**
	 * Runs the named anim resource on every child of R.id.menu, each lasting longer than the one
	 * before: 300 + 350*i ms, so three children take 300, 650 and 1000 ms and the last child ends
	 * last. Only that last animation gets the listener, so menuAction runs once, after the whole
	 * menu has moved. With no children, the listener goes on an animation that is never started,
	 * and nothing runs.
	 */
	public void animateMenu(String strAnim, View newMenuAction) {
	    Animation lastAnimation = new TranslateAnimation(0, 0, 0, 0); 
	    LinearLayout layout = (LinearLayout) findViewById(R.id.menu); 
	    for(int i = 0; i < layout.getChildCount(); i++) {
	        View v = layout.getChildAt(i);
	        Animation thisAnimation = AnimationUtils.loadAnimation(this, getResources().getIdentifier(strAnim , "anim", "prosper.cornerstone.fairtech"));
	        thisAnimation.setDuration(300+350*i);
	        thisAnimation.setFillAfter(true);
	        v.startAnimation(thisAnimation);
	        lastAnimation = thisAnimation;
	    }
	    // Kept in a field rather than captured, so a later call replaces the pending view; the
	    // listener reads whatever value is set when the last animation ends, and null means no
	    // action.
	    thisMenuAction=newMenuAction;
	    lastAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if(thisMenuAction != null){
					menuAction(thisMenuAction); 
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {				
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
	    	
	    });
	}
	
	public void userSettings() {
		Intent myIntent = new Intent(this, UserSettings.class);
		this.startActivity(myIntent);
	}

	// Update articles
	public void updateArticles()
	{
			// prepare the dialog box
		    progressDialog = new ProgressDialog(this);
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    // set the message to be displayed
		    progressDialog.setMessage("Loading...");
		    // set cancelable to false
		    progressDialog.setCancelable(false);
	}
	public void menuAction(View action) {
		// Takes the final character of the view's resource entry name as the case number, e.g.
		// "button4" gives 4; only one digit is read, so a name ending in "12" would give 2.
		String actionButton = getResources().getResourceEntryName(action.getId());
		int actionButtonInt = Integer.parseInt( Character.toString(actionButton.charAt(actionButton.length()-1)) );
		Bundle bundle = new Bundle();
		switch (actionButtonInt) {
		case 1:
			// Sync all articles
			Intent myIntent = new Intent(this, UIarticleSync.class);
			this.startActivity(myIntent);
			break;
		// Reached from button6, the last button that onCreate wires.
		case 6:
			alertbox("Cornerdroid Framework", "Publishing system for Android\nAcme Media 2012");
			break;
		case 2:
			// Showing map
			Intent myIntentRun2 = new Intent(this, ImageMapView.class);
			this.startActivity(myIntentRun2);
			break;
		case 3:
			// Info articles
			Intent myIntent3 = new Intent(this, ArticleIndex.class);
			bundle.putString("category", "info");
			myIntent3.putExtras(bundle);
			this.startActivity(myIntent3);
			break;
		case 4:
			// Test
			Intent myIntentRun5 = new Intent(this, ArticleIndex.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("articleIndexItemTemplate", "article_index_item_geo");
			bundle1.putString("category", "amne");
			myIntentRun5.putExtras(bundle1);
			this.startActivity(myIntentRun5);
			break;
		case 5:
			userSettings();
			break;
		}
	}
	/**
	 * The cancel handler replays menu_start because the tap that opened this dialog has already
	 * run menu_end on the menu.
	 */
	protected void alertbox(String title, String mymessage)
	{
	   new AlertDialog.Builder(this)
	      .setMessage(mymessage)
	      .setTitle(title)
	      .setCancelable(true)
	      .setNegativeButton(android.R.string.cancel,
	         new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton){
	        	 animateMenu("menu_start", null);		  
	         }
	         }).show();
	}
	
}
