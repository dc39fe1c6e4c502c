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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the pairings of one round. Each list row is a JSONArray holding two consecutive entries of
 * the server's "parts" array.
 */
public class Activity_list_parts extends Activity implements OnItemClickListener {

	// Parts JSONArray
	private JSONArray part;
	private JSONObject content = new JSONObject();

	// Progress Dialog
	private ProgressDialog pDialog;

	int test = 0;

	// JSON parser class
	JSONParser jParser = new JSONParser();

	private static String url;

	private ArrayList<JSONArray> parts;
	
	private int id_round;
	private int id_competition;
	private int active;
	private int closed;
	private int RR;


	private static int getID = 0;
	private static String url_get_parts = "vbt_get_v1.php";
	private String message;
	Context context;

	// Create ListView
	private ListView listView_parts;
	// Define ListViewAdapter
	private ListViewAdapter_Parts adapter_parts;

	private int success, error;

	private String HOST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts);

		// Get the values from the intent
		Intent intent = getIntent();
		// Every extra defaults to 0 when absent. The menu_search relaunch below passes only
		// id_competition and id_round, so there active, closed and RR arrive as 0.
		id_competition = intent.getIntExtra("id_competition", 0);
		id_round = intent.getIntExtra("id_round", 0);
		active = intent.getIntExtra("active", 0);
		closed = intent.getIntExtra("closed", 0);
		RR = intent.getIntExtra("RR", 0);
		
		
		
		context = this;
		HOST = context.getResources().getString(R.string.HOST);

		if (Build.VERSION.SDK_INT > 10) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		/**
		 * Initialize Listview
		 */

		listView_parts = (ListView) findViewById(R.id.lV_parts);

		parts = new ArrayList<JSONArray>();

		// Pass results to ListViewAdapter Class
		adapter_parts = new ListViewAdapter_Parts(context,
				R.layout.list_item_part, parts);

		// Binds the Adapter to the ListView
		listView_parts.setAdapter(adapter_parts);

		// Part listener
		listView_parts.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Start new Activity
				Intent in = new Intent(getApplicationContext(),
						Activity_video.class);
				
				
				try {
					// content starts as an empty JSONObject, so a tap before loading finishes
					// throws here, and the competition_url extra is simply not added.
					String competition_url = content.getString("competition_url");
					in.putExtra("competition_url", competition_url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Passes the pair as its JSON text rather than as an object, so the receiving
				// screen has to parse the string back.
				in.putExtra("round", parts.get(position)+"");
				in.putExtra("active", active);
				in.putExtra("closed", closed);
				in.putExtra("RR", RR);
				in.putExtra("id_competition", id_competition);
				startActivity(in);
				
				onStop();
			}
		});

		// Create a ConnectionDetector object
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());

		// check internet connection
		Boolean isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {

			getID = 0;

			// Load all parts
			new loadParts().execute();

		} else {
			// If device has no connection

			// Show toast
			Toast.makeText(context, "Keine Internetverbindung", Toast.LENGTH_SHORT).show();

			// Close activity
			finish();
		}
	}

	/**
	 * Options Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// Remove comment item and hide the first item
		menu.removeItem(R.id.comment);

		// Hides whichever item comes first in R.menu.main once the comment item is gone;
		// reordering that menu changes what is hidden.
		MenuItem searchItem = menu.getItem(0);
		searchItem.setEnabled(false);
		searchItem.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two switches run one after the other for every item; an id handled in one falls to
		// default in the other.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			Intent intent;
			// API 11 and above have the action bar, so each API range returns to its own main
			// screen.
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(getApplicationContext(),
						Activity_main_new.class);
			} else {
				intent = new Intent(getApplicationContext(),
						Activity_main_oldDevices.class);
			}
			intent.putExtra("first_start", false);
			// NEW_TASK together with CLEAR_TASK empties the task, so the main screen becomes its
			// only activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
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
			Intent in = new Intent(getApplicationContext(), Activity_list_parts.class);
			in.putExtra("id_competition", id_competition);
			in.putExtra("id_round", id_round);
			startActivity(in);
			
			onStop();
			break;
		default:
			break;
		}

		// Reports every item as consumed, including ids neither switch handles.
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
	 * Background Async Task to Load all parts by making http request
	 * */
	private class loadParts extends AsyncTask<Void, Void, Void> {

		private String message = null;

		/**
		 * Before starting background thread Show ProgressDialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Display progress bar
			pDialog = new ProgressDialog(Activity_list_parts.this);
			pDialog.setMessage("Paarungen werden geladen..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting parts JSON
		 * */
		protected Void doInBackground(Void... arg0) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			url = HOST + url_get_parts;

			// convert values to String
			params.add(new BasicNameValuePair("id_competition", String
					.valueOf(id_competition)));
			params.add(new BasicNameValuePair("id_round", String.valueOf(id_round)));
			// The same script serves several lists; getID 2 asks for parts, while the rounds
			// screen sends 1.
			params.add(new BasicNameValuePair("getID", String.valueOf(2)));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url, "POST", params);

			// Check your log cat for JSON reponse
			Log.d("Create Response", json.toString());

			// Any missing key sets error to 1; success itself is stored but never compared. If
			// "content" is absent, content keeps its previous value.
			try {
				success = json.getInt("success");
				message = json.getString("message");
				content = json.getJSONObject("content");
 
			} catch (JSONException e) {
				e.printStackTrace();
				error = 1;

			}

			return null;

		}

		/**
		 * After completing background task dismiss the progress dialog and show the data in UI
		 * **/
		protected void onPostExecute(Void result) {
			// dismiss the dialog
			pDialog.dismiss();

			// finish() does not return from this method, so the parsing below still runs on
			// whatever content holds.
			if (error == 1) {
				// Show toast
				Toast.makeText(context, "(noch) nichts da", Toast.LENGTH_LONG).show();

				// Close activity
				finish();
			}

			/**
			 * Updating parsed JSON data into ListViews
			 * */

			try {
				// Getting JSON Array from content
				JSONArray parts_array = content.getJSONArray("parts");

				// Cleared first so that a reload does not append duplicate pairs.
				parts.clear();
				// The loop body increments i as well, so it steps by 2. With 6 entries the pairs
				// are (0,1), (2,3), (4,5).
				for (int i = 0; i < parts_array.length(); i++) {

					// Creating new JSON Array
					part = new JSONArray();

					// Put values to JSON Array and put this array to ArrayList Array
					for (int i1 = 0; i1 < 2; i1++) {
						// With an odd count, get(i + 1) throws JSONException on the last entry.
						// The catch ends the loop, keeps the pairs already added and drops the
						// lone entry.
						part.put(parts_array.get(i + i1));
					}
					
					// Skip the second entry of the pair
					i++;

					// Put values from JSON Array to Array
					parts.add(part);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The adapter holds this same list, so it must be told about the in-place change.
			adapter_parts.notifyDataSetChanged();

		}
	}

}
