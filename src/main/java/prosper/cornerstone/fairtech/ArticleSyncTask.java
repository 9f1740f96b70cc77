/*
 * Downloads one article in the background. doInBackground opens a writable database, passes the
 * first target string to DataManager.downloadArticle and returns its reply. onPostExecute then
 * runs on the UI thread and dismisses progressDialog, a package-visible field that whoever runs
 * the task must assign beforehand. The task must be executed with at least one target string.
 */
package prosper.cornerstone.fairtech;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ArticleSyncTask extends AsyncTask<String, Integer, String> {
	Context mContext;
	ProgressDialog progressDialog;
	private DbLoader dbl;
	private SQLiteDatabase db;
	private DataManager dataMan;
	
	public ArticleSyncTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... targets) {
		
		dbl = new DbLoader(mContext);
		// Writable because the download stores what it fetches; this database is closed before
		// returning on both the success and the exception paths.
		db = dbl.getWritableDatabase();

		// setup DataManage Object
		dataMan = new DataManager(db, mContext);

	
		// an exception leaves the error marker that downloadArticle returns for an error reply
		String result = "***ERROR:Download failed";

		try {
			result = dataMan.downloadArticle(targets[0]);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// Reached whether or not the download threw, since all three checked exceptions are caught
		// above.
		db.close();
		
		return result;
	}

	// onPostExecute dismisses the progress dialog.
		@Override
	protected void onPostExecute(String result) {
			progressDialog.dismiss();
	}
	
}
