/*
 * Shows the articles of one category as pins on a satellite map, joined in load order by a red
 * line, with the article for the selected pin rendered from a template into a popup WebView.
 * onCreate opens the database, builds the map and location overlay, then loads the rows into the
 * MapOverlay ring buffer; onStart selects pin 0 once the view is attached. Selecting a pin, by tap
 * or through the JavaScript bridge in the popup, zooms to it and a neighbour, records it in
 * browsePoint and rebuilds the popup. Back, onStop and the bridge's exit calls all run the exit
 * animation in finishActivity, which then finishes or returns to ImageMapView.
 */
package prosper.cornerstone.fairtech;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class GeoMapActivity extends MapActivity {
	
	private SQLiteDatabase db;
	private DbLoader dbl;
	private TemplateEngine templateEngine;
	private DataManager dataManager;
	
	private MapView map;
	private MapController controller;
	private MapOverlay itemizedoverlay;
	private PopupWindow pw;
	private Dialog customDialog;
	private MyLocationOverlay myLocation;

	/**
	 * Created on the UI thread with the activity, so runnables posted to it from the JavaScript
	 * bridge run there.
	 */
	private final Handler handler = new Handler();
    
	private int widthPixels;
	private int heightPixels;
	private String[][] geoPoints;
	
	/**
	 * Index of the pin whose popup is showing; moveToNext and moveToPrevious step one place from
	 * it.
	 */
	private int browsePoint = 1;
	/**
	 * Starts at -1 and rises once per marker added, so it ends as the index of the last marker;
	 * with three markers it is 2.
	 */
	private int geoCount = -1;

	Context mContext = this;
	
	static int GO_BACK = 0;
	static int RETURN_MAINMENU = 1;
	/**
	 * Read by the animation listener in finishActivity to choose between GO_BACK and
	 * RETURN_MAINMENU once the exit animation has ended.
	 */
	int mFinishAction;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.map);
		
		
   		dbl = new DbLoader(this);
   		db = dbl.getReadableDatabase();
   		dataManager = new DataManager(db, this);
   		templateEngine = new TemplateEngine(this);
   		
   		widthPixels = getResources().getDisplayMetrics().widthPixels;
   		heightPixels = getResources().getDisplayMetrics().heightPixels;
   		
   		// The map and its controller must exist before the MapOverlay below is built, because the
   		// overlay keeps the controller for zooming and panning.
   		initMapView();
   		initMyLocation();
   		
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_pin);
		itemizedoverlay = new MapOverlay(drawable, this,controller);
   		
        try {
        	// Needs the itemized overlay built just above; that overlay is added to the map only
        	// after every marker is in.
        	createMapMarkers();
        } catch (IOException e) {
  			e.printStackTrace();
  		} 
	}

	private void initMapView() {
		
		map = (MapView) findViewById(R.id.map);
		controller = map.getController();
		map.setSatellite(true);
		
		// The built-in controls are off, but the map's zoom control view is still fetched and
		// added back as a horizontally centred child.
		map.setBuiltInZoomControls(false);
		LinearLayout zoomView = (LinearLayout) map.getZoomControls();
		
		zoomView.setLayoutParams(new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
		zoomView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		map.addView(zoomView);
	}

	private void initMyLocation() {
		
		final MyLocationOverlay overlay = new MyLocationOverlay(this, map);
		myLocation = overlay;
		overlay.enableMyLocation();
		overlay.runOnFirstFix(new Runnable() {
			public void run() {
			}
		});
		map.getOverlays().add(overlay);
	}
	@Override
	public void onStart() {
		super.onStart();

		View thisview = findViewById(R.id.frame);
		// Posted so that pin 0 is selected after the frame's pending layout, when the popup has an
		// attached window to show against.
		thisview.post(new Runnable() {
			public void run() {
				itemizedoverlay.moveToPoint(0);
			}
		});
	}
	@Override
	public void onResume(){
	
		Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_start);
		showActivity.setFillAfter(true);
		View v = getWindow().getDecorView().findViewById(android.R.id.content);
		v.startAnimation(showActivity);
		myLocation.enableMyLocation();
		super.onResume();
	}
	@Override
	public void onPause() {
		// location updates stop while the map is not in front; onResume starts them again
		myLocation.disableMyLocation();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// Closes the database opened in onCreate; DataManager uses the same handle, so no lookups
		// may run after this.
		db.close();
		super.onDestroy();
	}
	
	@Override
	public void onStop() {

		// Leaving the screen also goes through the exit animation, which dismisses any popup still
		// showing.
		finishActivity(GO_BACK);
		super.onStop();
	}
	@Override
	public void onBackPressed() {

		// super is not called: the activity closes through finishActivity, only after its exit
		// animation ends.
		finishActivity(GO_BACK);	
	}
	/**
	 * Plays the exit animation and dismisses any popup. When the animation ends, it either
	 * finishes this activity or returns to ImageMapView, depending on mode.
	 */
	public void finishActivity(int mode) {
		
		// Stored in a field because the listener reads it only when the animation ends.
		mFinishAction = mode;
		Animation endActivity = AnimationUtils.loadAnimation(this, R.anim.activity_end);
		endActivity.setFillAfter(true);
		View v = getWindow().getDecorView().findViewById(android.R.id.content);
		v.startAnimation(endActivity);
		if(pw != null){
			pw.dismiss();
		}

		endActivity.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {

				if(mFinishAction == GO_BACK){
					finish();
				}else{
					// FLAG_ACTIVITY_CLEAR_TOP brings back an ImageMapView already in the task and
					// closes the activities above it, this one included, instead of stacking a new
					// copy.
					Intent intent = new Intent(mContext, ImageMapView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void createMapMarkers() throws IOException {
		
		// The launching intent must carry a "category" string extra; the rows it selects come from
		// DataManager.loadGeoPoints.
		String category = this.getIntent().getExtras().getString("category");
		geoPoints = dataManager.loadGeoPoints(category);
		
		for (int i = 0; i < geoPoints.length; i++) {
			// Row layout: [0] longitude, [1] latitude, [2] title, [3] article id as text. Rows
			// with a null or empty longitude (an article with no place) are skipped.
			if(geoPoints[i][0] != null && geoPoints[i][0].length() > 0){
				// GeoPoint takes integer micro-degrees; 48.5 becomes 48500000, and the cast drops
				// any finer fraction.
				int latitude = (int) (Double.parseDouble(geoPoints[i][1]) * 1000000);
				int longitude = (int) (Double.parseDouble(geoPoints[i][0]) * 1000000);
				Log.d("geoPointsDraw",i+" : Show long: "+ geoPoints[i][0]);
				GeoPoint p = new GeoPoint(latitude, longitude);
				// The snippet carries the article id as text, parsed back to an int in
				// moveToPoint.
				OverlayItem overlayitem = new OverlayItem(p,geoPoints[i][2],geoPoints[i][3]);
				itemizedoverlay.addOverlay(overlayitem);
				geoCount++;
			}
		}
		// Added once after the loop, above the location overlay added in initMyLocation.
		map.getOverlays().add(itemizedoverlay);
	}
	public void setBrowsePoint(int bp){
			this.browsePoint = bp;
	}

	public void displayMessageBox(Context context, int articleId, String articleTemplate){
			
	LayoutInflater inflater = getLayoutInflater();
	// The geo_toast layout holds the WebView that shows the article inside the popup.
	View layout = inflater.inflate(R.layout.geo_toast,(ViewGroup) findViewById(R.id.toast_layout_root));

	WebView myWebView = (WebView) layout.findViewById(R.id.webView);
		
	File root = Environment.getExternalStorageDirectory();
		
	myWebView.getSettings().setJavaScriptEnabled(true);
	// Exposes WebViewBridge to the page's script as "android", so it can call moveToNext,
	// moveToPrevious, close, finish and mainMenu.
	myWebView.addJavascriptInterface(new WebViewBridge(), "android");
	myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	Log.d("geoPop", "ID:"+articleId);
	
	try {
		HashMap articles = dataManager.articlesData(articleId);
		String articleContext = "";
		
		try {
			// Fills the chosen template with the article's data; if loading fails the popup still
			// opens, with an empty page.
			articleContext = templateEngine.loadTemplate(articleTemplate, articles);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The asset base URL lets relative links in the generated HTML resolve against the app's
		// assets folder.
		myWebView.loadDataWithBaseURL("file:///android_asset/", articleContext,"text/html","ISO-8859-2", "");
		
		Log.d("webpath", "file://"+ root.toString() +"/prosper//");	
        Log.d("article", "ID:" + articleId);
	
	} catch (Exception e) {
		e.printStackTrace();
	}	

	
	// A popup that is still showing, e.g. when another marker is tapped, makes way for this one.
	if(pw != null){
		pw.dismiss();
	}
	// Full screen width and a little under a third of the height, for example 800 / 3.3 = 242
	// pixels on an 800-pixel-high screen, anchored to the bottom edge.
	pw = new PopupWindow(layout,widthPixels,(int)(heightPixels/3.3),true);
	pw.setBackgroundDrawable(new BitmapDrawable());
	// Turns off the focus asked for in the constructor, so key events stay with the activity and
	// touches outside the popup reach the map.
	pw.setFocusable(false);
	
	pw.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
	
	}
	public class MapLineOverlay extends Overlay{
	
		private GeoPoint mGpt1;
		private GeoPoint mGpt2;

		protected  MapLineOverlay(GeoPoint gp1, GeoPoint gp2){
			mGpt1=gp1;
			mGpt2=gp2;
			}
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when){
			super.draw(canvas, mapView, shadow);
			return true;
		}
	}
	/**
	 * Holds the markers in a fixed array of maxNum slots and serves them to ItemizedOverlay
	 * through size and createItem; it also draws the connecting lines and drives pin selection,
	 * zoom and the popup.
	 */
	private class MapOverlay extends ItemizedOverlay<OverlayItem> {

		private MapOverlay itemizedoverlay;
		private int maxNum = 200;
		private OverlayItem[] overlays = new OverlayItem[maxNum];
		
		private int index = 0;
		private boolean full = false;
		final MapController mc;
		
		private Context context;
		
		public MapOverlay(Drawable defaultMarker,Context thiscontext,MapController thismc){
	
			// boundCenterBottom anchors the bottom centre of the pin image on the geographic
			// point.
			super(boundCenterBottom(defaultMarker));
			context = thiscontext;
			mc = thismc;
		}	
		/**
		 * Draws the markers, then a red 2-pixel stroke joining each pair of consecutive markers in
		 * array order, reprojected to screen pixels on every draw so the lines follow panning and
		 * zooming.
		 */
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when){
			 super.draw(canvas, mapView, shadow);

		     Path path = new Path();
		     Paint paint = new Paint();
		     
		     for (int i = 0; i < size()-1; i++) {

				  Point pt1 = new Point();
		          Point pt2 = new Point();

		          GeoPoint fromPoint = overlays[i].getPoint();
		          GeoPoint toPoint = overlays[i+1].getPoint();

		          Projection projection = mapView.getProjection();
		          projection.toPixels(fromPoint, pt1);
		          projection.toPixels(toPoint, pt2);

		          path.moveTo(pt2.x, pt2.y);

		          path.moveTo(pt2.x, pt2.y);
		          path.lineTo(pt1.x,pt1.y);
		     }
		     paint.setDither(true); 
		     paint.setColor(Color.RED);
		     paint.setStyle(Paint.Style.STROKE);
		     paint.setStrokeJoin(Paint.Join.ROUND);
		     paint.setStrokeCap(Paint.Cap.ROUND);
		     paint.setPathEffect(new CornerPathEffect(1000));
		     paint.setStrokeWidth(2.0f);  
		     canvas.drawPath(path, paint);
		     return true;
			}
		private Path drawCurve(Canvas canvas,Paint paint, Point mPointa,Point mPointb){
		Path myPath = new Path();
		myPath.moveTo(widthPixels*63/64, heightPixels/10);
		myPath.quadTo(mPointa.x, mPointa.y ,mPointb.x ,mPointb.y);
		return myPath;
		}
		@Override
		protected OverlayItem createItem(int i) {
			return overlays[i];
		}
	
		@Override
		public int size() {
			// Before wrapping, size is the number added; once full it stays at maxNum. After 5
			// adds it is 5, after 201 adds it is 200.
			return (full)?overlays.length:index;
		}
		@Override
		protected boolean onTap(int index) {
			// index is the tapped item's position, the same index moveToPoint and the overlays
			// array use.
			Log.d("TAP", "index:"+index);
				moveToPoint(index);
			return true;
		}
		
		/**
		 * Zooms so the latitude and longitude spans of the two markers, each widened by 30
		 * micro-degrees, fit on screen; latitudes 48500000 and 48510000 give a latitude span of
		 * 10030.
		 */
		public void setZoomLevel(int PointA, int PointB){
			int alat = overlays[PointA].getPoint().getLatitudeE6();
			int along = overlays[PointA].getPoint().getLongitudeE6();
			int blat = overlays[PointB].getPoint().getLatitudeE6();
			int blong = overlays[PointB].getPoint().getLongitudeE6();
			
			Log.d("Zoom", "alat: "+alat+" blat: "+blat+"along: "+along+ " blong: "+blong);

			int minLat = (alat < blat)?alat:blat;
			int maxLat = (alat > blat)?alat:blat;
			
			int minLon = (along < blong)?along:blong;
			int maxLon = (along > blong)?along:blong;
			
			Log.d("Zoom", "Zoom data minLat: "+minLat+" maxLat: "+maxLat+" minLon: "+minLon+ " maxLong: "+maxLon);

			Log.d("zoomLevel", "Zoom From: "+(maxLat - minLat+30)+"To: "+(maxLon - minLon+30));
			mc.zoomToSpan(maxLat - minLat + 30,maxLon - minLon +30); 
		}	
		public void moveToPoint(int point){
			
		// Out-of-range indexes are ignored, so stepping past either end from the bridge only
		// dismisses the popup.
		if(point < this.size() && point > -1 ){
				
				// Frames the current marker with its previous one. Marker 0 is paired with marker
				// 1 instead, or with itself when it is the only marker.
				if(point > 0 ){
				Log.d("zoomBack", "id:"+point);
				this.setZoomLevel(point-1, point);
				}
				else{
				Log.d("zoomForward", "id:"+point);
				this.setZoomLevel(Math.min(point+1, this.size()-1), point);
				}
			Log.d("move", "id:"+point);
				
				int articleId = Integer.parseInt(overlays[point].getSnippet());
				// shift slightly south so the marker is not hidden behind the popup
				mc.animateTo(new GeoPoint(overlays[point].getPoint().getLatitudeE6()-20, overlays[point].getPoint().getLongitudeE6()));
				setBrowsePoint(point);
				
				String articleTemplate = "map_geo_item";
				if(point == 0){articleTemplate = "map_geo_item_first";};
				Log.d("MapPath","point:"+point+" length: "+geoCount);
				// geoCount is the index of the last marker added; with a single marker, point 0
				// matches both checks and this later one wins, giving map_geo_item_last.
				if(point == geoCount){articleTemplate = "map_geo_item_last";};
				displayMessageBox(context,articleId,articleTemplate);
			}
		}
		public void addOverlay(OverlayItem overlay) {
			// once maxNum is reached, wraps around and overwrites from the start
			if(index < maxNum){
				overlays[index] = overlay;
				
			}else{
				// Example: the 201st marker finds index 200, so index is reset to 0, full is set
				// and slot 0 is overwritten, leaving index at 1.
				index = 0;
				full = true;
				overlays[index] = overlay;
			}
			index ++;
			// populate makes ItemizedOverlay re-read size and createItem; it has to run after each
			// change to the array, before the overlay is drawn or tapped.
			populate();
		}
	}
	/**
	 * Its methods are called by page script in the popup's WebView rather than on the UI thread,
	 * so each one posts its work to handler.
	 */
	private class WebViewBridge{
		/**
		 * Dismisses the current popup and selects the pin after browsePoint; moveToPoint then
		 * builds the new popup.
		 */
		public void moveToNext() {
			
			handler.post(new Runnable(){
				public void run(){	
					if( pw != null){
						pw.dismiss();
					}
					Log.d("move", "id:"+browsePoint);
					itemizedoverlay.moveToPoint(browsePoint+1);
				}
				});
		}
		public void moveToPrevious() {
			
			handler.post(new Runnable(){
				public void run(){	
					if( pw != null){
						pw.dismiss();
					}
					Log.d("move", "id:"+browsePoint);
					itemizedoverlay.moveToPoint(browsePoint-1);
				}
				});
		}
		public void close(){
			
		handler.post(new Runnable(){
			public void run(){		
				pw.dismiss();
				}
			});
		}
		public void finish(){

			handler.post(new Runnable(){
			public void run(){	
				// Exits as the back key does, finishing the activity after the animation.
				finishActivity(GO_BACK);
				}
			});
		}
		public void mainMenu(){
			
			handler.post(new Runnable(){
			public void run(){	
				// Returns to ImageMapView instead of just finishing.
				finishActivity(RETURN_MAINMENU);
			}
			});
		}
	}
}
