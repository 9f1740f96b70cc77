/*
 * Opens other screens on request, each method posting its work to a Handler so it runs on the
 * thread that created the bridge. openMapView starts GeoMapActivity with a "category" extra and
 * openArticle starts ArticleView with an int "articleId". openMainMenu starts ImageMapView with no
 * extras. finish closes the context, which therefore must be an Activity.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class WebBridge
{
	Context mContext;
	
  	/**
  	 * Handler() binds to the looper of the thread constructing the bridge, so posted work runs
  	 * there.
  	 */
  	private final Handler handler = new Handler();

  	public WebBridge (Context context) 
  	{
    	mContext = context;
  	}

  	//Open Map with category
	public void openMapView(final String thisCategory)
	{
        handler.post(new Runnable() 
        {
            public void run() 
            {
            	//Open new activity
		    	Intent myIntentRun5 = new Intent(mContext, GeoMapActivity.class);
		  	    Bundle bundle1 = new Bundle();
		  	    
		  	    Log.d("geoMap",thisCategory);
		  	    
		  	    bundle1.putString("category", thisCategory);
		  	    myIntentRun5.putExtras(bundle1);
		        mContext.startActivity(myIntentRun5);
            }
        });
		
	} 

	//Open Article with article id
	public void openArticle(final int thisid)
	{
        handler.post(new Runnable() 
        {
            public void run() 
            {
		        //Execut article activity with article id
                
        		Intent myIntent3 = new Intent(mContext, ArticleView.class);  	    
        		Bundle bundle = new Bundle();
        		// The id travels as an int extra, which ArticleView reads under "articleId".
        		bundle.putInt("articleId", thisid);
        		myIntent3.putExtras(bundle);
        		
        		mContext.startActivity(myIntent3);
            }
        });
	} 
	
	public void openArticleCustom(final String where)
	{
        handler.post(new Runnable() 
        {
            public void run() 
            {
            }
        });
	} 	
		
	
	public void openMainMenu()
	{
        handler.post(new Runnable() 
        {
            public void run() 
            {
            	Intent myIntent3 = new Intent(mContext, ImageMapView.class);
        		
        		mContext.startActivity(myIntent3);
            }
        });
	}
	
	public void finish()
	{
        handler.post(new Runnable() 
        {
            public void run() 
            {
            	((Activity)mContext).finish();
            }
        });
	}
}
