/*
 * Shows one battle round between two artists. It reads the round JSON from the launching Intent,
 * fills in their names and totals, and plays the chosen artist's HR or RR video in an embedded
 * YouTube player. Every click handler writes the shared field video_id, and playVideoAtSelection
 * cues that id once the player exists. At startup a background task fetches a download URL prefix,
 * a success flag and a message from the server, then chains a second request that posts id_battle.
 * The download handlers read those fetched fields. doLayout rearranges the views whenever
 * fullscreen state or orientation changes.
 */
package goko.vbt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class Activity_video extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    //flags
    private boolean fullscreen;

    /**
     * SCREEN_ORIENTATION_SENSOR_PORTRAIT only exists from API 9 on, so older devices fall back to
     * plain portrait; the sensor variant lets the screen follow either upright direction.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    private static int year;
    private static int list;
    JSONObject json;
    JSONArray round;
    JSONObject userA;
    JSONObject userB;
    /**
     * Both server tasks use this one parser, and they never overlap: AddSeen is only started from
     * DL_mp3.onPostExecute.
     */
    JSONParser jParser = new JSONParser();
    private static final String TAG_id = "id";
    private SQLiteDatabase vbt_database;

    // Server

    private int success = 0;
    /**
     * Shown by the download handlers whenever success is not 1, including when the server request
     * has not finished yet or its reply lacked a message.
     */
    private String message = "Fehler :(";
    /**
     * Prefix joined directly with a video id to form the download link, e.g. prefix "P" and id
     * "abc" give "Pabc".
     */
    private String dl_url;
    private String HOST;
    private static String url_ftp;

    // URLs

    private static String url_get_vbt_mp3 = "http://www.youtube-mp3.org/#v=";
    /**
     * Joined with the round's battlelink value to build the link opened from tV_link_ri.
     */
    private static String url_battlelink = "http://www.rappers.in/";

    // Battle Werte

    // video_id für Standart Video
    private static String video_id = null;
    /**
     * An empty string marks "no video" for that artist and slot; every play and download handler
     * tests isEmpty() before using an id.
     */
    String video_id_HR_A = "";
    String video_id_HR_B = "";
    String video_id_RR_A = "";
    String video_id_RR_B = "";
    String name_A = null;
    String name_B = null;
    int points_A = 0;
    int points_B = 0;
    /**
     * When the round is closed, a value of 1 colours that artist's name green and any other value
     * red.
     */
    int next_A = 0;
    int next_B = 0;
    int id_artist_A;
    int id_artist_B;
    /**
     * Both come from the Intent with default 0. They pick the wording of the "no video" toasts and
     * decide whether the RR buttons are usable.
     */
    private int active;
    private int closed;
    private int id_battle;
    private String battlelink;
    private int database_id;
    private int round_int;
    private int RR;

    private MenuItem comment;
    private ScrollView sV_video;
    private RelativeLayout rR_RR;
    private LinearLayout lL_video, lL_video_ground, lL_layout;
    private Context context = this;
    /**
     * Becomes true once ytpv.initialize has been called, so the handlers start the player at most
     * once.
     */
    private boolean first_start = false;
    /**
     * Stays null until onInitializationSuccess, so playVideoAtSelection does nothing before the
     * player is ready.
     */
    private YouTubePlayer ytp;
    private TextView user_A, user_B, total_A, total_B, hr_A, rr_A, hr_B, rr_B, dl_hr_A, dl_rr_A, dl_hr_B, dl_rr_B, tV_link_ri;
    private YouTubePlayerView ytpv;

    //******************************************************************************************************************************************************
    // onCreate, Initialision, DL + Comment

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before every findViewById call below, because the views only exist after the
        // layout is inflated.
        setContentView(R.layout.activity_video_test);

        // Base URL that both server scripts are appended to in DL_mp3 and AddSeen.
        HOST = context.getResources().getString(R.string.HOST);

        //********************************************************************************************************************************************************************************

        //AdView

        AdView adLayout = (AdView) findViewById(R.id.adView);
        adLayout.loadAd(new AdRequest.Builder().build());

        //********************************************************************************************************************************************************************************

        new DL_mp3().execute();

        // getActionBar is only available from Honeycomb (API 11), so older devices get no up
        // button.
        if (Build.VERSION.SDK_INT > 10) {

            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // LinearLayouts

        lL_video = (LinearLayout) findViewById(R.id.lL_video);
        lL_video_ground = (LinearLayout) findViewById(R.id.lL_video_ground);
        lL_layout = (LinearLayout) findViewById(R.id.lL_layout);
        lL_video.setVisibility(View.GONE);

        sV_video = (ScrollView) findViewById(R.id.sV_video);
        rR_RR = (RelativeLayout) findViewById(R.id.RL_RR);

        // YouTube

        ytpv = (YouTubePlayerView) findViewById(R.id.youtubeplayer);

        // Spieler 1

        user_A = (TextView) findViewById(R.id.tV_user_A);
        user_B = (TextView) findViewById(R.id.tV_user_B);
        total_A = (TextView) findViewById(R.id.tV_total_A);
        total_B = (TextView) findViewById(R.id.tV_total_B);
        hr_A = (TextView) findViewById(R.id.tV_hr_1);
        hr_B = (TextView) findViewById(R.id.tV_hr_2);
        dl_hr_A = (TextView) findViewById(R.id.tV_dl_hr_1);
        dl_hr_B = (TextView) findViewById(R.id.tV_dl_hr_2);
        rr_A = (TextView) findViewById(R.id.tV_rr_1);
        rr_B = (TextView) findViewById(R.id.tV_rr_2);
        dl_rr_A = (TextView) findViewById(R.id.tV_dl_rr_1);
        dl_rr_B = (TextView) findViewById(R.id.tV_dl_rr_2);
        tV_link_ri = (TextView) findViewById(R.id.tV_link_ri);

        // Bundles auslesen (Intents von anderen Activitys)

        Intent intent = getIntent();

        database_id = intent.getIntExtra("number", 0);

        String round_string = intent.getStringExtra("round");
        active = intent.getIntExtra("active", 0);
        closed = intent.getIntExtra("closed", 0);
        // Only a value of exactly 1 loads the RR ids and shows the RR section; every other value
        // hides it.
        RR = intent.getIntExtra("RR", 0);

        try {

            // The round array holds artist A at index 0 and artist B at index 1. id_battle and
            // battlelink are read from A only. If any lookup throws, every field after it keeps
            // its initial value: "" for the video ids (no video), null for other strings, 0 for
            // ints.
            round = new JSONArray(round_string);
            userA = round.getJSONObject(0);
            userB = round.getJSONObject(1);

            video_id_HR_A = userA.getString("yt_link_HR");
            video_id_HR_B = userB.getString("yt_link_HR");

            // Without RR the RR section is hidden and the RR ids stay empty.
            if(RR == 1){

                video_id_RR_A = userA.getString("yt_link_RR");
                video_id_RR_B = userB.getString("yt_link_RR");
            }
            else{

                rR_RR.setVisibility(View.GONE);
            }

            name_A = userA.getString("name_artist");
            name_B = userB.getString("name_artist");
            points_A = userA.getInt("total");
            points_B = userB.getInt("total");
            next_A = userA.getInt("next");
            next_B = userB.getInt("next");
            id_artist_A = userA.getInt("id_artist");
            id_artist_B = userB.getInt("id_artist");
            id_battle = userA.getInt("id_battle");
            battlelink = userA.getString("battlelink");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // erst HR von User A wird angezeigt

        video_id = video_id_HR_A;

        // If parsing threw before video_id_HR_A was read, the id is still "" and this branch runs.
        // The toast wording depends on state: active 0 with closed 0 gives the "not yet uploaded"
        // text, and every other combination gives the plain "no video" text.
        if (video_id.equals("")) {

            if (active == 0 && closed == 0) {

                Toast.makeText(getApplication(), name_A + " hat noch kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(getApplication(), name_A + " hat kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
            }
        } else {

            // YouTube aktivieren

            ytpv.initialize(DeveloperKey.DEVELOPER_KEY, (YouTubePlayer.OnInitializedListener) context);
            // Only A's HR video starts the player here. If A has none, the first HR B or RR
            // handler that finds a video does the initialize, and its video_id is what
            // onInitializationSuccess then cues.
            first_start = true;
        }

        // Spieler 1

        user_A.setText(name_A);
        total_A.setText(String.valueOf(points_A));

        // The green and red colouring only applies to closed rounds; in open rounds the names keep
        // their layout colour.
        if(closed == 1){
            if(next_A == 1){

                user_A.setTextColor(Color.parseColor("#669900"));
            } else{

                user_A.setTextColor(Color.parseColor("#CC0000"));
            }
        }

        user_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the artist's id and name to the artist screen. If parsing failed, these
                // carry 0 and null.
                Intent in = new Intent(context, Activity_artist.class);
                in.putExtra("id_artist", id_artist_A);
                in.putExtra("name_artist", name_A);
                startActivity(in);
                onStop();
            }
        });

        user_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, Activity_artist.class);
                in.putExtra("id_artist", id_artist_B);
                in.putExtra("name_artist", name_B);
                startActivity(in);
                onStop();
            }
        });


        // Spieler 2

        user_B.setText(name_B);
        total_B.setText(String.valueOf(points_B));

        if(closed == 1){
            if(next_B == 1){

                user_B.setTextColor(Color.parseColor("#669900"));
            } else{

                user_B.setTextColor(Color.parseColor("#CC0000"));
            }
        }

        //********************************************************************************************************************************************************************************

        context = this;

        // Anwählen des Standart HR (A)

        hr_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No initialize guard is needed in this handler. video_id_HR_A never changes after
                // onCreate, and when it is non-empty onCreate already started the player.
                video_id = video_id_HR_A;

                if (video_id_HR_A.isEmpty()) {

                    if (active == 0 && closed == 0) {

                        Toast.makeText(getApplication(), name_A + " hat noch kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(getApplication(), name_A + " hat kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    user_A.setText(String.valueOf(name_A));
                    total_A.setText(String.valueOf(points_A));
                    playVideoAtSelection();
                }
            }
        });

        dl_hr_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is stored before the empty check, so video_id can hold "" after this
                // click even though nothing is played.
                video_id = video_id_HR_A;

                if (video_id_HR_A.isEmpty()) {

                    Toast.makeText(getApplication(), "Keine MP3 verfügbar!", Toast.LENGTH_SHORT).show();
                } else {

                    // success only becomes 1 after DL_mp3 has parsed the server reply; before
                    // that, or on a failed reply, the toast shows message instead of opening the
                    // link.
                    if (success == 1) {

                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(dl_url + video_id)));
                    } else {

                        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //********************************************************************************************************************************************************************************

        dl_hr_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                video_id = video_id_HR_B;

                if (video_id_HR_B.isEmpty()) {

                    Toast.makeText(getApplication(), "Keine MP3 verfügbar!", Toast.LENGTH_SHORT).show();
                } else {

                    if (success == 1) {

                        // Opens the download link in whatever app handles ACTION_VIEW for that
                        // URI, typically a browser.
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(dl_url + video_id)));
                    } else {

                        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Anwählen des Standart HR (B)

        hr_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                video_id = video_id_HR_B;

                if (video_id_HR_B.isEmpty()) {

                    if (active == 0 && closed == 0) {

                        Toast.makeText(getApplication(), name_B + " hat noch kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(getApplication(), name_B + " hat kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    user_B.setText(String.valueOf(name_B));
                    total_B.setText(String.valueOf(points_B));
                    // Here the order matters. When the player does not exist yet, this cue is a
                    // no-op, and the initialize below later cues the same video_id from
                    // onInitializationSuccess.
                    playVideoAtSelection();

                    // Needed because A may have had no HR video, in which case onCreate never
                    // initialized the player.
                    if (!first_start) {

                        ytpv.initialize(DeveloperKey.DEVELOPER_KEY, (YouTubePlayer.OnInitializedListener) context);
                        first_start = true;
                    }
                }
            }
        });

        //********************************************************************************************************************************************************************************

        // Anwählen des Standart RR

        if(RR ==1){

            // RR is locked while active is below 2, except when active is 0 and closed is 1. For
            // example, active 1 gives disabled, active 0 with closed 1 gives enabled, and active 2
            // gives enabled. In the disabled branch no click listeners are attached at all.
            if (active < 2 && !(active == 0 && closed == 1)) {

                rr_A.setEnabled(false);
                rr_B.setEnabled(false);

                dl_rr_A.setEnabled(false);
                dl_rr_B.setEnabled(false);
            }else{

                rr_A.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        video_id = video_id_RR_A;

                        if (video_id_RR_A.isEmpty()) {

                            // The RR wording uses a different test than HR: only active 2 with
                            // closed 0 gets the "not yet uploaded" text.
                            if (active == 2 && closed == 0) {

                                Toast.makeText(getApplication(), name_A + " hat noch kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(getApplication(), name_A + " hat kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            user_A.setText(String.valueOf(name_A));
                            total_A.setText(String.valueOf(points_A));
                            playVideoAtSelection();

                            // Same lazy start as the HR B handler: the first RR click with a video
                            // starts the player when no earlier click has.
                            if (!first_start) {

                                ytpv.initialize(DeveloperKey.DEVELOPER_KEY, (YouTubePlayer.OnInitializedListener) context);
                                first_start = true;
                            }
                        }
                    }
                });

                //*****************************************************************************************************************************************************************************

                dl_rr_A.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        video_id = video_id_RR_A;

                        if (video_id_RR_A.isEmpty()) {

                            Toast.makeText(getApplication(), "Keine MP3 verfügbar!", Toast.LENGTH_SHORT).show();
                        } else {

                            if (success == 1) {

                                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(dl_url + video_id)));
                            } else {

                                Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                //*****************************************************************************************************************************************************************

                dl_rr_B.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        video_id = video_id_RR_B;

                        if (video_id_RR_B.isEmpty()) {

                            Toast.makeText(getApplication(), "Keine MP3 verfügbar!", Toast.LENGTH_SHORT).show();
                        } else {

                            if (success == 1) {

                                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(dl_url + video_id)));
                            } else {

                                Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                //*******************************************************************************************************************************************************************************

                rr_B.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        video_id = video_id_RR_B;

                        if (video_id_RR_B.isEmpty()) {

                            if (active == 2 && closed == 0) {

                                Toast.makeText(getApplication(), name_B + " hat noch kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(getApplication(), name_B + " hat kein Video hochgeladen!", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            user_B.setText(String.valueOf(name_B));
                            total_B.setText(String.valueOf(points_B));
                            playVideoAtSelection();

                            if (!first_start) {

                                ytpv.initialize(DeveloperKey.DEVELOPER_KEY, (YouTubePlayer.OnInitializedListener) context);
                                first_start = true;
                            }
                        }
                    }
                });
            }
        }

        //*********************************************************************************************************************************************************************************

        tV_link_ri.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url_battlelink + battlelink)));
            }
        });

        //********************************************************************************************************************************************************************************

        doLayout();
    }

    /**
     * Called when the YouTube service cannot start the player; the toast asks the user to install
     * or update the YouTube app, and ytp stays null.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0,
                                        YouTubeInitializationResult arg1) {

        // This just displays a Toast error message.

        Toast.makeText(this, "Initialisierung fehlgeschlagen: \n YouTube-App installieren bzw. updaten", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        ytp = player;
        // FULLSCREEN_FLAG_CUSTOM_LAYOUT makes the player report fullscreen changes to onFullscreen
        // instead of arranging the screen itself, so doLayout takes over the layout.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);

        // The flags are read, extended with OR and written back, so the CUSTOM_LAYOUT flag set
        // above is kept. The result is CUSTOM_LAYOUT combined with ALWAYS_FULLSCREEN_IN_LANDSCAPE.
        int controlFlags = ytp.getFullscreenControlFlags();
        setRequestedOrientation(PORTRAIT_ORIENTATION);
        controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        ytp.setFullscreenControlFlags(controlFlags);

        // A restored player resumes its own video, so only a fresh player gets the currently
        // selected video_id cued.
        if (!wasRestored) {

            playVideoAtSelection();
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {

        return ytpv;
    }

    /**
     * cueVideo loads the video's thumbnail and prepares playback but does not start playing; the
     * user starts it.
     */
    private void playVideoAtSelection() {

        if (ytp != null) {

            ytp.cueVideo(video_id);
        }
    }

    private void doLayout() {


        // The cast assumes the player's parent is a LinearLayout; any other parent would throw
        // ClassCastException here.
        LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) ytpv.getLayoutParams();


        // Fullscreen lets the player fill the screen and hides the panel with names and buttons.
        if (fullscreen) {

            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lL_video_ground.setVisibility(View.GONE);
        } else {

            lL_video_ground.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams otherViewsParams = lL_video_ground.getLayoutParams();

            // In landscape, the player and the panel sit side by side in a horizontal lL_layout,
            // and the player's width 0 with weight 1 gives it the space left over. In portrait
            // they stack vertically with the player at full width.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                otherViewsParams.width = 0;
                playerParams.width = 0;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                otherViewsParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.weight = 1;
                lL_layout.setOrientation(LinearLayout.HORIZONTAL);
            } else {

                otherViewsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                playerParams.weight = 0;
                otherViewsParams.height = 0;
                lL_layout.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {

        // the player goes in or out of fullscreen
        fullscreen = isFullscreen;
        // Called by the player through the custom layout flag; without this call the views would
        // keep their old sizes after entering or leaving fullscreen.
        doLayout(); // update layout to reflect new state
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reruns doLayout so the landscape or portrait branch matches the new configuration.
        doLayout();   // update layout to reflect new orientation
    }

    //******************************************************************************************************************************************************************************************
    // onCreate Menü

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Auswahl Kommentieren

        getMenuInflater().inflate(R.menu.comment, menu);
        // Keeps the first item of the inflated comment menu.
        comment = menu.getItem(0);

        return true;
    }

    //******************************************************************************************************************************************************************************************
    // Menü Klick Aktionen

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Klick Aktionen der Menü Buttons

        switch (item.getItemId()) {

            // The up button returns to the main screen that matches the API level: the new one
            // from API 11, the older one below that.
            case android.R.id.home:

                Intent intent;

                // Honeycomb und neuer
                if (Build.VERSION.SDK_INT > 10) {

                    intent = new Intent(getApplicationContext(), Activity_main_new.class);
                }
                // ältere Geräte
                else {

                    intent = new Intent(getApplicationContext(), Activity_main_oldDevices.class);
                }

                // Daten werden an Main übertragen

                intent.putExtra("first_start", false);

                // CLEAR_TASK together with NEW_TASK discards the current back stack, so the main
                // screen starts as the only activity. finish() then closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();

                break;

            case R.id.comment:

                // The comment screen receives round_int and the id_battle parsed from the round.
                Intent intent_comment = new Intent(this, Activity_comment.class);
                intent_comment.putExtra("round", round_int);
                intent_comment.putExtra("id_battle", id_battle);

                startActivity(intent_comment);
                onStop();
        }

        return true;
    }

    //******************************************************************************************************************************************************************************************
    // Gets MP3-Downloadlink from Server

    class DL_mp3 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Runs off the main thread and posts an empty parameter list to the download script. It
         * only assigns fields; the UI reads them later when a download button is clicked.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            json = jParser.makeHttpRequest(HOST + "dl_mp3_youtube.php", "POST", params);

            try {

                // The fields are read in this order, so a reply without dl_url leaves success at 0
                // and message at its default, and every download click then just shows that toast.
                dl_url = json.getString("dl_url");
                success = json.getInt("success");
                message = json.getString("message");
            } catch (JSONException je) {

                je.printStackTrace();
            }

            return null;
        }

        /**
         * onPostExecute runs on the main thread, so it cannot run before onCreate returns. By then
         * id_battle has been read from the round, and AddSeen sends that value.
         */
        @Override
        protected void onPostExecute(Void unused) {

            // add seen at server
            new AddSeen().execute();
        }
    }

    // add seen at server

    class AddSeen extends AsyncTask<String, String, String> {

        /**
         * Posts id_battle to the add-seen script and ignores the reply; nothing in this screen
         * depends on its result.
         */
        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id_battle", String.valueOf(id_battle)));

            jParser.makeHttpRequest(HOST + "vbt_add_seen.php", "POST", params);

            return null;
        }
    }
}
