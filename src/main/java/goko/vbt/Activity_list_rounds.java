package goko.vbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the rounds of one competition. A row opens that round's pairings, or the qualifications
 * for the last row. It also shows the winner when one is set.
 */
public class Activity_list_rounds extends Activity implements OnItemClickListener{

	//Rounds JSON
	private JSONObject round;
	private JSONArray rounds_array;
	private JSONObject content = new JSONObject();
	
	//Progress Dialog 
	private ProgressDialog pDialog;
	
	int test = 0;
	
	
	
	// JSON parser class
	JSONParser jParser = new JSONParser();
	
	private static String url;
	
	private ArrayList<JSONObject> rounds;
	
	
	private int id_competition;
	private int round_count;
	
	String name_artist = null;
	int id_artist = 0;
			
	private static int getID = 0;
	private static String url_get_rounds = "vbt_get_v1.php";
	private String message;
    Context context;
    
	//Create ListView
	private ListView listView_rounds;
	private TextView textView_winner;
	//Define ListViewAdapter
	private ListViewAdapter_Rounds adapter_rounds;

	private int success;
	
	private String HOST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rounds);
		
		//Get the competition from the intent
		Intent intent = getIntent();
		id_competition = intent.getIntExtra("id_competition", 0);

		context = this;
		HOST  = context.getResources().getString(R.string.HOST);
		
		
		if (Build.VERSION.SDK_INT > 10) {
		    getActionBar().setDisplayHomeAsUpEnabled(true);
		}		

		/**
		 * Initialize Listview
		 */
		
		listView_rounds = (ListView) findViewById(R.id.lV_rounds);
		textView_winner = (TextView) findViewById(R.id.tV_winner);
		
		rounds = new ArrayList<JSONObject>();
		
	
		// Pass results to ListViewAdapter Class
		adapter_rounds = new ListViewAdapter_Rounds(context, R.layout.list_item_comment, rounds);
		
			  
		// Binds the Adapter to the ListView
		listView_rounds.setAdapter(adapter_rounds);

		
		// Round listener
		listView_rounds.setOnItemClickListener(
						new OnItemClickListener(){

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position,
									long id) {
								
								//Start new Activity
								Intent in;
								// Rounds count down from the newest. With round_count 4, entries
								// 0, 1, 2 are rounds 4, 3, 2, and entry 3, round 1, is the
								// qualification. onPostExecute puts that number on each row.
								round = rounds.get(position);
								if(round.optInt("id_round")!=1){
									in = new Intent(getApplicationContext(), Activity_list_parts.class);
									in.putExtra("id_round", round.optInt("id_round"));
								in.putExtra("id_competition", id_competition);
								try {
									in.putExtra("active", round.getInt("active"));
									in.putExtra("closed", round.getInt("closed"));
									in.putExtra("RR", round.getInt("RR"));
								
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
								else{
									// The first round is the qualification
									in = new Intent(getApplicationContext(), Activity_list_qualis.class);
									in.putExtra("id_competition", id_competition);
								}
								startActivity(in);	
								
								onStop();
							}
						});

        // Create a ConnectionDetector object
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		
		// check internet connection
		Boolean isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {								
			
			// Reset on each online start.
			getID = 0;

			// Load all rounds
			new loadRounds().execute();
				
		} else {
			// If device has no connection

			// Show toast
			Toast.makeText(context, "Keine Internetverbindung", Toast.LENGTH_SHORT).show();
			
			//Close activity
			finish();
		}

		
		textView_winner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Start new Activity
				Intent in = new Intent(getApplicationContext(), Activity_artist.class);
				// Until loading succeeds these hold 0 and null.
				in.putExtra("id_artist", id_artist);
				in.putExtra("name_artist", name_artist);
				startActivity(in);
				
				onStop();
				
			}
			
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		//remove comment item
		menu.removeItem(R.id.comment);
		menu.getItem(0);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			switch ( item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// Unlike the parts and qualis screens, Up here just closes this screen and returns
				// to the previous one.
				finish();
				break;

			default:
				break;
			}	
		
			// Handle item selection
			switch (item.getItemId()) {
		    	case R.id.opt_info: 
		    		startActivity(new Intent(this, Activity_info.class));
		    		break;
		    	case R.id.opt_problem: 
		    			startActivity(new Intent(this, Activity_main_oldDevices.class));
		    		break;
		        case R.id.menu_search:
		        	//Start new Activity
		    		Intent in = new Intent(getApplicationContext(), Activity_search_new.class);
		    		in.putExtra("id_competition", id_competition);				
		    		startActivity(in);
			        
		    		onStop();
		            break;
		    }
			
			return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	/**
	 * Show alert dialog with a close button
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Set Dialog Title
		alertDialog.setTitle(title);

		// Set Dialog Message
		alertDialog.setMessage(message);

		// Set Button
		alertDialog.setButton("Schließen", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Show Alert Message
		alertDialog.show();
	}
	
	/**
	 * Background Async Task to Load all rounds by making http request
	 * */
	private class loadRounds extends AsyncTask<Void, Void, Void> {
		
		private String message = null;


		/**
		 * Before starting background thread Show ProgressDialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Display progress bar
			pDialog = new ProgressDialog(Activity_list_rounds.this);
			pDialog.setMessage("Runden werden geladen..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting rounds JSON
		 * */
		protected Void doInBackground(Void... arg0) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			url = HOST + url_get_rounds;

			// convert values to String
			params.add(new BasicNameValuePair("id_competition", String.valueOf(id_competition)));
			// getID 1 asks the shared script for rounds; the parts screen sends 2.
			params.add(new BasicNameValuePair("getID", String.valueOf(1)));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url, "POST", params);

			// Check your log cat for JSON reponse
			Log.d("Create Response", json.toString());

			// No error flag here. If a key is missing, content keeps its previous value, empty at
			// first, and onPostExecute then shows an empty list.
			try {
				success = json.getInt("success");
				message = json.getString("message");
				content = json.getJSONObject("content");


			} catch (JSONException e) {
				e.printStackTrace();
				
			}

			return null;

		}

		/**
		 * After completing background task dismiss the progress dialog and show the data in UI
		 * **/
		protected void onPostExecute(Void result) {
			// dismiss the dialog
			pDialog.dismiss();

			
			/**
			 * Updating parsed JSON data into ListViews
			 * */
			try {
				rounds_array = content.getJSONArray("rounds");	
				// round_count counts all entries, including those filtered out below; it numbers
				// the rounds.
				round_count  = rounds_array.length();
				
				rounds.clear();
				
				for (int i = 0; i < round_count; i++) {
					round = rounds_array.getJSONObject(i);
					
					// A JSON null converts to the text "null", so this skips rounds without a
					// deadline name. A missing key throws, and the catch ends the loop.
					if(!round.get("deadline_name").toString().equals("null")){
						// Put values from JSON Array to Array, with the round's number
						round.put("id_round", round_count - i);
						rounds.add(round);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			adapter_rounds.notifyDataSetChanged();
			
			try {
				// The name is read before the id, so a missing name also leaves the winner view
				// untouched. The view is shown only for a nonzero id_artist.
				name_artist = content.getString("name_artist");
				id_artist = content.getInt("id_artist");
				if(id_artist!=0){
					textView_winner.setVisibility(View.VISIBLE);
					textView_winner.setText(name_artist);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}


}
