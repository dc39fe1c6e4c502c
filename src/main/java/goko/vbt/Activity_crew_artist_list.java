/*
 * Lists the crews linked to one artist, given by the id_artist extra, and opens the artist screen
 * for a tapped entry. onResume fetches the list each time the screen resumes through
 * GetCrewArtist, which sends a GET request to a path under the HOST string resource and stores
 * success, message and content in shared fields. onPostExecute then copies the "collection" array
 * into the list behind the adapter. Without a connection, or when the server reports success 0,
 * the screen closes with a toast.
 */
package goko.vbt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_crew_artist_list extends Activity{

	JSONParser jParser = new JSONParser();
	/**
	 * Backing list of adapter_crew_artist, cleared and refilled in place so notifyDataSetChanged
	 * shows new data.
	 */
	private ArrayList<JSONObject> collection; 
	private JSONObject crew_artist, content = new JSONObject();
	private int success, id_artist; private String message;
	private ListView lV_crew_artist;
	private ListViewAdapter_Crew_Artist adapter_crew_artist;
	
	/**
	 * Relative path; it is appended to HOST when the request is built.
	 */
	private static String url_get_crew_arts = "vbt_get_crew_artist.php";
	private static final String TAG_SUCCESS = "success";
	Dialog protectDialog;
	Context context;
	private String HOST;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crew_artist_list);
		
		// Falls back to a fixed default id when the extra is missing.
		id_artist = getIntent().getIntExtra("id_artist", 136);
		
		context = this;

		//HOST laden
		HOST = context.getResources().getString(R.string.HOST);
		
		if (Build.VERSION.SDK_INT>10){
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		lV_crew_artist = (ListView)findViewById(R.id.lV_crew_artist);
		
		collection = new ArrayList<JSONObject>();
		
		adapter_crew_artist = new ListViewAdapter_Crew_Artist(context, R.layout.list_item_crew_artist, collection);
		lV_crew_artist.setAdapter(adapter_crew_artist);
		
		// Passes the tapped entry's id_artist and name to the artist screen; if either key is
		// missing the JSONException shows a toast and no screen is started.
		lV_crew_artist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getApplicationContext(), Activity_artist.class);
				
				// getting values from selected ListItem
				
				JSONObject link_obj = collection.get(position);
				try {
					in.putExtra("id_artist", link_obj.getInt("id_artist"));
					in.putExtra("name_artist", link_obj.getString("name"));
					
					// starting new activity
					startActivity(in);
					onStop();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "Fehler - Na toll. Kaputt gemacht.", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// ##### Internet Check #####
    	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
    	Boolean isInternetPresent = cd.isConnectingToInternet();
    	
    	if (isInternetPresent){
    		// Crews von Artist holen alle
    		new GetCrewArtist().execute();
	    }else{
    		// ##### Keine Internetverbindung feedback #####
    		Toast.makeText(context, "Keine Internetverbindung", Toast.LENGTH_SHORT).show();
    		finish(); // Activity beenden
    	}
		// ##### Internet Check end #####
		
	}
	
	/**
	 * Up goes to the main screen, choosing the newer main activity above API 10 and the old-device
	 * one otherwise, and clears the task. Every menu item is reported as handled.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
        case android.R.id.home:
        	Intent intent;
        	
        	
        	if (Build.VERSION.SDK_INT>10){
        		intent = new Intent(this.getApplicationContext(), Activity_main_new.class);
        	}else {
        		intent = new Intent(this.getApplicationContext(), Activity_main_oldDevices.class);
        	}
        	
        	intent.putExtra("first_start", false);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    startActivity(intent);
	        this.finish();
	        break;
    	}
		return true;
    }
	
	class GetCrewArtist extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected String doInBackground(String... args) {
		
				// HOST must end where the relative path begins, since the two are concatenated
				// directly.
				String url = HOST + url_get_crew_arts;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Log.d("Create Test", String.valueOf(id_artist));
				// The artist id is the only parameter and is sent with a GET request.
				params.add(new BasicNameValuePair("id_artist", String.valueOf(id_artist)));
				
        			JSONObject json = jParser.makeHttpRequest(url, "GET", params);
        			
        			Log.d("Create Test", json.toString());
	            // Checking for SUCCESS TAG
	            try {
		            	// Keys are read in order, so a missing key stops the rest and leaves
		            	// content as it was before.
		            	success = json.getInt(TAG_SUCCESS);
			            message = json.getString("message");
	            	content = json.getJSONObject("content");
	            	
	            	
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            
				return null;
			
		}

		protected void onPostExecute(String file_url) {
			
			// success is never reset between requests; it starts at 0, so a first reply without
			// "success" also closes the screen.
			if (success == 0){
				// nichts da
				Toast.makeText(context, "(noch) nichts da", Toast.LENGTH_LONG).show();
				finish();
			}else {
				JSONArray collection_array;
				try {
					// If "collection" is missing, clear is skipped and the list keeps its previous
					// items.
					collection_array = content.getJSONArray("collection");
					
					collection.clear();
					for(int i = 0; i < collection_array.length(); i++) {  
				        	crew_artist = collection_array.getJSONObject(i);
				            // Inserting at index i after clear appends in server order.
				            collection.add(i, crew_artist);//add an object to the jsonobject list
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				adapter_crew_artist.notifyDataSetChanged();
			}
		}



	}	
	 
	 
	
	
}
