/*
 * Lists statistics fetched from a server and shows a chosen one in a second list. The inner task
 * loadStatistics runs in one of two modes picked by the shared field id_stats: 0 fetches the
 * available statistics into lV_statistics, 1 fetches the statistic at int_position and fills
 * lV_stats with paired parts or quali rows depending on "type_statistic". doInBackground stores
 * success, message and content in fields that onPostExecute reads, so id_stats and int_position
 * must be set before execute. Tapping the title text returns to the selection list, and the action
 * bar leads to the crew/artist list or home.
 */
package goko.vbt;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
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

public class Activity_statistics extends Activity {
	private LinearLayout lL_statistics;
	private LinearLayout lL_statistics_listViews;
	private TextView tV_statistics;
	private ListView lV_statistics;
	private ListView lV_stats;

	private String HOST;
	private ListViewAdapter_Statistics adapter_statistics;
	/**
	 * The adapters hold these list objects, so results are cleared and refilled in place and then
	 * announced with notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> statistics;
	private ArrayList<JSONArray> stats;
	private ArrayList<JSONObject> qualis;
	/**
	 * Each entry is a two-element JSONArray built from consecutive entries of the reply's "parts"
	 * array.
	 */
	private ArrayList<JSONArray> parts;
	private JSONArray part;
	/**
	 * Keeps the raw array of the last selection load so an item click can read the statistic name
	 * by position.
	 */
	private JSONArray statistics_array;
	private JSONArray stat;
	private JSONObject statistic;
	private JSONObject quali;
	private ListViewAdapter_Parts adapter_parts;
	private ListViewAdapter_Qualis adapter_qualis;
	JSONParser jParser = new JSONParser();

	private int int_position;
	private int success = 0;
	private String message;
	private JSONObject content = new JSONObject();
	/**
	 * 0 requests the selection list and 1 a single statistic; doInBackground and onPostExecute
	 * both branch on it.
	 */
	private int id_stats = 0;

	Context context;
	JSONObject json;
	MenuItem crew_artist;
	private Menu optionsMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		if (Build.VERSION.SDK_INT > 10)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		HOST = context.getResources().getString(R.string.HOST);

		// Widgets definieren und vorbereiten
		lL_statistics = (LinearLayout) findViewById(R.id.lL_statistics);
		lL_statistics_listViews = (LinearLayout) findViewById(R.id.lL_statistics_listViews);
		tV_statistics = (TextView) findViewById(R.id.tV_statistics);
		lV_statistics = (ListView) findViewById(R.id.lV_statistics);
		lV_stats = (ListView) findViewById(R.id.lV_stats);
		statistics = new ArrayList<JSONObject>();
		adapter_statistics = new ListViewAdapter_Statistics(context,
				R.layout.list_item_statistics, statistics);
		lV_statistics.setAdapter(adapter_statistics);

		parts = new ArrayList<JSONArray>();
		adapter_parts = new ListViewAdapter_Parts(context,
				R.layout.list_item_part, parts);
		lV_stats.setAdapter(adapter_parts);

