/*
 * Turns a numeric action code and a string parameter into navigation. Each code from Constants
 * either starts one of the app's screens with the parameter packed into the intent extras, or
 * finishes the current screen. The context given to the constructor both builds and starts the
 * intents and, for the finish action, is cast to Activity, so callers must pass an Activity.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class ActionController {
	Context mContext;

	private final Handler handler = new Handler();
	
	public ActionController(Context c){
		this.mContext = c;
	}
	
	public void doAction(int action, String parameter){
		
		   Log.d("doAction","id:"+action+" par: "+parameter);

		// A code that matches no case does nothing beyond the log line above.
		switch(action){
		case Constants.ACTION_ARTICLE:
			// -1 stays as the id when the parameter is not an integer, and the text goes into
			// "articleWhere" instead. For example, "42" gives articleId 42 with no where clause,
			// while "category='intro'" gives articleId -1 plus that clause.
			int thisid = -1;
			Intent myIntent3 = new Intent(mContext, ArticleView.class);
			Bundle bundle = new Bundle();
			try{
				thisid = Integer.parseInt(parameter);
			}
			catch (Exception e){
				bundle.putString("articleWhere", parameter);
			}
			bundle.putInt("articleId", thisid);
			myIntent3.putExtras(bundle);
			mContext.startActivity(myIntent3);
		break;
		
		case Constants.ACTION_CUSTOM_ARTICLE:
			Intent myIntent4 = new Intent(mContext, ArticleView.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("articleWhere", parameter);
			myIntent4.putExtras(bundle4);
			mContext.startActivity(myIntent4);
			break;
			
		case Constants.ACTION_MAP:
			Intent myIntentRun5 = new Intent(mContext, GeoMapActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("category", parameter);
			myIntentRun5.putExtras(bundle1);
			mContext.startActivity(myIntentRun5);
			break;
			
		case Constants.ACTION_ARTICLE_INDEX:	
			Intent myIntent6 = new Intent(mContext, ArticleIndex.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString("category", parameter);
			myIntent6.putExtras(bundle6);
			mContext.startActivity(myIntent6);
			break;
		case Constants.ACTION_MAINMENU:
			Intent myIntent5 = new Intent(mContext, ImageMapView.class);
			mContext.startActivity(myIntent5);
			// falls through to also finish the current activity

		case Constants.ACTION_FINISH:
			((Activity) mContext).finish();
			break;

		}

	}

}
