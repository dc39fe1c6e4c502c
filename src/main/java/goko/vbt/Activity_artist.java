/*
 * Shows one artist's page: it reads the artist id and name from the starting intent, checks
 * connectivity, then loads data from the server through a chain of background tasks. A first
 * loadInfoArtist request (id_info 0) fills the competition list or a single competition header and
 * decides whether the crew menu entry is shown. Its completion starts the social-links request
 * (id_info 2), whose completion shows link icons and, on Wi-Fi only, downloads the cover image.
 * Picking a competition runs a parts request (id_info 1) that fills a second list with entries
 * grouped in pairs. Each task passes its response from doInBackground to onPostExecute through the
 * shared fields json, success, message and content rather than through return values.
 */
package goko.vbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are written by the background tasks and read by click listeners, so their values
 * reflect whichever response was parsed last.
 */
public class Activity_artist extends Activity {

	/** Alles Variablen */
	// Context (für URL Bilder)
	Context context;
	
	// JSON parser class
	JSONParser jParser = new JSONParser();

	// Jsons
	JSONObject json;
	
	// Variablen für Json
	private int success = 0; // Status der Antwort
	/**
	 * Starts as an empty object, so reading a key before any response arrives throws a
	 * JSONException that the callers catch, not a null dereference.
	 */
	private JSONObject content = new JSONObject(); // content für Werte, message für Nachricht
	private String message;
	
	/**
	 * Set to true only by downloadImage after a successful decode and checked in the cover task's
	 * onPostExecute; nothing resets it.
	 */
	private boolean pic = false; // Initialisiere pic
	private String name_artist = ""; // für den Namen des Artisten
	private int id_artist; // für id des Artisten
	private int id_competition; // für id der competition
	private String name_competition;// für name competition
	/**
	 * Must be assigned before a loadInfoArtist is constructed, because each task copies it into
	 * its own id_task at that moment.
	 */
	private int id_info = 0; // für loadInfoArtist(), id = 0 -> competition , id = 1 -> info video, id = 2 -> social
	private int year;
	private int id_quali;
	private String video_id_quali;
	
	// Weiteres
	private TextView tV_artist_name; // für den Namen des Artisten
	private TextView tV_competition; // für Competition
	private TextView tV_quali; // für Qualification
	/**
	 * competitions_array is kept so that a clicked row position can be looked up in the raw
	 * response; part is a scratch holder reused while pairing entries.
	 */
	private JSONArray competitions_array, part; // für JSONArray der Competitions und Parts
	private JSONObject competition; // für einzelne Competition
	private LinearLayout lL_artist_info; // für zeige/verstecken von Informationen über Artist
	private Button b_info, b_music; // für Info/Music
	
	// ListView + Adapter
	private ListView listView_competitions, listView_parts;
	/**
	 * Each adapter holds a reference to its backing list below, so the lists are cleared and
	 * refilled in place and the adapter is then notified.
	 */
	private ListViewAdapter_Competitions adapter_competitions;
	private ListViewAdapter_Parts adapter_parts;
	private ArrayList<JSONObject> competitions;
	private ArrayList<JSONArray> parts;
	
	// Bilderlinks
	private String url_cover = "http://files.example/images/136.jpg"; // Webadresse für Downloadimage
	
	// Social_Media Images
	private ImageView iV_facebook, iV_googleplus, iV_youtube, iV_twitter, iV_myspace, iV_instagram; // für Social-Media
	
	// Links
	private ImageView iV_homepage_1, iV_homepage_2, iV_shop, iV_email;
	
	
	
	// Host (grundsätzliche Adresse vom Server)
	private String HOST;
	/** --------------------------- */
	
	// Cover-Bild
	ImageView imageView;
	
