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
 * Lists the qualification entries of one competition; a tap opens that entry's video screen.
 */
public class Activity_list_qualis extends Activity implements OnItemClickListener {

	// Quali JSONObject
	private JSONObject quali;
	private JSONObject content = new JSONObject();

	// Progress Dialog
	private ProgressDialog pDialog;

	int test = 0;

	// JSON parser class
	JSONParser jParser = new JSONParser();

	private static String url;

	private ArrayList<JSONObject> qualis;
	
	private int id_round;
	private int id_competition;
	private int active;
	private int closed;
	private int RR;


	private static int getID = 0;
	private static String url_get_qualis = "vbt_get_qualis.php";
	private String message;
	Context context;

	// Create ListView
	private ListView listView_qualis;
	// Define ListViewAdapter
	private ListViewAdapter_Qualis adapter_qualis;

	private int success, error;

	private String HOST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualis);
		
		context = this;
		HOST = context.getResources().getString(R.string.HOST);
		
		// Get the competition from the intent
		Intent intent = getIntent();
		// Only id_competition is read here. id_round stays 0, and that is the value menu_search
		// forwards to the parts screen.
		id_competition = intent.getIntExtra("id_competition", 0);

		if (Build.VERSION.SDK_INT > 10) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		/**
		 * Initialize Listview
		 */

		listView_qualis = (ListView) findViewById(R.id.lV_qualis);

		qualis = new ArrayList<JSONObject>();

		// Pass results to ListViewAdapter Class
		adapter_qualis = new ListViewAdapter_Qualis(context,
				R.layout.list_item_quali, qualis);

		// Binds the Adapter to the ListView
		listView_qualis.setAdapter(adapter_qualis);

		// Quali listener
		listView_qualis.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Start new Activity
				Intent in = new Intent(getApplicationContext(),
						Activity_video_quali.class);
				
				// The adapter is built on qualis, so the list position indexes this list directly.
				JSONObject data  = qualis.get(position);
				
				
				// These are fallback values for keys the entry lacks. The getters assign in order,
				// so keys read before a failing one keep their parsed values.
				int id_quali = 0;
				String video_id_quali = "MJbTjBLEKBU";
				int id_artist = 0;
				String name_artist = "SampleArtist";

							try {
								id_quali = data.getInt("id_quali");
								video_id_quali = data.getString("video_id_quali");
								id_artist = data.getInt("id_artist");
								name_artist = data.getString("name_artist");
								
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
				

				
				in.putExtra("id_quali", id_quali);
				in.putExtra("video_id_quali", video_id_quali);
				in.putExtra("id_artist", id_artist);
				in.putExtra("name_artist", name_artist);

				startActivity(in);
				
				// Invoking onStop() directly runs the callback only; it neither stops nor finishes
				// this activity.
				onStop();
			}
		});

		// Create a ConnectionDetector object
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());

		// check internet connection
		Boolean isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {

			// Despite its name, this task loads qualifications, not parts.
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

		MenuItem searchItem = menu.getItem(0);
		searchItem.setEnabled(false);
		searchItem.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			Intent intent;
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(getApplicationContext(),
						Activity_main_new.class);
			} else {
				intent = new Intent(getApplicationContext(),
						Activity_main_oldDevices.class);
			}
			intent.putExtra("first_start", false);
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
		// Opens the parts list with id_round 0, because this screen never sets id_round.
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
	 * Background Async Task to Load all qualis by making http request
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
			pDialog = new ProgressDialog(Activity_list_qualis.this);
			pDialog.setMessage("Qualifikationen werden geladen..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting qualis JSON
		 * */
		protected Void doInBackground(Void... arg0) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			url = HOST + url_get_qualis;

			// convert values to String
			params.add(new BasicNameValuePair("id_competition", String
					.valueOf(id_competition)));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url, "GET", params);

			// Check your log cat for JSON reponse
			Log.d("Create Response", json.toString());

			try {
				success = json.getInt("success");
				message = json.getString("message");
				content = json.getJSONObject("content");
 
			} catch (JSONException e) {
				e.printStackTrace();
				// Only a parse failure sets error; a response with success 0 but all keys present
				// passes.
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

			// finish() does not stop this method; the parsing below still runs.
			if (error == 1) {
				// Show toast
				Toast.makeText(context, "LoL", Toast.LENGTH_LONG).show();

				// Close activity
				finish();
			}

			/**
			 * Updating parsed JSON data into ListViews
			 * */

			try {
				// Getting JSON Array from content
				JSONArray qualis_array = content.getJSONArray("qualis");

				// Cleared so a reload replaces the list instead of extending it.
				qualis.clear();
				// Loop through qualis JSONArray
				for (int i = 0; i < qualis_array.length(); i++) {
					// A non-object entry throws. The catch ends the loop, and the entries added so
					// far stay.
					quali = qualis_array.getJSONObject(i);

					// Put values from JSON Array to Array
					
					qualis.add(i, quali);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			adapter_qualis.notifyDataSetChanged();

		}
	}

}
