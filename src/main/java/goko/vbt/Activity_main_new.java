/*
 * Runs the app's main screen, where a navigation drawer swaps a ScreenFragment into the content
 * frame for each position, and most screens start an Asynctask that sends a request to a PHP
 * endpoint under HOST. selectItem builds the fragment, onCreateView inflates the layout and
 * creates a fresh list and adapter, and onPostExecute later parses the response's content object
 * into that list and notifies the adapter. The activity, the fragment and the task share state
 * only through static fields: the lists and adapters, the search and statistics views, and the
 * last response's success, message and content. A screen must create its list and adapter before
 * its task finishes, because onPostExecute clears and refills them through the static references.
 */
package goko.vbt;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import goko.vbt.listadapter.ListViewAdapter_chats;
import goko.vbt.listadapter.ListViewAdapter_competitions;
import goko.vbt.listadapter.ListViewAdapter_news;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen with a navigation drawer. Each drawer position shows a ScreenFragment, and most of
 * these start an Asynctask that fills one of the static lists and adapters declared below. Because
 * these are static, a finished request always updates the adapter of the fragment built most
 * recently for that screen.
 */
public class Activity_main_new extends Activity {

	/**
	 * Set in onCreate from the running package; onCreateView position 7 compares it with the pro
	 * package name to choose between the statistics screen and the upgrade screen.
	 */
	public static String PACKAGE_NAME;
	private int RR, active, closed, id_competition;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	/**
	 * Must receive syncState after creation, every configuration change and every options item, or
	 * the drawer icon and the open state drift apart.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * mDrawerTitle keeps the activity title, shown while the drawer is open, and mTitle keeps the
	 * current screen's title, restored when it closes.
	 */
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	/**
	 * Indexed by drawer position; selectItem uses the same array for the drawer list and the
	 * title, so a valid click position always has a title.
	 */
	private String[] mScreenTitles;

	/**
	 * Assigned by the search and statistics screens when their views are built, and read by the
	 * task when the response arrives.
	 */
	private static ListView listView_artists, listView_parts, lV_statistics, lV_stats;
	private static ListViewAdapter_news adapter_news;
	private static ListViewAdapter_chats adapter_chats;
	private static ListViewAdapter_competitions adapter_competitions;
	private static ListViewAdapter_Parts adapter_parts;
	private static ListViewAdapter_Artists adapter_artists;
	private static ListViewAdapter_Statistics adapter_statistics;
	private static ListViewAdapter_Qualis adapter_qualis;
	/**
	 * The search widgets are read in doInBackground case 4 at run time, so they must exist before
	 * a search task is started.
	 */
	private static EditText editText_search;
	private static RadioGroup rG_search;
	private static RadioButton rB_round, rB_artist;
	private static Button button_search;
	/**
	 * The application context, assigned in onCreate; getAppContext returns null until then.
	 */
	private static Context context;
	private static LinearLayout lL_statistics, lL_statistics_listViews;
	private static TextView tV_statistics;
	private ProgressDialog pDialog;

	private static String[] spinner_videolist;

	/**
	 * Each list backs one adapter; onCreateView replaces the list and the adapter together, so
	 * onPostExecute always fills the pair built most recently.
	 */
	private static ArrayList<JSONObject> news, chats, videolist,
			videolist_top10, competitions, artists, statistics, qualis;
	/**
	 * Each element is a JSONArray of two consecutive entries from the server's "parts" array.
	 */
	private static ArrayList<JSONArray> parts;
	/**
	 * The raw response arrays are kept so click listeners can index them by list position;
	 * positions line up because every list is filled in array order.
	 */
	static JSONArray news_array, chats_array, videolist_array,
			videolist_array_top10, competitions_array;
	private static JSONArray artists_array, statistics_array;
	private static JSONObject news_single, chats_single, videolist_single,
			videolist_single_top10, competition, artist, statistic, quali;
	private static JSONArray part;

