/*
 * Keeps one saved login and a table of downloaded articles in a SQLite database, with each
 * article's picture stored as a file in a gallery folder under Config.DATAPATH. downloadArticle
 * fetches a JSON array through ServerAdapter, replaces all article rows with it and saves each
 * picture under the new row's id; articlesData reads a row back into a map whose image URL uses
 * that same id. articlesIndex fills a TemplateEngine template with each such map and joins the
 * results, and loadGeoPoints turns the same maps into a fixed table of map coordinates. All
 * methods share the database handle passed to the constructor, and none of them closes it.
 */
package prosper.cornerstone.fairtech;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Used for picture downloads; article pages are fetched through ServerAdapter's static
	 * loadPage instead.
	 */
	private ServerAdapter serverAdapter;
	private TemplateEngine templateEngine;
	private String dataPath = "/prosper/";
	
	public DataManager(SQLiteDatabase thisDb, Context thiscontext) 
    {
        db = thisDb;
        context = thiscontext;
        serverAdapter = new ServerAdapter();
        templateEngine = new TemplateEngine(context);
    }
	
	/**
	 * Keeps one login: when the user table holds any row, the row with _id 1 gets the new values,
	 * otherwise a row is inserted. On a fresh AUTOINCREMENT table the first insert gets _id 1, so
	 * later saves overwrite that row.
	 */
	public void saveUser(String username, String pwd)
    {
        ContentValues values = new ContentValues();
        values.put("user", username);
        values.put("pwd", pwd);

        // One result row comes back per stored row; only whether a first row exists is used.
        Cursor checkForSavedUser = db.rawQuery("SELECT 1 FROM user", null);
        if (checkForSavedUser.moveToFirst()){
            db.updateWithOnConflict("user", values, "_id=1", null, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            db.insertOrThrow("user", null, values);
        }
        checkForSavedUser.close();
    }
	
	/**
	 * Returns {user, pwd} from the first row, reading columns 1 and 2 of SELECT *, which follow
	 * _id in the table's layout. With no saved row both entries stay empty strings.
	 */
	public String[] loadUser()
    {
        String userData[] = new String[]{"",""};
        Cursor loadUser = db.rawQuery("SELECT * FROM user", null);
        if (loadUser.moveToFirst()) {
            userData[0] = loadUser.getString(1);
            userData[1] = loadUser.getString(2);        
        }
        loadUser.close();
        return userData;
    }
	
	/**
	 * Builds plain text with one "id: title: author" line per stored article, in the order SQLite
	 * returns the rows.
	 */
	public String listArticles() 
    {
        //load saved eventdata from phone
        Cursor cursor = db.rawQuery("SELECT _ID, title, author FROM article", null); 
        StringBuilder builder = new StringBuilder("Saved events:\n");
        // getCount leaves the cursor before row one, so the loop's first moveToNext lands on it.
        if (cursor.getCount() > 0) {
            // Appended straight after the header, only when rows exist and with no line break, so
            // the first article line (for example 3: Title: Author) follows it directly.
            builder.append("THERE IS SOMETHING");
        }
        while (cursor.moveToNext())
        {
            long id = cursor.getLong(0);
            String title = cursor.getString(1);
            String author = cursor.getString(2);
            
            builder.append(id).append(": ");
            builder.append( title ).append(": ");
            builder.append( author ).append("\n");
            
        }
        cursor.close();

        return builder.toString();
    }
	
	
	/**
	 * Renders one template per article: category "All" selects every row, any other value is
	 * matched exactly as a bound argument. Each _ID goes through articlesData and
	 * templateEngine.loadTemplate, and the outputs are joined in cursor order into the single
	 * "context" entry of the returned map. An IOException from the template skips that article and
	 * the loop goes on.
	 */
	public HashMap articlesIndex(String targetCategory, String template) 
	{
		HashMap thisMap = new HashMap();
		String whereOpt = "";
		String[] whereArgs = null;
		String thisContext = "";
		int articleId;
		Log.d("articleIndex","START");

		if(!targetCategory.equals("All")) 
		{
			whereOpt = " WHERE category=?";
			whereArgs = new String[]{targetCategory};
		}

		Cursor cursor = db.rawQuery("SELECT _ID FROM article"+whereOpt, whereArgs);
		Log.d("articleIndex","SELECT _ID FROM article"+whereOpt);
		
		if (cursor.moveToFirst()) {
			Log.d("articleIndex","Data found");
		} else {
			Log.d("articleIndex","No data found");
		}
		
		// An empty cursor counts as after-last, so with no rows "context" is an empty string; the
		// moveToFirst above positions the cursor for the first pass.
		while (!cursor.isAfterLast())
        {
			try {
				articleId = cursor.getInt(0);
				HashMap articles = articlesData(articleId);
				String newArticle = templateEngine.loadTemplate(template,articles);
				Log.d("articleIndex",articleId+":"+newArticle);
				thisContext += newArticle;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
        }

		cursor.close();
		thisMap.put("context", thisContext);
		return thisMap;
	}
	
	/**
	 * Copies the row whose _ID equals id into a map keyed by column name, every column as a
	 * String, plus an "image" file URL and the screen size. If no row matches, the loop never runs
	 * and the map is empty.
	 */
	public HashMap articlesData(int id) {
		HashMap thisMap = new HashMap();

		Cursor cursor = db.rawQuery("SELECT _ID,serverid,category,title,subtitle,latitude,longitude,kat,text,description,keywords,rating,votes FROM article WHERE _ID="+id, null);
		while (cursor.moveToNext())
        {
			
			String thisid = cursor.getString(0);
			// Every selected column must be non-NULL: getString returns null for NULL and new
			// String(null) throws NullPointerException. Rows written by downloadArticle fill all
			// of these columns.
			thisMap.put("id", new String(thisid));
			thisMap.put("serverid", new String(cursor.getString(1)));
			thisMap.put("category", new String(cursor.getString(2)));
			thisMap.put("title", new String(cursor.getString(3)));
			thisMap.put("subtitle", new String(cursor.getString(4)));
			thisMap.put("latitude", new String(cursor.getString(5)));
			thisMap.put("longitude", new String(cursor.getString(6)));
			thisMap.put("kat", new String(cursor.getString(7)));
			thisMap.put("text", new String(cursor.getString(8)));
			thisMap.put("description", new String(cursor.getString(9)));
			thisMap.put("keywords", new String(cursor.getString(10)));
			thisMap.put("rating", new String(cursor.getString(11)));
			thisMap.put("votes", new String(cursor.getString(12)));
			
			String imageUrl = "file://"+Config.DATAPATH+"gallery/img"+thisid+".jpg";
			thisMap.put("image", imageUrl);

			// Pixel size of the current display; stored as Integer objects, so unlike the other
			// entries these can't be cast to String.
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int screenwidth = metrics.widthPixels;
			int screenheight = metrics.heightPixels;
			
			
			thisMap.put("screenwidth", screenwidth);
			thisMap.put("screenheight", screenheight);
			
            Log.d("imageurl",imageUrl);
        }
		
		cursor.close();
		return thisMap;
	}
	
	/**
	 * whereStr is inserted verbatim as the SQL condition, so the caller must pass a complete
	 * SQLite expression with literals already quoted. Returns the first matching _ID, or 0 when
	 * none matches; AUTOINCREMENT ids start at 1, so 0 means not found.
	 */
	public int articleGetIdWhere(String whereStr) 
	{
		int idvalue = 0;
		Cursor cursor = db.rawQuery("SELECT _ID FROM article WHERE "+whereStr, null); 
		if (cursor.moveToFirst()) 
		{
			idvalue = cursor.getInt(0);
		}
		
		cursor.close();
		return idvalue;		
	}
	
	/**
	 * Fetches the article list for the given target and, unless the reply starts with ***ERROR:,
	 * replaces every stored article with its rows. Returns the reply text with its html tag
	 * removed, followed by each title on its own line, or the error reply unchanged.
	 */
	public String downloadArticle(String article) throws ClientProtocolException, IOException, JSONException 
	{
		String dataText = ServerAdapter.loadPage("?page=home/_theme/article-json.cor&template=system&target="+article);

		// Removes every occurrence of the tag before the text is checked and parsed as a JSON
		// array.
		dataText = dataText.replace("<html>", "");


		String res = dataText;
		if(!dataText.startsWith("***ERROR:")) 
		{

			JSONArray array = new JSONArray(dataText);
			// Stored articles are deleted only once the reply has parsed, so an error reply or a
			// cut-off download keeps them.
			db.execSQL("DELETE FROM article");

			for(int i = 0; i < array.length(); i++)
			{

				// A missing key or wrong type throws JSONException here or below, after the
				// DELETE, leaving only the rows inserted before it.
				JSONObject row = array.getJSONObject(i);
				res += row.getString("title")+"\n";

				ContentValues values = new ContentValues();
				values.put("serverid", row.getInt("serverid"));
				// Every row of one download gets the same requested target value.
				values.put("articleid", article);
				values.put("category", row.getString("category"));
				values.put("title", row.getString("title"));
				values.put("subtitle", row.getString("subtitle"));
				values.put("kat", row.getInt("kat"));
				values.put("longitude", row.getString("longitude"));
				values.put("latitude", row.getString("latitude"));
				values.put("text", row.getString("text"));
				values.put("description", row.getString("description"));
				values.put("keywords", row.getString("keywords"));
				values.put("rating", row.getInt("rating"));
				values.put("votes", row.getInt("votes"));
				values.put("author", row.getString("author"));
				// JSON key order is stored in column order1, the column loadGeoPoints sorts by.
				values.put("order1", row.getString("order"));

				String image = row.getString("image");
				values.put("image", image);

				// The returned row id names the picture file, which is how articlesData and
				// getImage find it from _ID.
				long id = db.insertOrThrow("`article`", null, values);
				
				// An empty image field stores the row with no picture file.
				if(image.length()>0) {
					// The quality argument 9 is not used; StoreByteImage always compresses at 90.
					// A picture that can't be had or decoded is skipped.
					StoreByteImage(serverAdapter.downloadImage(image), 9, "img"+id);
				}
			}	
		}
		else
		{
			Log.d("download",res);	 
		}
		
		return res;
	}
	
	/**
	 * Decodes the bytes and writes the picture to DATAPATH/gallery/expName.jpg, creating the
	 * folder first. Null or undecodable data returns false with nothing written.
	 */
	public boolean StoreByteImage(byte[] imageData,int quality,
			String expName) 
		{
			Log.d("storeimage", Config.DATAPATH+"gallery/"+expName+".jpg");
			File imageFile = new File(Config.DATAPATH+"gallery/"+expName+".jpg");
			File galleryDirectory = new File(Config.DATAPATH+"gallery/");
			
			// The result is ignored, so a folder that already exists is fine.
			galleryDirectory.mkdirs();
			if(imageData == null) return false;
			
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
		        // Keeps the bitmap at the pixel size stored in the data rather than scaling it for
		        // screen density.
		        opt.inScaled = false;
		        opt.inDither = true;
		        Bitmap myImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opt);
		        if(myImage == null) return false;

				FileOutputStream fileOutputStream = new FileOutputStream(
						imageFile);
				BufferedOutputStream bos = new BufferedOutputStream(
						fileOutputStream);
				// The file holds PNG data despite its .jpg name; BitmapFactory in getImage detects
				// the format from the content.
				myImage.compress(Bitmap.CompressFormat.PNG, 90, bos);
				bos.flush();
				bos.close();
			} 
			catch (FileNotFoundException e) 
			{
				Log.d("storeimage", "FNF");
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				Log.d("storeimage", "IOE");
				e.printStackTrace();
			}
			
			// False when there is no picture to write; true otherwise, including after a failed write.
			return true;
		}
		
		/**
		 * Loads the picture saved for article row id; null when the file is absent or can't be
		 * decoded.
		 */
		public Bitmap getImage(int id) {
			Log.d("loadImage", Config.DATAPATH+"gallery/img"+id+".jpg");
			Bitmap myImage = null;
			
			File imgFile = new  File(Config.DATAPATH+"gallery/img"+id+".jpg");

			if(imgFile.exists()){

			    myImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

			}
			return myImage;
		}

		/**
		 * Returns one slot per article in ascending order1, each {longitude, latitude, title, _ID
		 * as text}, filtered by category the same way as articlesIndex.
		 */
		public String[][] loadGeoPoints(String targetCategory) {
			// Room for 200 points, as many as the map's overlay holds; later rows are not read.
			// Unused slots stay null.
			int x=200;
			int y=4;

			String[][] geoValues = new String[x][y];
			int count = 0;
			String whereOpt = "";
			String[] whereArgs = null;
			int articleId;
			

			if(!targetCategory.equals("All")) 
			{
				whereOpt = " WHERE category=?";
				whereArgs = new String[]{targetCategory};
			}

			// SELECT * puts _id first, which getInt(0) reads below.
			Cursor cursor = db.rawQuery("SELECT * FROM article"+whereOpt+" ORDER BY order1", whereArgs);
			Log.d("articleIndex","SELECT _ID FROM article"+whereOpt);
			
			// The bound is tested first so the cursor isn't advanced once all slots are filled.
			while (count < x && cursor.moveToNext())
	        {
				articleId = cursor.getInt(0);
				// A second query per row; longitude, latitude and title are Strings in that map,
				// so the casts below hold.
				HashMap articles = articlesData(articleId);
				geoValues[count][0] = (String) articles.get("longitude");
				geoValues[count][1] = (String) articles.get("latitude");
				geoValues[count][2] = (String) articles.get("title");
				geoValues[count][3] = Integer.toString(articleId);
				
				Log.d("geoPoint",articleId+": "+articles.get("title")+" Lon: "+geoValues[count][0]+" Lat:"+geoValues[count][1]);
				
				count++;
	        }
	
			cursor.close();
			return geoValues;
		}
		
		
	
}
