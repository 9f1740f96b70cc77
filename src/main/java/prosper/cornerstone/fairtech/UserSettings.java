/*
 * Lets the user enter a username and password, prefilled from the local database through
 * DataManager, and checks them against the server before storing them. onCreate opens a writable
 * database, fills both fields from loadUser and wires the save button. A press reads the fields
 * and runs the server login on a background thread. A reply containing "Success" saves the pair;
 * other replies and connection failures are shown as toasts through saveMessage, which posts to
 * the UI thread.
 */
package prosper.cornerstone.fairtech;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UserSettings extends Activity 
{
	private EditText textUsername;
	private EditText textPwd;
	private Button saveButton;
	private SQLiteDatabase db;
	private DbLoader dbl;
	private DataManager DataMan;
	private ServerAdapter csConnect = new ServerAdapter();
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.getIntent().getExtras();
        
        dbl = new DbLoader(this);
    	db = dbl.getWritableDatabase();
    	// DataMan works on the writable db opened just above, so saveUser can write through it.
    	DataMan = new DataManager(db, this);
       
		setContentView(R.layout.usersettings);

		//Animate open
		Animation showActivity = AnimationUtils.loadAnimation(this, R.anim.activity_start);
		// Keeps the view in the animation's final state once it ends instead of snapping back.
		showActivity.setFillAfter(true);
		View v = findViewById(R.id.settings_form); 
		v.startAnimation(showActivity);
		
		textUsername = (EditText)findViewById(R.id.editUserName);
		textPwd = (EditText)findViewById(R.id.editPwd);
		// loadUser's array is read as username at index 0 and password at index 1.
		String[] userData = DataMan.loadUser();
		textUsername.setText(userData[0]);
		textPwd.setText(userData[1]);
		
        saveButton = (Button)findViewById(R.id.buttonSave);
        	
		saveButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			     
			     textUsername = (EditText)findViewById(R.id.editUserName);
			     textPwd = (EditText)findViewById(R.id.editPwd);
			     
			     // The text is read on the UI thread into finals, so the background thread can use
			     // it without touching the views.
			     final String strUsername = textUsername.getText().toString();
			     final String strPwd = textPwd.getText().toString();
			     
			     // The login runs on its own thread, so the screen keeps responding until the
			     // server answers or the connection fails.
			     new Thread() { public void run() {
			     try 
			     {
					String LoginResult = csConnect.login(strUsername,strPwd);
					// A contains test, so "Success" anywhere in the reply counts, even if the
					// reply also holds an error marker.
					if(LoginResult.contains("Success"))
					{
					     DataMan.saveUser(strUsername, strPwd);						
					     saveMessage("Användaren har sparats.");
					}
					else
					{
						if(LoginResult.contains("***ERROR:"))
						{
							// For "***ERROR:text" everything after the first colon is shown,
							// later colons included; nothing after it shows an empty message.
							String[] tmpResult = LoginResult.split(":", 2);
							saveMessage(tmpResult[1]);
						}
						else
						{
							// Replies with neither marker are shown to the user as they arrived.
							saveMessage(LoginResult);
						}
					}
			     } 
			     catch (ClientProtocolException e) 
			     {
			    	 // ClientProtocolException is a subclass of IOException, so it has to be
			    	 // caught first to get its own message.
			    	 saveMessage("Fel vid anslutning till servern.");
					e.printStackTrace();
			     } 
			     catch (IOException e) 
			     {
			    	saveMessage("Kunde inte ansluta till servern.");
					e.printStackTrace();
			     }	
			     }}.start();
			}
		});
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
	   super.onCreateContextMenu(menu, v, menuInfo);
	   menu.setHeaderTitle("Meny");
	   // Drops the input-method switch item the default menu adds, leaving only the entry added
	   // below.
	   menu.removeItem(android.R.id.switchInputMethod);
	   // The new item takes the id of the view the menu was opened on.
	   menu.add(0, v.getId(), 0, "Rensa"); 
    }
    
    public void saveMessage(final CharSequence Message)
    {
        // The login thread calls this too, so the toast is shown on the UI thread.
        runOnUiThread(new Runnable() { public void run() {
        CharSequence text = Message;
        // LENGTH_LONG gives server messages the longer of the two standard toast durations.
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(UserSettings.this, text, duration);
        toast.show();
        }});
    }
}
