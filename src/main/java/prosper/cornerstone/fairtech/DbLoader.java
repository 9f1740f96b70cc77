/*
 * Creates and versions the SQLite file user.db that holds the user and article tables read and
 * written by DataManager. SQLiteOpenHelper calls onCreate when the file is first made and
 * onUpgrade when the stored version is below 14; the upgrade drops both tables and recreates them
 * empty, so the saved login and every article are lost. ifTableExists lets callers check for a
 * table by name through sqlite_master.
 */
package prosper.cornerstone.fairtech;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbLoader extends SQLiteOpenHelper{
    private static final String DATABASE_NAME = "user.db";
    /**
     * Raising this makes onUpgrade run on installed copies, which erases the saved login and all
     * articles.
     */
    private static final int DATABASE_VERSION = 14;
    private Context mContext;
    public DbLoader(Context context) 
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	// user table
        db.execSQL("PRAGMA encoding = \"ISO-8859-2\";");
    	// AUTOINCREMENT gives the first row _id 1, which saveUser's update relies on.
    	db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "user TEXT,"+
                    "pwd TEXT"+
                ");");
    	
    	// articles
        db.execSQL("PRAGMA encoding = \"ISO-8859-2\";");
    	// Types are written in MySQL style; SQLite gives int( 11 ) columns INTEGER affinity and
    	// varchar ones TEXT affinity, so DEFAULT '0' is stored as the integer 0. Columns without a
    	// default are NULL unless set; downloadArticle sets all but comment and flags.
    	db.execSQL("CREATE TABLE `article` (" +
    			"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
    	    	" `serverid` int( 11 ) DEFAULT '0',"+
    	    	"`articleid` varchar( 50 ) DEFAULT ''," +
    	    	"`category` varchar( 50 ) DEFAULT ''," +
    	    	"`kat` int( 11 ) DEFAULT '0'," +
    	    	"`title` varchar( 512 ) DEFAULT ''," +
    	    	"`subtitle` varchar( 512 ) DEFAULT ''," +
    	    	"`author` varchar( 120 ) DEFAULT ''," +
    	    	"`longitude` varchar( 50 ) ,"+
    	    	"`latitude` varchar( 50 ) ,"+
    	    	"`order1` int( 11 ) ,"+
    	    	"`keywords` varchar( 512 ) ,"+
    	    	"`description` varchar( 512 ) ,"+
    	    	"`text` TEXT ,"+
    	    	"`image` varchar( 255 ) ,"+
    	    	"`comment` int( 11 ) ,"+
    	    	"`rating` int( 11 ),"+
    	    	"`votes` int( 11 ) ,"+
    	    	"`flags` varchar( 255 ));");
    }
    /**
     * Returns true when sqlite_master lists any object under tableName. With openDb set, a handle
     * that isn't read-only is closed and getReadableDatabase is called again before the query.
     */
    public boolean ifTableExists(String tableName, boolean openDb) {
    	   SQLiteDatabase db= this.getReadableDatabase();
    	   if(openDb) {
    	       if(db == null || !db.isOpen()) {
    	           db= this.getReadableDatabase();   
    	       }

    	       if(!db.isReadOnly()) {
    	           db.close();
    	           db= this.getReadableDatabase();
    	       }
    	   }
    	   
    	   Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
    	   if(cursor!=null) {
    	       int count = cursor.getCount();
    	       cursor.close();
    	       if(count>0) {
    	           return true;
    	       }
    	   }
    	   return false;
    	}

    /**
     * Runs when the stored version is below DATABASE_VERSION; rebuilds both tables empty rather
     * than migrating their rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS article");
        onCreate(db);
        
    }
    
}