	/**
	 * name_short_competition is set by drawer positions 2 to 5 and sent as a POST parameter;
	 * unlike getID, doInBackground reads it when it runs, not when the task is created.
	 */
	private static String url, name_short_competition;
	/**
	 * Base address from a string resource; every request appends an endpoint file name to it.
	 */
	private static String HOST;
	/**
	 * success, message and content hold the result of the most recent request and are overwritten
	 * by each doInBackground before its request.
	 */
	static JSONObject content = new JSONObject();
	static String message;
	static int success;
	/**
	 * getID chooses both the request built in doInBackground and the branch taken in
	 * onPostExecute. Each Asynctask keeps the value it had when the task was created, so it must be
	 * set before the task is created.
	 */
	private static int getID, updown_spinner = 0, selected_spinner = 0,
			id_stats = 0, int_position;

	// JSON parser class
	static JSONParser jParser = new JSONParser();

	/**
	 * Sets up the ad, shared statics and the drawer, then shows the news screen on first creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);

		// Must be assigned before the HOST lookup below, which goes through getAppContext, and
		// before any fragment reads the context.
		context = getApplicationContext();

		// Loads a banner ad with a default request into the layout's ad view.
		AdView adLayout = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		adLayout.loadAd(request);

		HOST = getAppContext().getResources().getString(R.string.HOST);
		PACKAGE_NAME = getApplicationContext().getPackageName();

		// Both titles start as the activity title; setTitle later changes only mTitle.
		mTitle = mDrawerTitle = getTitle();
		mScreenTitles = getResources().getStringArray(R.array.drawer_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout
				.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// set up the drawer's list view with items and click listener
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, mScreenTitles));
		// Drawer clicks go to selectItem with the clicked position.
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			// The overridden callbacks switch the action bar title and rebuild the options menu
			// when the drawer closes or opens.
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
		// Registers the toggle so its drawer callbacks and icon animation run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// After recreation the FragmentManager restores the previous fragment from saved state, so
		// the first screen is only built on a fresh start.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	/**
	 * The update item stays hidden unless the default preferences hold "Update" equal to 1; a
	 * missing key reads as 0.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.navigation_drawer, menu);

		// Check for Update
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int update = settings.getInt("Update", 0);
		if (update == 1) {
			MenuItem menuitem_update = menu
					.findItem(R.id.item_update);
			menuitem_update.setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home icon; otherwise only the update item acts, opening the
		// app's store page in a viewer.
		if (!mDrawerToggle.onOptionsItemSelected(item)) {
			if (item.getItemId() == R.id.item_update) {

				String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse(link)));
			}

		}
		// Returning true for every item means the superclass never sees a menu selection.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shows MyAlertDialogFragment titled with the app name under the tag "dialog".
	 */
	public void showDialog() {
		DialogFragment newFragment = MyAlertDialogFragment
				.newInstance(R.string.app_name);
		newFragment.show(getFragmentManager(), "dialog");
	}

	public void doPositiveClick() {

	}

	public void doNegativeClick() {
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	/**
	 * Position 9 is a link rather than a screen: it opens the pro app's store page and then
	 * continues as position 0, so the news screen is shown, checked and titled.
	 */
	private void selectItem(int position) {
		// update the main content by replacing fragments
		switch (position) {
			case 9 : {
				final String appPackageName = "goko.vbt.pro";
				String link = "https://play.google.com/store/apps/details?id="
						+ appPackageName;
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse(link)));
				position = 0;
			}
		}

		// A new fragment is built on every selection; the position travels in its arguments so a
		// fragment restored by the system shows the same screen.
		Fragment fragment = new ScreenFragment();
		Bundle args = new Bundle();
		args.putInt(ScreenFragment.ARG_POSITION, position);
		fragment.setArguments(args);

		FragmentManager fragmentManager = getFragmentManager();
		// replace removes the previous screen's fragment from content_frame.
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