		qualis = new ArrayList<JSONObject>();
		adapter_qualis = new ListViewAdapter_Qualis(context,
				R.layout.list_item_quali, qualis);
		// This replaces adapter_parts on lV_stats; onPostExecute sets the adapter matching
		// type_statistic again before showing the list.
		lV_stats.setAdapter(adapter_qualis);
		// Lade Inhalte für Statistiken
		// Verbindung zum Internet prüfen
		ConnectionDetector cd = new ConnectionDetector(context);
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			showAlertDialog(context, "Keine Verbindung zum Internet",
					"Überprüfe deine Internetverbindung!", false);
		} else {
			// Both lists stay hidden until a successful selection load makes lV_statistics
			// visible.
			lV_statistics.setVisibility(View.GONE);
			lV_stats.setVisibility(View.GONE);
			// Lade Statistiken
			id_stats = 0;
			new loadStatistics().execute();
		}
		tV_statistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches back to the selection view without a new request, so the list keeps its
				// last contents.
				lV_statistics.setVisibility(View.VISIBLE);
				lV_stats.setVisibility(View.GONE);
				tV_statistics.setText("Statistiken");
			}
		});
		lV_statistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is sent as id_statistic, so the server numbering must follow the
				// list order.
				int_position = position;
				try {
					JSONObject stat_infos = statistics_array
							.getJSONObject(position);
					tV_statistics.setText(stat_infos.getString("name_statistic"));
					lV_statistics.setVisibility(View.GONE);
					id_stats = 1;
					new loadStatistics().execute();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The single close button has an empty handler, so tapping it only dismisses the dialog;
	 * status is not read.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		alertDialog.setButton("Schließen", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.optionsMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_crew_artist, menu);
		crew_artist = menu.getItem(0);
		crew_artist.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar clicks here.
		int id = item.getItemId();
		if (id == R.id.ab_crew_artist) {
			Intent intent = new Intent(this, Activity_crew_artist_list.class);
			startActivity(intent);
			onStop();
			return true;
		} else if (id == android.R.id.home) {
			Intent intent = new Intent(this, Activity_main_new.class);
			intent.putExtra("first_start", false);
			// With NEW_TASK and CLEAR_TASK the existing task is cleared, leaving the main activity
			// as its only entry; first_start false is passed along as an extra.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class loadStatistics extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Reset so that an id_stats other than 0 or 1 leaves an empty object, whose getters
			// throw JSONException and keep the old success value.
			json = new JSONObject();
			switch (id_stats) {
			case 0:
				// lade Statistikauswahl
				params.add(new BasicNameValuePair("id_stats", String.valueOf(0)));
				json = jParser.makeHttpRequest(HOST
						+ "vbt_get_statistics_v1.php", "GET", params);
				break;
			case 1:
				// Lade Statistik vom int_position
				params.add(new BasicNameValuePair("id_stats", String.valueOf(1)));
				params.add(new BasicNameValuePair("id_statistic", String
						.valueOf(int_position)));
				json = jParser.makeHttpRequest(HOST
						+ "vbt_get_statistics_v1.php", "GET", params);
				break;
			}
			Log.d("Create Response", json.toString());
			try {
				// Fields are read in order, so a missing key leaves it and every later field at
				// its previous value.
				success = json.getInt("success");
				message = json.getString("message");
				content = json.getJSONObject("content");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			switch (id_stats) {
			case 0:
				// Lade Statistiken in Liste
				if (success == 1) {
					lV_statistics.setVisibility(View.VISIBLE);
					try {
						statistics_array = content.getJSONArray("statistics");
						int statistic_count = statistics_array.length();
						// Cleared before refilling so repeated loads do not duplicate rows.
						statistics.clear();
						for (int i = 0; i < statistic_count; i++) {
							statistic = statistics_array.getJSONObject(i);
							statistics.add(i, statistic);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter_statistics.notifyDataSetChanged();
				}
				break;
			case 1:
				// benutzerdefinierten Inhalt laden
				if (success == 1) {
					try {
						int type_stats = content.getInt("type_statistic");
						switch (type_stats) {
						case 0:
							// Parts paarweise zusammenfassen
							try {
								JSONArray parts_array = content
										.getJSONArray("parts");
								parts.clear();
								// The inner loop reads i and i+1, then i++ plus the loop increment
								// step by two: parts [a,b,c,d] give rows [a,b] and [c,d]; with an
								// odd count the last get throws JSONException, caught below, so
								// lV_stats stays hidden.
								for (int i = 0; i < parts_array.length(); i++) {
									part = new JSONArray();
									for (int ii = 0; ii < 2; ii++) {
										part.put(parts_array.get(i + ii));
									}
									i++;
									parts.add(part);
								}
								// Both result types share lV_stats, so the matching adapter is set
								// each time before it is shown.
								lV_stats.setAdapter(adapter_parts);
								lV_stats.setVisibility(View.VISIBLE);
								adapter_parts.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 1:
							// Qualis
							try {
								JSONArray qualis_array = content
										.getJSONArray("qualis");
								qualis.clear();
								for (int i = 0; i < qualis_array.length(); i++) {
									quali = qualis_array.getJSONObject(i);
									qualis.add(i, quali);
								}
								lV_stats.setAdapter(adapter_qualis);
								lV_stats.setVisibility(View.VISIBLE);
								adapter_qualis.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						// An unknown type shows neither list, since the click already hid
						// lV_statistics.
						default:
							// undefinierter Inhalt
							break;
						}
					} catch (JSONException e) {
						// Zurück zur Statistikauswahl
						e.printStackTrace();
						// A missing "type_statistic" falls back to the selection view and shows
						// the server message as a toast.
						lV_statistics.setVisibility(View.VISIBLE);
						lV_stats.setVisibility(View.GONE);
						tV_statistics.setText("Statistiken");
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A success value other than 1 takes the same fallback as a parse failure.
					lV_statistics.setVisibility(View.VISIBLE);
					lV_stats.setVisibility(View.GONE);
					tV_statistics.setText("Statistiken");
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	}

}