	/** Für Menu */
	private Menu optionsMenu;
	/**
	 * Menu entry 0, hidden on creation and shown by the id_info 0 response when the server reports
	 * a match.
	 */
	MenuItem crew_artist;
	/** -------- */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist);
				
		// getActionBar is only called on API 11 and above, where the up arrow is enabled.
		if (Build.VERSION.SDK_INT>10) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Host
		context = this;
		
		// Base address that every request prefixes to a server script name.
		HOST = context.getResources().getString(R.string.HOST);
		
		
		/** Intent */
		// Intent + extras (für erhaltenen Artist) 
		Intent intent = getIntent();
		
		// A missing id falls back to 0; a missing name leaves name_artist null.
		id_artist = intent.getIntExtra("id_artist",0);
		name_artist = intent.getStringExtra("name_artist");
		/** ------ */
		
		// Layout
		lL_artist_info = (LinearLayout) findViewById(R.id.lL_artist_info);
		tV_artist_name = (TextView) findViewById(R.id.tV_artist_name);
		tV_competition = (TextView) findViewById(R.id.tV_competition);
		tV_quali = (TextView) findViewById(R.id.tV_quali);
		
		// The name from the intent is shown at once, before any network call.
		tV_artist_name.setText(name_artist);
		
		b_music = (Button) findViewById(R.id.b_music);
		b_info = (Button) findViewById(R.id.b_info);
		
		// ListView
		listView_competitions = (ListView) findViewById(R.id.lV_competitions);
		listView_parts = (ListView) findViewById(R.id.lV_parts);
		
		// Adapter
		competitions = new ArrayList<JSONObject>();
		// The adapter reads directly from the competitions list, which case 0 of loadInfoArtist
		// refills.
		adapter_competitions = new ListViewAdapter_Competitions(context, R.layout.list_item_artist, competitions);
		listView_competitions.setAdapter(adapter_competitions);
		
		parts = new ArrayList<JSONArray>();
		// The parts adapter works on pairs: each element of parts is a JSONArray of two entries.
		adapter_parts = new ListViewAdapter_Parts(context, R.layout.list_item_part, parts);
		listView_parts.setAdapter(adapter_parts);
		
		// Social-Media
		iV_facebook = (ImageView) findViewById(R.id.iV_facebook);
		iV_googleplus = (ImageView) findViewById(R.id.iV_googleplus);
		iV_youtube = (ImageView) findViewById(R.id.iV_youtube);
		iV_twitter = (ImageView) findViewById(R.id.iV_twitter);
		iV_myspace = (ImageView) findViewById(R.id.iV_myspace);
		iV_instagram = (ImageView) findViewById(R.id.iV_instagram);
		
		// Links
		iV_homepage_1 = (ImageView) findViewById(R.id.iV_homepage);
		iV_homepage_2 = (ImageView) findViewById(R.id.iV_homepage2);
		iV_shop = (ImageView) findViewById(R.id.iV_shop);
		iV_email = (ImageView) findViewById(R.id.iV_email);
				
		// Creating ConnectionDetector class instance
		ConnectionDetector cd = new ConnectionDetector(context);
				
		// To get Internet-Connectivity status
		Boolean isInternetPresent = cd.isConnectingToInternet();
				
		// Wenn keine Verbindung: Dialog anzeigen
		if (!isInternetPresent) {
			// Internet connection is not present
			// Ask user to connect to Internet
			showAlertDialog(context, "Keine Verbindung zum Internet",
				"Überprüfe deine Internetverbindung!", false);
		} else {
			// Listview
			listView_parts.setVisibility(View.GONE);
			// Both lists stay hidden until a response decides which one to show.
			listView_competitions.setVisibility(View.GONE);
			
			// Artistinfo laden
			id_info = 0;
			// Starts the request chain: competitions first, then social links from that task's
			// completion.
			new loadInfoArtist().execute();
		}
		
		// --------------- Listener ---------------
		// TextView Competitions Click Listener
		tV_competition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sichtbarkeit für Textview
				tV_competition.setVisibility(View.GONE);
				tV_quali.setVisibility(View.GONE);
								
				// Sichtbarkeit für Competitions/Parts Listview
				listView_parts.setVisibility(View.GONE);
				lL_artist_info.setVisibility(View.VISIBLE);
				listView_competitions.setVisibility(View.VISIBLE);
			}
		});
		
		// TextView Quali Click Listener
		tV_quali.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the qualification video with the values read from the last competition or
				// parts response.
				Intent in = new Intent(getApplicationContext(),
						Activity_video_quali.class);
				
				in.putExtra("video_id_quali", video_id_quali);
				in.putExtra("id_quali", id_quali);
				in.putExtra("id_artist", id_artist);
				in.putExtra("name_artist", name_artist);
								
				// starting new activity
				startActivity(in);
			
				onStop();			
			}
		});
		
		// ListView Competitions Click-Listener
		listView_competitions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			JSONObject comp_infos;
				
			try {
				// The row position maps straight into competitions_array because case 0 filled the
				// adapter list from that array in the same order.
				comp_infos = competitions_array.getJSONObject(position);
				
				// These must be set before the parts task starts: its request sends
				// id_competition, and its completion shows name and year in the header.
				id_competition = comp_infos.getInt("id_competition");
				name_competition = comp_infos.getString("name_competition");
				year = comp_infos.getInt("year");
			} catch (JSONException e) {
				e.printStackTrace();
			}
							
			// Artist-Infos ausblenden
			lL_artist_info.setVisibility(View.GONE);
								
			// Artist-Parts für diesen Competition laden
			id_info = 1;
			new loadInfoArtist().execute();
			
			}
		});
		
		// ListView Parts Click-Listener
		listView_parts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
								
				Intent in = new Intent(getApplicationContext(),
				Activity_video.class);
							
				// The whole pair is passed as its JSON string form for the video screen to parse.
				in.putExtra("round", String.valueOf(parts.get(position)));
							
				JSONArray array = parts.get(position);

				JSONObject infos;
				try {
					// The first entry of the pair supplies the active, closed and RR flags; a
					// missing key is only logged and the activity still starts.
					infos = array.getJSONObject(0);

					in.putExtra("active", infos.getInt("active"));
					in.putExtra("closed", infos.getInt("closed"));
					in.putExtra("RR", infos.getInt("RR"));
							
				} catch (JSONException e) {
					e.printStackTrace();
				}
							
				try {
					// Read from the shared content field, which holds whichever response was
					// parsed last; if the key is absent the extra is simply not set.
					String competition_url = content.getString("competition_url");
					in.putExtra("competition_url", competition_url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// starting new activity
								
				startActivity(in);
								
				onStop();
		
		}
		});
			
		// Download Cover Bild
		url_cover = "http://cover.example/artist_cover/"+id_artist+".jpg";
		// The cover view stays as laid out until DownloadCoverTask has a bitmap to show.
		imageView = (ImageView) findViewById(R.id.iV_cover);
		
		// Button Music Listener
		b_music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the music screen for this artist.
				Intent in = new Intent( getApplicationContext(), 
						Activity_music.class );
				
				in.putExtra("id_artist", id_artist);
				
				startActivity(in);
				onStop();
			}
		});
			
		// Button Info Listener
		b_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			// Opens the same music screen with the artist id as the music button does.
			Intent in = new Intent( getApplicationContext(), 
						Activity_music.class );
				
				in.putExtra("id_artist", id_artist);
				
				startActivity(in);
				onStop();
			}
		});
	}
		
	/**
	 * Methode um einen AlertDialog anzuzeigen mit einer Nachricht
	 * @param context
	 * @param title
	 * @param message
	 * @param status : wird nicht verwendet
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		// The dialog is built and shown at once; it does not block the caller.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		
		// setting Dialog Title
		alertDialog.setTitle(title);
		
		// setting Dialog message
		alertDialog.setMessage(message);
		
		// Setting OK Button
		alertDialog.setButton("Schließen", new DialogInterface.OnClickListener() {
			// The empty handler is enough because an AlertDialog button dismisses the dialog on
			// its own.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// Showing Alert Message
		alertDialog.show();
	}
	
	// Downloading a picture in background
	private class DownloadCoverTask extends AsyncTask<String, Void, Bitmap> {
	  @Override
	  protected Bitmap doInBackground(String... urls) {
	    // Downloads each given address in turn and returns only the last bitmap; the one caller
	    // passes a single address.
	    Bitmap map = null;
	    for (String url : urls) {
	      map = downloadImage(url);
	    }
	    return map;
	  }
	  // Sets the Bitmap returned by doInBackground
	  @Override
	  protected void onPostExecute(Bitmap result) {
		// The cover is made visible only when a bitmap was decoded; otherwise the view keeps its
		// layout visibility.
		if (pic == true) {  
		    imageView.setVisibility(View.VISIBLE);
		    imageView.setImageBitmap(result);
	    }
	  }
	  // Creates Bitmap from InputStream and returns it
	  private Bitmap downloadImage(String url) {
	    Bitmap bitmap = null;
	    InputStream stream = null;
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    // A sample size of 1 decodes the image at full resolution.
	    bmOptions.inSampleSize = 1;
	 
	    try {
	      stream = getHttpConnection(url);
	      // getHttpConnection returns null for a non-200 reply or a connection error, so decoding
	      // must cope with a missing stream.
	      bitmap = BitmapFactory.
	          decodeStream(stream, null, bmOptions);
	      // The stream is closed whenever there is one; pic is set only for a bitmap.
	      if (stream != null) {
	    	  stream.close();
	      }
	      if (bitmap != null) {
	    	  pic = true;
	      }
	    } catch (IOException e1) {
	      e1.printStackTrace();
	    }
	    return bitmap;
	  }
	  // Makes HttpURLConnection and returns InputStream
	  private InputStream getHttpConnection(String urlString)
	      throws IOException {
	    InputStream stream = null;
	    URL url = new URL(urlString);
	    URLConnection connection = url.openConnection();
	    try {
	      HttpURLConnection httpConnection = (HttpURLConnection) connection;
	      httpConnection.setRequestMethod("GET");
	      httpConnection.connect();
	      // Only an HTTP 200 reply yields a stream; any other status, or an exception after
	      // opening, returns null.
	      if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        stream = httpConnection.getInputStream();
	      }
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    return stream;
	  }
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		optionsMenu = menu;
		// The menu is inflated before item 0 is fetched, so the crew entry exists when it is
		// hidden.
		getMenuInflater().inflate(R.menu.activity_crew_artist, menu);
		
		crew_artist = menu.getItem(0);
		crew_artist.setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
	}
			
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Handle item selection
		switch (id) {
		// Opens the crew or member list for this artist; the entry is reachable only after the
		// id_info 0 response made it visible.
		case R.id.ab_crew_artist:
			Intent intent = new Intent(this, Activity_crew_artist_list.class);
			intent.putExtra("id_artist", id_artist);
			startActivity(intent);
			
			onStop();
			return true;
		// The up arrow restarts the main screen in a fresh task without the first-start flag and
		// finishes this activity, then falls through so the superclass result is returned.
		case android.R.id.home:
			Intent i = new Intent(this, Activity_main_new.class);
			i.putExtra("first_start", false);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			Intent.FLAG_ACTIVITY_CLEAR_TOP |
			Intent.FLAG_ACTIVITY_CLEAR_TASK) ;
			startActivity(i);
			
			finish();
			// weiter zu default
		default:
			return super.onOptionsItemSelected(item);
		}
	}		
	
	// Klasse um Artist Infos zu laden
		private class loadInfoArtist extends AsyncTask<Void, Void, Void> {
			/**
			 * Copied from id_info when the task is constructed, so changing id_info later does not
			 * affect a running task.
			 */
			private final int id_task = id_info; // the request this task was started for
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				
				// Building Parameters zum senden
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// JsonObject für erhaltenen Response
				json = new JSONObject();
				
				/** id_info = 0 -> Competitions, 1 -> Parts zu Competition, 2 -> Social */
				switch ( id_task ) { // Fallunterscheidung
					// Competitions request: artist id plus id_info 0 to the artist-info script.
					case 0: // Case 0 für Competitions
						params.add(new BasicNameValuePair("id_artist", String
								.valueOf(id_artist)));
						params.add(new BasicNameValuePair("id_info", String
								.valueOf(0)));

						// getting JSON Object
						json = jParser.makeHttpRequest(HOST+"vbt_get_info_artist_v1.php", "GET",
								params);

						break;
						
					// Parts request: the same script, adding the competition chosen in the list.
					case 1: // Case 1 für Parts
						params.add(new BasicNameValuePair("id_artist", String
								.valueOf(id_artist)));
						params.add(new BasicNameValuePair("id_competition", String
								.valueOf(id_competition)));
						params.add(new BasicNameValuePair("id_info", String
								.valueOf(1)));
						
						// getting JSON Object
						json = jParser.makeHttpRequest(HOST+"vbt_get_info_artist_v1.php", "GET",
								params);
						
						break;
					
					// Social request: a different script, keyed only by the artist id.
					case 2: // Case 2 für Social
						params.add(new BasicNameValuePair("id_artist", String.valueOf(id_artist)));
						
						// getting JSON Object
						json = jParser.makeHttpRequest(HOST+"vbt_get_social_artist.php", "GET", params);
						
						break;
				}
				
				Log.d("Create Response", json.toString());

				// The three reads share one try: if success is missing, message and content keep
				// their earlier values; if only content is missing, success and message are
				// already updated.
				try {
					// Checking for SUCCESS TAG
					success = json.getInt("success");
					message = json.getString("message");					
					content = json.getJSONObject("content");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
				
			}
			
			protected void onPostExecute(Void result) {
				
				switch ( id_task ) {
				// success 1 means a list of competitions, success 2 a single competition with a
				// possible qualification video; any other value changes neither view.
				case 0:
					// Sort through Arrays and get individual entries
					// Check if success
					if (success == 1) {

						listView_competitions.setVisibility(View.VISIBLE);

						try {
							
							competitions_array = content.getJSONArray("competitions");

							// The list is refilled from index 0 in response order, so row
							// positions match competitions_array.
							int competition_count = competitions_array.length();
							
							// Retrieve JSON Objects
							competitions.clear();
							
							for (int i = 0; i < competition_count; i++) {
								competition = competitions_array.getJSONObject(i);
								
								competitions.add(i, competition);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter_competitions.notifyDataSetChanged();
					}

					// For success 2 the competition name and qualification data are read from the
					// top level of the response, not from content.
					if ( success == 2 ) { // Wenn 2 -> keine Parts, lade stattdessen Video!
						
						try {
							
							name_competition = json.getString("name_competition");
							video_id_quali = json.getString("video_id_quali");
							id_quali = json.getInt("id_quali");
							
							// The qualification link only appears when the video id is non-empty.
							if (!video_id_quali.equals("")) {
								tV_quali.setVisibility(View.VISIBLE);
							}   
							
							tV_competition.setText(name_competition);
							tV_competition.setVisibility(View.VISIBLE);
							// With a single competition there is no list to go back to, so the
							// header is made unclickable.
							tV_competition.setClickable(false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					try {
						// crew and found sit at the response's top level; found 1 shows the menu
						// entry, titled Member when crew is 1 and Crew otherwise; any other found
						// value leaves it hidden.
						int crew = json.getInt("crew");
						int found = json.getInt("found");
						
						if ( found == 1 ) {
							crew_artist.setVisible(true);
							
							if ( crew == 1 ) {
								crew_artist.setTitle("Member");
							} else {
								crew_artist.setTitle("Crew");
							}
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The social request follows every competitions response, whatever its success
					// value, so links and the cover still load when no competitions came back.
					id_info = 2;
					new loadInfoArtist().execute();
				
					break;
					
				// Parts response: the competition list is swapped for a header showing the
				// competition name and year, with the parts list below it.
				case 1:
					// Sichtbarkeit für Competitions Listview
					listView_competitions.setVisibility(View.GONE);
						
					// Sichtbarkeit für Textview und Parts Listview
					tV_competition.setText(name_competition + " " + year);
					tV_competition.setVisibility(View.VISIBLE);
						
					listView_parts.setVisibility(View.VISIBLE);
											
					try {
						// The qualification link is refreshed per competition from the top-level
						// keys of this response.
						video_id_quali = json.getString("video_id_quali");
						id_quali = json.getInt("id_quali");
						
						if (!video_id_quali.equals("")) {
							tV_quali.setVisibility(View.VISIBLE);
						} 
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
						
					try {
						JSONArray parts_array;

						parts_array = content.getJSONArray("parts");

						parts.clear();
						
						// Entries are grouped in pairs: the inner loop takes i and i+1 and the
						// extra i++ makes the outer step 2; for 4 entries that gives pairs (0,1)
						// and (2,3). With 5 entries, reading index 5 throws, so only the first two
						// pairs are kept.
						int parts_number = parts_array.length();

						// immer zwei Einträge zu einem Part zusammenfassen
						for (int i = 0; i < parts_number; i++) {
							
							// A new array on each pass, because parts keeps a reference to every
							// pair added.
							part = new JSONArray();

							for (int i2 = 0; i2 < 2; i2++) {

								part.put(parts_array.get(i + i2));

							}
							i++;
							parts.add(part);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Notified outside the try, so pairs added before an error are still
						// shown.
						adapter_parts.notifyDataSetChanged();
						
					break;
					
				case 2:
					try {
					// The returned object is discarded; the call only makes the block stop when
					// the response has no content.
					json.getJSONObject("content");
					
					// Erhalte alle Links auf Social Media Seiten
					final String fb_link = content.getString("facebook"); // für Facebook
					final String gp_link = content.getString("googleplus"); // für Google Plus
					final String tw_link = content.getString("twitter"); // für Twitter
					final String yt_link = content.getString("youtube"); // für Youtube
					final String ms_link = content.getString("myspace"); // für MySpace
					final String ig_link = content.getString("instagram"); // für Instagram
					final String hp1_link = content.getString("homepage_1"); // für Homepage
					final String hp2_link = content.getString("homepage_2"); // für Homepage
					final String sh_link = content.getString("shop"); // für Shop
					
					final String em_link = content.getString("email"); // für Email
					
					// Zeige ImageViews an, falls Link vorhanden
					if (!fb_link.equals("")) { // Für Facebook
						// An icon is shown only for a non-empty link, and its listener opens that
						// link with ACTION_VIEW.
						iV_facebook.setVisibility(View.VISIBLE);
						iV_facebook.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(fb_link))); 
							}
						});
					}
					
					
					if (!gp_link.equals("")) { // Für Google Plus
						iV_googleplus.setVisibility(View.VISIBLE);
						iV_googleplus.setOnClickListener(new View.OnClickListener() {
								
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(gp_link))); 
							}
						});
					}
					
					if (!tw_link.equals("")) { // Für Twitter
						iV_twitter.setVisibility(View.VISIBLE);
						iV_twitter.setOnClickListener(new View.OnClickListener() {
								
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(tw_link))); 
							}
						});
					}
					
					if (!yt_link.equals("")) { // Für Youtube
						iV_youtube.setVisibility(View.VISIBLE);
						iV_youtube.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(yt_link))); 
							}
						});
					}
					
					if (!ms_link.equals("")) { // Für MySpace
						iV_myspace.setVisibility(View.VISIBLE);
						iV_myspace.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(ms_link))); 
							}
						});
					}
					
					if (!ig_link.equals("")) { // Für Instagram
						iV_instagram.setVisibility(View.VISIBLE);
						iV_instagram.setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(ig_link))); 
							}
						});
					}
				
					if (!hp1_link.equals("")) { // Für Homepage 1
						iV_homepage_1.setVisibility(View.VISIBLE);
						iV_homepage_1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(hp1_link))); 
							}
						});
					}
					
					if (!hp2_link.equals("")) { // Für Homepage 2
						iV_homepage_2.setVisibility(View.VISIBLE);
						iV_homepage_2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(hp2_link))); 
							}
						});
					}
							
							
					if (!sh_link.equals("")) { // Für Shop
						iV_shop.setVisibility(View.VISIBLE);
						iV_shop.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(sh_link))); 
							}
						});
					}
					
					
					if (!em_link.equals("")) { // Für Email
						iV_email.setVisibility(View.VISIBLE);
						iV_email.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The address is sent as the EXTRA_EMAIL array of an ACTION_SEND
								// intent, and a chooser lets the user pick the mail app.
								Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{em_link});
								emailIntent.setType("text/plain");
								startActivity(Intent.createChooser(emailIntent, "Email senden ..."));
							}
						});
					}
				
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// get the networkInfo
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// Runs outside the JSON try, so the cover check happens even when reading the
				// links failed.
				NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

				// Cover nur bei WLAN Verbindung herunterladen
				if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					
					DownloadCoverTask task = new DownloadCoverTask();
					// url_cover was built from the artist id in onCreate.
					task.execute(new String[] { url_cover } );
					
				}
					
					break;
			} 
		}
					
	}
					
} // Activity Ende
