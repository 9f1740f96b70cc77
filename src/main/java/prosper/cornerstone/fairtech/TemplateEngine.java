package prosper.cornerstone.fairtech;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

public class TemplateEngine {
	private Context context;
	
	public TemplateEngine(Context thiscontext)
	{
		context = thiscontext;
	}
	/**
	 * Copies the raw resource and replaces each "<$name$>" with values.get(name). For example, "A
	 * <$t$>!" with t → "B" gives "A B!\n". A missing key inserts the text "null", and an unclosed
	 * marker drops the rest of the file.
	 */
	public String loadTemplate(String file, HashMap values) throws IOException{
		String content = "";
		String valueName = "";
		
		// An unknown name gives id 0, and openRawResource then throws.
		int resId = context.getResources().getIdentifier(file, "raw", context.getPackageName());
		InputStream is = context.getResources().openRawResource(resId);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("ISO-8859-2")));
		String data;
		boolean value = false; // true -> we are collecting stuff for the valueName;
        while ((data = reader.readLine()) != null)
        {
        	for (int i=0; i < data.length();i++) {
        		Log.d("template", data);
        		boolean skip = false;
        		// A two-character marker needs i + 1 in range, so the last character of a line is
        		// always treated as a plain character.
        		if( i < (data.length()-1)) {
	        		if(!value && data.substring(i,i+2).equals("<$")){
	        			// variable found
	        			valueName = "";
	        			value = true;
	        			// Together with the loop's own i++, this steps past both marker
	        			// characters.
	        			i++;
	        			skip = true;
	        		}
	        		else if (value && data.substring(i,i+2).equals("$>") ){
	        			// save variable
	        			content += values.get(valueName);
	        			value = false;
	        			i++;
	        			skip = true;
	        		}
        		}
        		if(i < data.length() && !skip) {
	        		if (value){
	        			valueName += data.substring(i,i+1); // this is just checking charAt(); not nice
	        		}
	        		else {
	        			content += data.substring(i,i+1); // this is just checking charAt(); not nice
	        		}
        		}
        	};
        	// readLine drops the line break; put it back so the page keeps its lines
        	content += "\n";
        	Log.d("template", "cont: " + content);
        }		
		reader.close();
		return content;
	}
}
