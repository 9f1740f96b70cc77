/*
 * A LinearLayout that, once inflated from XML, loads the webview layout into itself and renders an
 * article index in its WebView. It reads category and template from the hosting activity's intent
 * extras. It asks DataManager for the index map from a readable database, then closes the
 * database. The map fills TemplateEngine's "article_index_default" template, and the HTML is
 * loaded with the asset folder as base URL so relative paths resolve to bundled assets.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.HashMap;

public class WebArea extends LinearLayout
{
	private ServerAdapter csConnect = new ServerAdapter();
	private EditText text;
	private Button saveButton;
	private SQLiteDatabase db;
	private DbLoader dbl;
	private DataManager dataManager;
	private TemplateEngine templateEngine;
	private ServerAdapter serverAdapter;
	private final Handler handler = new Handler();	
	private WebView webView;
		
	public WebArea(Context context, AttributeSet attr)
	{
		super(context);
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		
		//Inflate the R.layout.webview layout into this ViewGroup.
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.webview, this);
		
		WebView webView = (WebView) findViewById(R.id.webView);
		// JavaScript is enabled so scripts in the rendered template can run.
		webView.getSettings().setJavaScriptEnabled(true);
		

		// The extras come from the intent of the activity that shows this view.
		Bundle bundle = ((Activity) getContext()).getIntent().getExtras();
		// Both extras are read by key; the bundle must exist or the next call fails.
		String category = bundle.getString("category");
		String template = bundle.getString("template");

		Log.d("articleIndexDotJava","Load ARtiCLE index");
		dbl = new DbLoader(getContext());
		db = dbl.getReadableDatabase();
		dataManager = new DataManager(db, getContext());
		templateEngine = new TemplateEngine(getContext());
		// The index is read before the database closes, so every query runs while it is open.
		HashMap<String,String> articlesIndex = dataManager.articlesIndex(category,template);
		db.close();
		try {
			// A failure to load the template is only printed, leaving the WebView empty.
			webView.loadDataWithBaseURL("file:///android_asset/", templateEngine.loadTemplate("article_index_default", articlesIndex), "text/html", "ISO-8859-2", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
