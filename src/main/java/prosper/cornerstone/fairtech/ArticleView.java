/*
 * Renders a single article into a WebView. onCreate takes an article id, an optional where clause
 * and an optional template name from the extras; a where clause replaces the id with one looked up
 * through DataManager. The article's fields are merged into a template that is either named by the
 * caller or derived from the article's category. The HTML is loaded with bundled assets as its
 * base URL, and the database is closed when onCreate ends.
 */
package prosper.cornerstone.fairtech;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

public class ArticleView extends WebActivity {
    private ServerAdapter csConnect = new ServerAdapter();
    private Button saveButton;
    private EditText text;
    private WebView webView;   
    private final Handler handler = new Handler();
    private DbLoader dbl;
    private SQLiteDatabase db;
    private DataManager dataManager;
    private TemplateEngine templateEngine;
    private ServerAdapter serverAdapter;
	     /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt gives 0 when the key is absent, so an intent with only a where clause
        // still yields a value here before it is replaced below.
        int articleId = bundle.getInt("articleId");
        String articleWhere = bundle.getString("articleWhere");
        String articleTemplate = bundle.getString("articleTemplate");
        	
        // open database
         dbl = new DbLoader(this);
         
         db = dbl.getWritableDatabase();
        
         // setup DataManage Object
         dataManager = new DataManager(db, this);
         
         // get id from intent data

         if(articleWhere != null) articleId = dataManager.articleGetIdWhere(articleWhere); 
         

         // setup template engine
         templateEngine = new TemplateEngine(this);
         
         
         // setup server adapter
         	serverAdapter = new ServerAdapter();
         		setContentView(R.layout.webview);
    	                
		 Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_start);
		    showActivity.setFillAfter(true);
		    View v = findViewById(R.id.weblayout);
		    v.startAnimation(showActivity);
		    
         // setup webView
    	    WebView webView = (WebView) findViewById( R.id.webView );
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new WebViewBridge(), "android");
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // loading data  
            	
            	
            	 HashMap articles = dataManager.articlesData(articleId);
            	
            	String articleContext = "";
            	// The start screen passes "article_intro" explicitly; screens opened through
            	// ActionController never set a template, so they always take this path.
            	if(articleTemplate == null){  // if no template given, pick one by category
            		
            		// The name is built from the article's category, e.g. category "intro" gives
            		// "article_intro".
            		articleTemplate = "article_"+articles.get("category");
            		Log.d("articleTemplate",articleTemplate);
                	// getIdentifier returns 0 when no raw resource has that name, so a category
                	// without its own template falls back to article_default.
                	int Check = getResources().getIdentifier(articleTemplate, "raw", this.getPackageName());
                	if(Check==0) articleTemplate = "article_default";
            	}
            	try {
            		// On IOException articleContext stays empty and a blank page is loaded.
            		articleContext = templateEngine.loadTemplate(articleTemplate, articles);
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            	Environment.getExternalStorageDirectory();
            	
            		webView.loadDataWithBaseURL("file:///android_asset/", articleContext, "text/html", "ISO-8859-2", "");
  
        // Closed only after articleGetIdWhere and articlesData have both run, since each needs the
        // open database.
        db.close();
           
    };
	
    public void message( CharSequence Message ) {
        Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
    }
    
	
}
