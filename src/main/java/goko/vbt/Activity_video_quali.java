/*
 * Shows one YouTube video, whose id comes from the launching intent, together with the artist's
 * name and a download link. onCreate starts DL_mp3, which fetches a download prefix, a success
 * flag and a message from the server into fields. When it finishes, it starts AddSeen to report a
 * view of id_quali. If the id is non-empty, the player view is initialized with the activity
 * itself as listener; on success the video is cued and the activity takes over the fullscreen
 * layout. onFullscreen and onConfigurationChanged both call doLayout, which arranges the player
 * and the info panel from the fullscreen field and the current orientation.
 */
package goko.vbt;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_video_quali extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,
YouTubePlayer.OnFullscreenListener {

	/**
	 * API levels below 9 get the fixed portrait constant; 9 and up get sensor portrait, which
	 * allows either upright direction.
	 */
	private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < 9 
			? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

	private YouTubePlayer ytp;
	private YouTubePlayerView ytpv ;
	private LinearLayout lL_layout;
	private LinearLayout lL_video_ground;
	private TextView tV_link_dl;
	private TextView user;
	/**
	 * Set only by onFullscreen and read by doLayout, so a layout pass always uses the player's
	 * latest fullscreen state.
	 */
	private boolean fullscreen;
	/**
	 * The current video id of this screen.
	 */
	private String video_id = null;
	private static String url_ftp;
	private String name_user;
	private int id_artist;
	private static int year;
	private static int list;
	private String dl_url;
	private MenuItem comment;
	private static String url_get_vbt_mp3 = "http://www.youtube-mp3.org/#v=";
	private String HOST;

	/**
	 * Shared by DL_mp3 and AddSeen; the two tasks run one after the other, never together.
	 */
	JSONParser jParser = new JSONParser();
	JSONObject json;
	JSONArray round;
	private static final String TAG_id = "id";
	/**
	 * Stays 0 until DL_mp3 reads a success value, and the download link opens a URL only when it
	 * is 1.
	 */
	private int success = 0;
	/**
	 * Shown by the download link until DL_mp3 replaces it with the server's message.
	 */
	private String message = "Fehler :(";
	private int id_quali;

	String video_id_quali  = null;
	/**
	 * Holds the activity so that code inside the anonymous listeners can use it as a Context and
	 * as the player's init listener.
	 */
	private Context context = this;
	private boolean first_start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_quali);
		HOST = context.getResources().getString(R.string.HOST);

		// Runs even when the video id is empty, so the seen report from AddSeen is posted once
		// DL_mp3 completes, whatever the player does.
		new DL_mp3().execute();
		
		// getActionBar is used only above API 10; older devices go without the Up button.
		if (Build.VERSION.SDK_INT > 10){
			ActionBar ab = getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
		}

		lL_layout = (LinearLayout) findViewById(R.id.lL_layout);
		lL_video_ground = (LinearLayout) findViewById(R.id.lL_video_ground);		
		tV_link_dl = (TextView) findViewById(R.id.tV_link_dl);
		user = (TextView) findViewById(R.id.tV_user);

		Intent i = getIntent();
		String video_id_quali = i.getStringExtra("video_id_quali");
		// Both ids default to 0 when the intent lacks them.
		id_quali = i.getIntExtra("id_quali", 0);
		id_artist = i.getIntExtra("id_artist", 0);
		name_user = i.getStringExtra("name_artist");

		user.setText(name_user);

		video_id = video_id_quali;

		// With an empty id the player is never initialized, so ytpv and ytp stay null and no video
		// is cued.
		if(video_id.equals("")){
			Toast.makeText(getApplication(), "Quali wurde gelöscht oder sonstiger Fehler :/", Toast.LENGTH_SHORT).show();
		} else {
			ytpv = (YouTubePlayerView) findViewById(R.id.youtubeplayer);
			// The result returns through onInitializationSuccess or onInitializationFailure on
			// this activity.
			ytpv.initialize(DeveloperKey.DEVELOPER_KEY, (YouTubePlayer.OnInitializedListener) context);
			first_start = true;
		}
		context = this;

		tV_link_dl.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// The link is the server-supplied dl_url prefix followed by the video id. dl_url
				// is filled by DL_mp3; until it has succeeded, its message is shown.
				if (success == 1) {
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
							.parse(dl_url+video_id)));
				} else {
					Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});

		user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(context, Activity_artist.class);
				in.putExtra("id_artist", id_artist);
				in.putExtra("name_artist", name_user);
				startActivity(in);
				onStop();
			}
		});
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult e) {
		Toast.makeText(this, "Initialisierung fehlgeschlagen: \n YouTube-App installieren bzw. updaten" , Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		ytp = player;
		// FULLSCREEN_FLAG_CUSTOM_LAYOUT makes the player leave the fullscreen layout to the app,
		// which is why onFullscreen calls doLayout.
		ytp.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		ytp.setOnFullscreenListener(this);
		// The flags are read back after the custom-layout flag is added, so OR-ing in
		// ALWAYS_FULLSCREEN_IN_LANDSCAPE keeps both set.
		int flag = ytp.getFullscreenControlFlags();
		setRequestedOrientation(PORTRAIT_ORIENTATION);
		flag |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
		ytp.setFullscreenControlFlags(flag);
		// A restored player already holds its own video state, so the video is cued only on a
		// fresh initialization.
		if (!wasRestored) {
			playVideoAtSelection();
		}
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		fullscreen = isFullscreen;
		doLayout();
	}

	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return ytpv;
	}

	private void playVideoAtSelection() {
		if (ytp != null) {
			// cueVideo loads the video and its thumbnail without starting playback.
			ytp.cueVideo(video_id);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		doLayout();
	}

	/**
	 * Changes the existing layout params objects in place.
	 */
	private void doLayout() {
		LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) ytpv.getLayoutParams();

		// In fullscreen the player fills the parent and the info panel is removed from the layout
		// entirely.
		if (fullscreen) {
			playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			lL_video_ground.setVisibility(View.GONE);
		} else {
			lL_video_ground.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams otherViewsParams = lL_video_ground.getLayoutParams();

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				// In landscape both widths are 0 and the player has weight 1, so in the horizontal
				// layout the two sit side by side and share the width by weight.
				otherViewsParams.width = 0;
				playerParams.width = 0;
				playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				otherViewsParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				playerParams.weight = 1;
				lL_layout.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				// In portrait both are full width, stacked vertically, with the player sized to
				// its content and the panel's height set to 0.
				otherViewsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				playerParams.weight = 0;
				otherViewsParams.height = 0;
				lL_layout.setOrientation(LinearLayout.VERTICAL);
			}
		}
	}

	/**
	 * POSTs with no parameters and reads three keys in order. A missing key throws and leaves
	 * later fields unchanged: without "dl_url", success stays 0 and message keeps its default.
	 */
	class DL_mp3 extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();    

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();    
			json = jParser.makeHttpRequest(HOST+"dl_mp3_youtube.php", "POST", params);
			try {
				dl_url = json.getString("dl_url");
				success = json.getInt("success");
				message = json.getString("message");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the request, so the seen report is sent only after the
			// download-info request has returned.
			new AddSeen().execute();
		}
	}

	/**
	 * Sends id_quali as a string parameter; the server's reply is ignored.
	 */
	class AddSeen extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id_quali", String.valueOf(id_quali)));
			jParser.makeHttpRequest(HOST+"vbt_add_seen_quali.php","POST", params);
			return null;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment, menu);
		// The first item of the comment menu is hidden on this screen.
		comment = menu.getItem(0);
		comment.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only Up is handled; every other item is also reported as consumed by returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent;
			// Returns to the main screen that matches the API level. The clear-task flags make it
			// the new root of a fresh task, and finish ends this activity.
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(getApplicationContext(), Activity_main_new.class);
			} else {
				intent = new Intent(getApplicationContext(), Activity_main_oldDevices.class);
			}
			intent.putExtra("first_start", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}
}
