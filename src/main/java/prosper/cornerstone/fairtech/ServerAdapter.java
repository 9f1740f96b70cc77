/*
 * Talks to one CMS host: form POSTs over HTTPS for login, GETs that return page text or JSON, and
 * image downloads from its gallery path. pagePost and loadPage decode the body as ISO-8859-2 and
 * join lines with no separator, so line breaks in the reply are lost. Failures mostly come back as
 * text rather than exceptions. Replies starting with "***ERROR:" are the ones UIarticleSync treats
 * as a failed sync, while loadPage's "Url error" and "Http response error" carry no such prefix.
 */
package prosper.cornerstone.fairtech;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAdapter {

	/**
	 * Sends the credentials as the fields namn and pass, with action doLogin and template system,
	 * and returns pagePost's reply text as is.
	 */
	public String login(String name, String pwd) throws ClientProtocolException, IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("namn", name));
		pairs.add(new BasicNameValuePair("pass", pwd));
		pairs.add(new BasicNameValuePair("action", "doLogin"));
		pairs.add(new BasicNameValuePair("template", "system"));
		return pagePost(pairs);
	}
	/**
	 * Each call creates its own client and shuts its connection manager down before returning;
	 * exceptions from the request propagate to the caller.
	 */
	public String pagePost(List<NameValuePair> pairs) throws ClientProtocolException, IOException {

		StringBuilder responseText = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
        // over HTTPS, so that the name and password of a login can't be read on the way
        HttpPost post = new HttpPost("https://cms-host.example/core.asp");
        post.setEntity(new UrlEncodedFormEntity(pairs));
        HttpResponse response = client.execute(post);
        
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {        	
	        HttpEntity messageEntity = response.getEntity();
	        InputStream is = messageEntity.getContent();
	        BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("ISO-8859-2")));
	        String line;
            while ((line = br.readLine()) != null) {
            	responseText.append(line);
            }
            br.close();
		}
		else {
			// A non-200 status returns only this marker, with no body text.
			responseText.append("***ERROR:Connection Error");
		}
		client.getConnectionManager().shutdown();
		return responseText.toString();
	}
	@SuppressWarnings("deprecation")
	public static String loadPage(String action) {
		StringBuilder response = new StringBuilder();
		URI uri = null;
        try {
			uri = new URI("http://cms-host.example/core.asp" + action);
		} catch (URISyntaxException e1) {
			response.append("Url error");
			e1.printStackTrace();
		}
        if(uri != null){
			try {
				HttpGet get = new HttpGet();
				get.setURI(uri);
				DefaultHttpClient httpClient = new DefaultHttpClient();
	            HttpResponse httpResponse = httpClient.execute(get);
	            
	            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	            {
	            	HttpEntity messageEntity = httpResponse.getEntity();
	                InputStream is = messageEntity.getContent();
	                
	                BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("ISO-8859-2")));
	                String line;
	                while ((line = br.readLine()) != null) {
	                	response.append(line);
	                }
	                br.close();
	            }
	            else {
	    			response.append("Http response error");
	    		}
	            httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				response.append("***ERROR:HTTP Error" + uri.toString());
			}
        }
        // Logs the action together with the full text returned.
        Log.d("loadPage", action + " :" + response.toString());
        return response.toString();
	}
	/**
	 * Reads with the platform default charset and catches IOException, returning null on failure
	 * rather than a marker string.
	 */
	public String loadPageold2(String action) {
		String returnStr = null;
        try {
            URL url = new URL("http://cms-host.example/" + action);
            BufferedReader in = new BufferedReader(
            new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
              sb.append(line);
            }
            returnStr = sb.toString();
            in.close();
        } catch (java.io.IOException e) {
        }
		return returnStr;
	}
	
	/**
	 * Decodes through EntityUtils and returns null when the response has no entity or when
	 * anything throws.
	 */
	public  String loadPageold(String action) throws ClientProtocolException, IOException
	{
		String url = "http://cms-host.example/" + action;
        String responseText = null;
        HttpClient httpClient = new DefaultHttpClient();
        try{
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponseGet = httpClient.execute(httpGet);
            HttpEntity resEntityGet = httpResponseGet.getEntity();
            if (resEntityGet != null) {     
                responseText = EntityUtils.toString(resEntityGet);
            }

            System.out.println("Looks alright");
            }catch(Exception e){
            		e.printStackTrace();
            		System.out.println("Something is wrong");
            	}
		return responseText;
	}

    /**
     * Parses loadPage's text; error strings such as "Http response error" are not JSON, so the
     * parse fails and null is returned.
     */
    public JSONObject getJSON(String action) throws ClientProtocolException, IOException {
    	JSONObject jObject = null;
    	String responseText = loadPage(action);  	
    	
    	try{	        
    	jObject = new JSONObject(responseText);  
    	}  catch(JSONException e) {
    	e.printStackTrace();///hanterar om man får JSONexception
    	}

	    return jObject;
    }
    
    /**
     * Sends a HEAD request without following redirects, so only a direct 200 counts; a 301 or 302
     * gives false, and so does any exception.
     */
    public static boolean fileExists(String URLName){
        boolean result = false;
        try {
            HttpURLConnection con =  (HttpURLConnection) new URL(URLName).openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("HEAD");
            result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the gallery URL from filename, e.g. "abc" gives .../home/_gallery/abc_medium.jpg,
     * checks it with a HEAD request, then fetches it over a second connection. Returns null when
     * the check fails or the URL is malformed; other IOExceptions propagate.
     */
    public  byte[] downloadImage(String filename) throws IOException {
    	String imgUrl = "http://cms-host.example/home/_gallery/" + filename + "_medium.jpg";
    	boolean fileExists = fileExists(imgUrl);
		try {
			if(fileExists){
				URL url = new URL(imgUrl);
				/* Open a connection to that URL. */
				URLConnection ucon = url.openConnection();

				/*
				 * Define InputStreams to read from the URLConnection.
				 */
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is, 128);

				/*
				 * Read bytes to the Buffer until there is nothing more to read(-1).
				 */
				ByteArrayBuffer baf = new ByteArrayBuffer(128);
				int current = 0;
				// Reads one byte at a time from the buffered stream; the ByteArrayBuffer starts at
				// 128 bytes and grows as bytes are appended.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();

				return baf.toByteArray();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
    }
}
