/*
 * Shows a spinning logo and a progress dialog while an AsyncTask downloads the articles into the
 * local database, then opens the intro article. The task's string result decides the outcome. A
 * result starting with "***ERROR:" counts as a failed sync and is shown as a toast, and only a
 * successful result writes first_run as false. ArticleView is started after either outcome.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UIarticleSync extends Activity {
	private DbLoader dbl;
	private DataManager dataMan;
	SharedPreferences prefs;
	
	ImageView logoImageView;
	LinearLayout logoLinearLayout;
	private TextView text;
	AnimationDrawable logoAnimation;
	

	private SQLiteDatabase db;
	private ServerAdapter serverAdapter;

	ProgressDialog progressDialog;
	
	View thisMenuAction;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.logo);
		
		Context context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		logoImageView = (ImageView) findViewById(R.id.imageView1);
		AnimationUtils.loadAnimation(this, R.anim.activity_logo_end);

		logoImageView.setBackgroundResource(R.anim.logo_spinn);
		logoAnimation = (AnimationDrawable) logoImageView.getBackground();

		// Started from a posted Runnable, so the frame animation begins once the view is attached
		// and not during onCreate.
		logoImageView.post(new Runnable() {
			@Override
			public void run() {
				logoAnimation.start();
			}
		});

		progressDialog = ProgressDialog.show(this, "Downloading articles","Processing...");
		
		// Only "All" is passed, and doInBackground reads just the first argument.
		new articleSyncTask().execute("All");
	}

	public void endActivity(boolean synced) {
		// first_run stays true after a failed sync, so the next start syncs again
		if(synced) {
			Editor editor = prefs.edit();
			  editor.putBoolean("first_run", false);
			  editor.commit();
		}
		
		// Opens the intro article with fixed id 55, a where clause selecting category intro and
		// the article_intro template.
		Intent myIntent3 = new Intent(this, ArticleView.class);
		Bundle bundle1 = new Bundle();
		bundle1.putInt("articleId", 55);
		bundle1.putString("articleWhere", "category='intro'");
		bundle1.putString("articleTemplate", "article_intro");
		myIntent3.putExtras(bundle1);
		this.startActivity(myIntent3);
	}

	private class articleSyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... targets) {
			
			// The helper, the database and the DataManager are created on the background thread,
			// and the database is closed there before the result is returned, so this class never
			// uses them on the UI thread.
			dbl = new DbLoader(UIarticleSync.this);
			db = dbl.getWritableDatabase();
			dataMan = new DataManager(db, UIarticleSync.this);
			// an exception leaves the error marker that downloadArticle returns for an error reply
			String result = "***ERROR:Download failed";
			try {
				result = dataMan.downloadArticle(targets[0]); // EJ klar men endast syncar All just nu!!!
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			db.close();
			return result;

		}

		protected void onPostExecute(String result) {
			// start activity
			progressDialog.dismiss();
			// The prefix check matches the marker, and substring(9) drops its nine characters, so
			// "***ERROR:Download failed" is shown as "Download failed".
			boolean synced = !result.startsWith("***ERROR:");
			if(!synced) {
				Toast.makeText(UIarticleSync.this, result.substring(9), Toast.LENGTH_LONG).show();
			}
			endActivity(synced);
		}
	}

}