		// update selected item and title, then close the drawer
		mDrawerList.setItemChecked(position, true);
		// setTitle is overridden below to remember the title for onDrawerClosed.
		setTitle(mScreenTitles[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Keeps mTitle in step so closing the drawer restores the screen's title instead of the
	 * activity title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Fragment that appears in the "content_frame"
	 */
	public static class ScreenFragment extends Fragment {
		/**
		 * Key of the drawer position in the fragment arguments.
		 */
		public static final String ARG_POSITION = "planet_number";

		public ScreenFragment() {
			// Empty constructor required for fragment subclasses
		}

		/**
		 * Builds the view for the drawer position in the arguments; positions 0 to 8 have a case,
		 * and any other value returns a null view.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = null;
			// Arguments are always set by selectItem, which is the only place these fragments are
			// created here.
			int i = getArguments().getInt(ARG_POSITION);

			// This local shadows the static context; both hold the application context used for
			// adapters and intents.
			Context context = getAppContext();

			switch (i) {
				case 0 : {
					// Set before the task is created, which keeps this getID.
					getID = 0;
					// The task is started before the news list and adapter exist, which works
					// because onPostExecute runs on the main thread and cannot run until this
					// method returns.
					new Asynctask().execute();

					rootView = inflater.inflate(R.layout.fragment_main,
							container, false);

					// MainListView
					ListView lV_news = (ListView) rootView
							.findViewById(R.id.lV_news);

					// A fresh list and adapter for every view of this screen; onPostExecute case 0
					// refills this list through the static reference.
					news = new ArrayList<JSONObject>();
					adapter_news = new ListViewAdapter_news(context,
							R.layout.listitem_news, news);
					lV_news.setAdapter(adapter_news);

					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(context);
					// The last downloaded news content is cached as a string under "content_news"
					// by onPostExecute case 0, so the list can be shown before the network
					// answers; the default "null" means nothing was cached.
					String content_news = preferences.getString(
							"content_news", "null");
					if (content_news != "null") {
						// A JSONException partway through keeps the entries already added, and the
						// adapter is notified either way.
						try {
							content = new JSONObject(content_news);
							news_array = content.getJSONArray("news");

							// Cleared first so a cached list never doubles up.
							news.clear();
							for (int item = 0; item < news_array.length(); item++) {
								news_single = news_array.getJSONObject(item);
								news.add(item, news_single);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter_news.notifyDataSetChanged();
					}

					// Looks the item up in news_array, which holds whichever of the cached or
					// downloaded news was parsed last.
					lV_news.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							try {
								news_single = news_array.getJSONObject(position);
								// clickable 1 opens Activity_news with the item's id, title,
								// source and download address; 2 opens clickable_url in a viewer;
								// any other value does nothing.
								int clickable = news_single.getInt("clickable");

								if (clickable == 1) {
									// opens Activity with news description
									Intent in = new Intent(context,
											Activity_news.class);
									in.putExtra("id_news",
											news_single.getInt("news_id"));
									in.putExtra("name_news",
											news_single.getString("news_title"));
									in.putExtra("source_news",
											news_single.getString("source_news"));
									in.putExtra(
											"url_download",
											news_single
													.getString("url_download"));
									startActivity(in);
									ScreenFragment.this.onStop();
								} else if (clickable == 2) {
									String link = news_single
											.getString("clickable_url");
									startActivity(new Intent(
											Intent.ACTION_VIEW).setData(Uri
											.parse(link)));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

				}
					break;
				// Chat list; the request posts getIDapp 2, and the response fills chats through
				// onPostExecute case 1.
				case 1 : {
					getID = 1;
					new Asynctask().execute();

					rootView = inflater.inflate(R.layout.fragment_chatlist,
							container, false);
					ListView lV_chats = (ListView) rootView
							.findViewById(R.id.lV_chats);

					chats = new ArrayList<JSONObject>();
					adapter_chats = new ListViewAdapter_chats(context,
							R.layout.listitem_chats, chats);
					lV_chats.setAdapter(adapter_chats);

					lV_chats.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								// chats_array is only set by onPostExecute, so it is filled once
								// the chat response has arrived.
								chats_single = chats_array
										.getJSONObject(position);

								Intent in = new Intent(context,
										Activity_Chat2.class);
								// id_battle 0 is passed along with the chosen chat's id.
								in.putExtra("id_chat",
										chats_single.getInt("id_chat"));
								in.putExtra("id_battle", 0);
								startActivity(in);
								ScreenFragment.this.onStop();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				}
					break;
				// Positions 2 to 5 build the same competition list and differ only in the short
				// name sent to get_competitions.php; position 3, for example, posts "VBT-S".
				case 2 : {
					// Set before the task starts because doInBackground case 2 reads this static
					// field when it runs.
					name_short_competition = "VBT";
					getID = 2;
					new Asynctask().execute();

					rootView = inflater.inflate(
							R.layout.fragment_competitionslist, container,
							false);
					ListView lV_competitions = (ListView) rootView
							.findViewById(R.id.lV_competitions);

					competitions = new ArrayList<JSONObject>();
					adapter_competitions = new ListViewAdapter_competitions(
							context, R.layout.listitem_competition,
							competitions);
					lV_competitions.setAdapter(adapter_competitions);

					lV_competitions
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									try {
										// competitions_array is set by onPostExecute case 2 in the
										// same order as the list, so the clicked position selects
										// the matching competition.
										competition = competitions_array
												.getJSONObject(position);

										Intent in = new Intent(context,
												Activity_list_rounds.class);
										in.putExtra("id_competition",
												competition.getInt("id_competition"));
										startActivity(in);
										ScreenFragment.this.onStop();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

				}
					break;
				// Same as position 2 with the short name "VBT-S".
				case 3 : {
					name_short_competition = "VBT-S";
					getID = 2;
					new Asynctask().execute();

					rootView = inflater.inflate(
							R.layout.fragment_competitionslist, container,
							false);
					ListView lV_competitions = (ListView) rootView
							.findViewById(R.id.lV_competitions);

					competitions = new ArrayList<JSONObject>();
					adapter_competitions = new ListViewAdapter_competitions(
							context, R.layout.listitem_competition,
							competitions);
					lV_competitions.setAdapter(adapter_competitions);

					lV_competitions
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									try {
										competition = competitions_array
												.getJSONObject(position);

										Intent in = new Intent(context,
												Activity_list_rounds.class);
										in.putExtra("id_competition",
												competition.getInt("id_competition"));
										startActivity(in);
										ScreenFragment.this.onStop();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
					break;
				// Same as position 2 with the short name "VCB".
				case 4 : {
					name_short_competition = "VCB";
					getID = 2;
					new Asynctask().execute();

					rootView = inflater.inflate(
							R.layout.fragment_competitionslist, container,
							false);
					ListView lV_competitions = (ListView) rootView
							.findViewById(R.id.lV_competitions);

					competitions = new ArrayList<JSONObject>();
					adapter_competitions = new ListViewAdapter_competitions(
							context, R.layout.listitem_competition,
							competitions);
					lV_competitions.setAdapter(adapter_competitions);

					lV_competitions
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									try {
										competition = competitions_array
												.getJSONObject(position);

										Intent in = new Intent(context,
												Activity_list_rounds.class);
										in.putExtra("id_competition",
												competition.getInt("id_competition"));
										startActivity(in);
										ScreenFragment.this.onStop();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
					break;
				// Same as position 2 with the short name "RS".
				case 5 : {
					name_short_competition = "RS";
					getID = 2;
					new Asynctask().execute();

					rootView = inflater.inflate(
							R.layout.fragment_competitionslist, container,
							false);
					ListView lV_competitions = (ListView) rootView
							.findViewById(R.id.lV_competitions);

					competitions = new ArrayList<JSONObject>();
					adapter_competitions = new ListViewAdapter_competitions(
							context, R.layout.listitem_competition,
							competitions);
					lV_competitions.setAdapter(adapter_competitions);

					lV_competitions
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									try {
										competition = competitions_array
												.getJSONObject(position);

										Intent in = new Intent(context,
												Activity_list_rounds.class);
										in.putExtra("id_competition",
												competition.getInt("id_competition"));
										startActivity(in);
										ScreenFragment.this.onStop();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
					break;
				// The search screen sends nothing until the button is pressed.
				case 6 : {
					rootView = inflater.inflate(R.layout.fragment_search,
							container, false);

					// Initialise
					button_search = (Button) rootView.findViewById(R.id.b_search);
					editText_search = (EditText) rootView
							.findViewById(R.id.eT_search);
					rG_search = (RadioGroup) rootView
							.findViewById(R.id.rG_search);
					rB_round = (RadioButton) rootView.findViewById(R.id.rB_round);
					rB_artist = (RadioButton) rootView
							.findViewById(R.id.rB_artist);
					// Rounds are preselected; doInBackground and onPostExecute case 4 both check
					// this button to choose the request and the list to fill.
					rB_round.setChecked(true);
					listView_parts = (ListView) rootView.findViewById(R.id.lV_parts);
					listView_artists = (ListView) rootView
							.findViewById(R.id.lV_artists);

					// Separate lists and adapters for round results and artist results;
					// onPostExecute case 4 fills only the one matching the radio buttons.
					parts = new ArrayList<JSONArray>();
					adapter_parts = new ListViewAdapter_Parts(context,
							R.layout.list_item_part, parts);
					listView_parts.setAdapter(adapter_parts);

					artists = new ArrayList<JSONObject>();
					adapter_artists = new ListViewAdapter_Artists(context,
							R.layout.list_item_artist, artists);
					listView_artists.setAdapter(adapter_artists);

					// button search
					button_search.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							ConnectionDetector cd = new ConnectionDetector(
									context);
							Boolean isInternetPresent = cd
									.isConnectingToInternet();

							String search = editText_search.getText()
									.toString();
							if (search.equals("")) {
								Toast.makeText(context,
										"Du solltest zum Suchen was eingeben..",
										Toast.LENGTH_SHORT).show();
								button_search.setEnabled(true);
							} else if (isInternetPresent == false) {
								new Dialogbuilder().showAlertDialog(context,
										"Keine Verbindung zum Internet",
										"Überprüfe deine Internetverbindung!",
										false);
							} else {

								// Listeners are set again on every search, each replacing the
								// previous one.
								listView_parts.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										Intent in = new Intent(context,
												Activity_video.class);
										// The round extra is the string form of the two-entry
										// part, and the flags come from its first entry; a part
										// [{"active":1,...},{...}] sends active 1.
										in.putExtra("round",
												String.valueOf(parts
														.get(position)));

										try {
											JSONArray part = parts
													.get(position);
											JSONObject infos = part
													.getJSONObject(0);

											// A JSONException stops the remaining flags, but the
											// activity is still started with what was added.
											in.putExtra("active",
													infos.getInt("active"));
											in.putExtra("closed",
													infos.getInt("closed"));
											in.putExtra("RR",
													infos.getInt("RR"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										startActivity(in);
										ScreenFragment.this.onStop();
									}

								});

								listView_artists.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent in = new Intent(context,
												Activity_artist.class);

										JSONObject artist_info = artists
												.get(position);
										try {
											in.putExtra("id_artist",
													artist_info
															.getInt("id_artist"));
											in.putExtra(
													"name_artist",
													artist_info
															.getString("name_artist"));
										} catch (JSONException e) {
											e.printStackTrace();
										}

										startActivity(in);
										ScreenFragment.this.onStop();
									}
								});

								// Both lists stay hidden until onPostExecute case 4 shows the one
								// matching the selected type.
								listView_parts.setVisibility(View.GONE);
								listView_artists.setVisibility(View.GONE);

								getID = 4;
								new Asynctask().execute();
								// Disabled while the search runs; onPostExecute case 4 enables it
								// again whether the search succeeded or not.
								button_search.setEnabled(false);
							}
						}
					});

				}
					break;
				// Statistics are only built when the running package is the pro package; any other
				// package gets the upgrade layout with a store button.
				case 7 : {

					if (PACKAGE_NAME.equals("goko.vbt.pro")) {
						getID = 7;
						rootView = inflater.inflate(R.layout.fragment_statistics,
								container, false);

						// Initialise
						lL_statistics = (LinearLayout) rootView
								.findViewById(R.id.lL_statistics);
						lL_statistics_listViews = (LinearLayout) rootView
								.findViewById(R.id.lL_statistics_listViews);
						tV_statistics = (TextView) rootView
								.findViewById(R.id.tV_statistics);
						lV_statistics = (ListView) rootView
								.findViewById(R.id.lV_statistics);
						lV_stats = (ListView) rootView.findViewById(R.id.lV_stats);

						// One statistics overview list plus a detail list, lV_stats, shared by the
						// parts and qualis adapters; onPostExecute picks the adapter from the
						// response's type_statistic.
						statistics = new ArrayList<JSONObject>();
						adapter_statistics = new ListViewAdapter_Statistics(
								context, R.layout.list_item_statistics,
								statistics);
						lV_statistics.setAdapter(adapter_statistics);

						parts = new ArrayList<JSONArray>();
						adapter_parts = new ListViewAdapter_Parts(context,
								R.layout.list_item_part, parts);
						lV_stats.setAdapter(adapter_parts);

						qualis = new ArrayList<JSONObject>();
						adapter_qualis = new ListViewAdapter_Qualis(context,
								R.layout.list_item_quali, qualis);
						lV_stats.setAdapter(adapter_qualis);

						ConnectionDetector cd = new ConnectionDetector(context);
						Boolean isInternetPresent = cd.isConnectingToInternet();
						// Without a connection no request is made and both lists stay in their
						// inflated state.
						if (isInternetPresent == false) {
							new Dialogbuilder().showAlertDialog(context,
									"Keine Verbindung zum Internet",
									"Überprüfe deine Internetverbindung!", false);
						} else {
							lV_statistics.setVisibility(View.GONE);
							lV_stats.setVisibility(View.GONE);
							// id_stats 0 asks for the overview of statistics; 1 asks for one
							// statistic. It is read by both doInBackground and onPostExecute when
							// they run.
							id_stats = 0;
							new Asynctask().execute();
						}

						// Tapping the header returns from a statistic's detail list to the
						// overview.
						tV_statistics.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								lV_statistics.setVisibility(View.VISIBLE);
								lV_stats.setVisibility(View.GONE);
								tV_statistics.setText("Statistiken");
							}
						});

						lV_statistics.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The clicked position itself is sent as id_statistic; the third
								// row, for example, requests statistic 2.
								int_position = position;

								try {
									JSONObject stat_infos = statistics_array
											.getJSONObject(position);
									// The header shows the chosen statistic's name while its
									// detail list loads.
									tV_statistics.setText(stat_infos
											.getString("name_statistic"));
									lV_statistics.setVisibility(View.GONE);

									id_stats = 1;
									new Asynctask().execute();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						rootView = inflater.inflate(R.layout.fragment_pro,
								container, false);
						Button b_pro = (Button) rootView.findViewById(R.id.b_pro);
						b_pro.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								final String appPackageName = "goko.vbt.pro";
								String link = "https://play.google.com/store/apps/details?id="
										+ appPackageName;
								startActivity(new Intent(Intent.ACTION_VIEW)
										.setData(Uri.parse(link)));
							}
						});
					}
				}
					break;
				case 8 :
					rootView = inflater.inflate(R.layout.fragment_new, container,
							false);
					break;
			}
			return rootView;
		}

	}

	/**
	 * Lets static code reach the application context; returns null before the first onCreate.
	 */
	public static Context getAppContext() {
		return context;
	}

	/**
	 * One task type for every request: doInBackground picks the endpoint, parameters and method
	 * from id_task, and onPostExecute parses the shared content into the list for that id.
	 */
	static class Asynctask extends AsyncTask<String, String, String> {
		private final int id_task = getID; // the request this task was started for

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... args) {
			String type = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			switch (id_task) {
				case 0 : {
					url = HOST + "get_main.php";

					// The news request posts its own id, 0, as getID.
					params.add(new BasicNameValuePair("getID", String
							.valueOf(id_task)));
					type = "POST";
				}
					break;
				case 1 : {
					url = HOST + "get_chats.php";

					// The chat list request posts getIDapp 2.
					params.add(new BasicNameValuePair("getIDapp", String
							.valueOf(2)));
					type = "POST";
				}
					break;
				case 2 : {
					url = HOST + "get_competitions.php";

					params.add(new BasicNameValuePair("name_short_competition",
							name_short_competition));
					type = "POST";
				}
					break;
				case 3 : {
					url = HOST + "get_chats.php";

					params.add(new BasicNameValuePair("name_short_competition",
							"VBT"));
					type = "POST";
				}
					break;
				case 4 : {
					// Reads the search text and radio state on the background thread when it runs;
					// id_radiobutton is 4 for rounds and 2 for artists, sent with GET.
					String search = editText_search.getText().toString();

					if (rB_round.isChecked())
						params.add(new BasicNameValuePair("id_radiobutton",
								String.valueOf(4)));
					else
						params.add(new BasicNameValuePair("id_radiobutton",
								String.valueOf(2)));

					params.add(new BasicNameValuePair("search", search));

					url = HOST + "vbt_get_search_v2.php";
					type = "GET";
				}
					break;
				case 7 : {

					// Chooses the overview request or the single statistic request by the static
					// id_stats.
					switch (id_stats) {
						case 0 : {
							params.add(new BasicNameValuePair("id_stats", String
									.valueOf(0)));

							url = HOST + "vbt_get_statistics_v1.php";
							type = "GET";
						}
							break;
						// get requested statistic or statistics
						case 1 : {
							params.add(new BasicNameValuePair("id_stats", String
									.valueOf(1)));
							// int_position is the row last clicked in the statistics overview.
							params.add(new BasicNameValuePair("id_statistic",
									String.valueOf(int_position)));

							url = HOST + "vbt_get_statistics_v1.php";
							type = "GET";
						}
							break;
					}
				}
					break;
			}

			// Reset before the request so a failed parse leaves content null and success at 99,
			// which is not 1, so onPostExecute takes the failure or null branches.
			success = 99;
			message = null;
			content = null;

			// getting JSON Object
			JSONObject json = jParser.makeHttpRequest(url, type, params);

			// check log cat for response
			Log.d("Create Response", json.toString());

			// Read in order: if "success" is missing, message and content keep their reset values;
			// if only "content" is missing, success and message are already set.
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
		 * Runs on the main thread and updates the adapters of the screen built most recently for
		 * this id.
		 */
		protected void onPostExecute(String file_url) {

			switch (id_task) {
				case 0 :
					if (content == null) break; // no answer: the cached news stay
					try {
						news_array = content.getJSONArray("news");

						// Cleared before refilling so the cached entries are replaced, not
						// appended to.
						news.clear();
						for (int i = 0; i < news_array.length(); i++) {
							news_single = news_array.getJSONObject(i);
							news.add(i, news_single);
						}

						// The whole content object is stored as a string so onCreateView case 0
						// can show it on the next visit before the network answers; commit writes
						// it synchronously.
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(context);
						Editor editor = preferences.edit();
						String content_news = String.valueOf(content);
						editor.putString("content_news", content_news);
						// mach das commit
						editor.commit();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Notified even after a JSONException so any entries added before it are
					// shown.
					adapter_news.notifyDataSetChanged();
					break;
				case 1 :
					if (content == null) break; // no answer: the list stays
					try {
						chats_array = content.getJSONArray("chats");

						chats.clear();
						for (int i = 0; i < chats_array.length(); i++) {
							chats_single = chats_array.getJSONObject(i);
							chats.add(i, chats_single);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter_chats.notifyDataSetChanged();
					break;
				case 2 :
					if (content == null) break; // no answer: the list stays
					try {
						competitions_array = content.getJSONArray("competitions");

						competitions.clear();
						for (int i = 0; i < competitions_array.length(); i++) {
							competition = competitions_array.getJSONObject(i);
							competitions.add(i, competition);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter_competitions.notifyDataSetChanged();
					break;
				case 3 :
					if (content == null) break; // no answer: the list stays
					try {
						chats_array = content.getJSONArray("chats");

						chats.clear();
						for (int i = 0; i < chats_array.length(); i++) {
							chats_single = chats_array.getJSONObject(i);
							chats.add(i, chats_single);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter_chats.notifyDataSetChanged();
					break;
				case 4 :
					// Only success 1 fills a list; content is then used as returned by the server.
					if (success == 1) {
						if (rB_round.isChecked() == true) {
							listView_parts.setVisibility(View.VISIBLE);
							try {
								// Entries are grouped in twos: six entries give three parts [0,1],
								// [2,3], [4,5]; with five, get(5) throws, the exception is caught
								// and only the first two parts stay.
								JSONArray parts_array = content.getJSONArray("parts");
								parts.clear();

								// two consecutive entries form one part
								for (int i = 0; i < parts_array.length(); i = i + 2) {
									part = new JSONArray();

									for (int j = 0; j < 2; j++) {
										Object parts_single = parts_array
												.get(i + j);
										part.put(parts_single);
									}

									parts.add(part);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter_parts.notifyDataSetChanged();
						} else {
							// Artist results are shown one per row in server order.
							listView_artists.setVisibility(View.VISIBLE);

							try {
								// artists
								artists_array = content.getJSONArray("artists");
								int artist_count = artists_array.length();

								artists.clear();
								for (int i = 0; i < artist_count; i++) {
									artist = artists_array
											.getJSONObject(i);

									artists.add(i, artist);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter_artists.notifyDataSetChanged();
						}
					} else {
						// On failure both result lists are emptied so no earlier results stay on
						// screen.
						parts.clear();
						artists.clear();
						adapter_parts.notifyDataSetChanged();
						adapter_artists.notifyDataSetChanged();
					}
					// Re-enables the button that the click handler disabled before starting this
					// search.
					button_search.setEnabled(true);
					break;
				case 7 : {
					switch (id_stats) {
						case 0 : {
							// The overview list is only shown when success is 1; otherwise it
							// stays hidden.
							if (success == 1) {
								lV_statistics.setVisibility(View.VISIBLE);
								try {
									statistics_array = content
											.getJSONArray("statistics");
									int statistic_count = statistics_array
											.length();

									statistics.clear();
									for (int i = 0; i < statistic_count; i++) {
										statistic = statistics_array
												.getJSONObject(i);

										statistics.add(i, statistic);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								adapter_statistics.notifyDataSetChanged();
							}
						}
							break;
						case 1 : {
							if (success == 1) {
								// type_statistic 0 shows part pairs and 1 shows qualis in
								// lV_stats; any other value leaves the detail list hidden.
								int type_statistic = 0;

								try {
									type_statistic = content
											.getInt("type_statistic");

									switch (type_statistic) {
										case 0 : {
											try {
												JSONArray parts_array = content
														.getJSONArray("parts");
												parts.clear();

												for (int i = 0; i < parts_array
														.length(); i = i + 2) {
													part = new JSONArray();

													for (int j = 0; j < 2; j++) {
														Object parts_single = parts_array
																.get(i
																		+ j);
														part.put(parts_single);
													}

													parts.add(part);
												}

												// lV_stats is switched to the adapter matching this
												// response, since parts and qualis share the one
												// list view.
												lV_stats.setAdapter(adapter_parts);
												lV_stats.setVisibility(View.VISIBLE);
												adapter_parts.notifyDataSetChanged();

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
											break;
										case 1 : {
											try {
												JSONArray qualis_array = content
														.getJSONArray("qualis");
												qualis.clear();

												for (int i = 0; i < qualis_array
														.length(); i++) {
													quali = qualis_array
															.getJSONObject(i);
													qualis.add(i, quali);
												}

												lV_stats.setAdapter(adapter_qualis);
												lV_stats.setVisibility(View.VISIBLE);
												adapter_qualis.notifyDataSetChanged();

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
											break;

										default :
											break;
									}
								} catch (JSONException e) {
									e.printStackTrace();

									// A missing type_statistic brings back the overview and shows
									// the server's message.
									lV_statistics.setVisibility(View.VISIBLE);
									lV_stats.setVisibility(View.GONE);
									tV_statistics.setText("Statistiken");

									Toast.makeText(context, message,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// Any success other than 1 returns to the overview and shows the
								// server's message as a toast.
								lV_statistics.setVisibility(View.VISIBLE);
								lV_stats.setVisibility(View.GONE);
								tV_statistics.setText("Statistiken");

								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						}
							break;
						default :
							break;
					}
				}
					break;
			}
		}
	}

}
