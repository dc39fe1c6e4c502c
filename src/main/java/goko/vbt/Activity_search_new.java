/*
 * Searches either the rounds of one competition or artists by a typed term, and shows the hits in
 * one of two lists. The search button checks the input and the connection, installs the item click
 * handlers, hides both lists and starts loadSearchRounds. That task shows a blocking progress
 * dialog and sends the term with a mode code derived from the radio buttons. On return it fills
 * either the parts list or the artists list and re-enables the button. Without a competition id
 * the round option is disabled, so only artist search can be chosen. Picking a part opens the
 * video screen, and picking an artist opens the artist screen.
 */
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_search_new extends Activity implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    JSONArray data = null;

    // Progress Dialog
    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();

    /**
     * Each entry is a two-element array built from consecutive elements of the server's parts
     * array; the first element carries the active, closed and RR values read on a tap.
     */
    private ArrayList<JSONArray> parts;
    private JSONArray part;

    /**
     * Backing list of adapter_artists, refilled in place by onPostExecute so the adapter keeps its
     * reference.
     */
    private ArrayList<JSONObject> artists;
    private JSONObject artist;
    private JSONArray artists_array;

    private RadioGroup rG_search;
    private RadioButton rB_round;
    private RadioButton rB_artist;

    private ListView listView_parts;
    private ListViewAdapter_Parts adapter_parts;

    private ListView listView_artists;
    private ListViewAdapter_Artists adapter_artists;

    private Button button_search;
    private EditText editText_search;


    private int success = 0;
    private JSONObject content = new JSONObject();

    private String message;
    private String HOST;

    private int closed;
    private int active;
    private int RR;
    private int id_competition;

    Context context;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        if (Build.VERSION.SDK_INT > 10) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // 0 means no competition was given: round search is then disabled below, and an artist
        // search sends mode 2 instead of 1.
        id_competition = intent.getIntExtra("id_competition", 0);

        button_search = (Button) findViewById(R.id.b_search);
        editText_search = (EditText) findViewById(R.id.eT_search);

        context = this;

        HOST = context.getResources().getString(R.string.HOST);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open on entry; the search button hides it again before searching.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        rG_search = (RadioGroup) findViewById(R.id.rG_search);

        rB_round = (RadioButton) findViewById(R.id.rB_round);
        rB_artist = (RadioButton) findViewById(R.id.rB_artist);

        // Round search is the default; the block below overrides it when there is no competition.
        rB_round.setChecked(true);

        listView_parts = (ListView) findViewById(R.id.lV_parts);
        listView_artists = (ListView) findViewById(R.id.lV_artists);

        parts = new ArrayList<>();
        adapter_parts = new ListViewAdapter_Parts(context, R.layout.list_item_part, parts);
        listView_parts.setAdapter(adapter_parts);


        artists = new ArrayList<>();
        adapter_artists = new ListViewAdapter_Artists(context, R.layout.list_item_artist, artists);
        listView_artists.setAdapter(adapter_artists);

        if(id_competition == 0) {
            rB_round.setEnabled(false);
            rB_round.setChecked(false);
            rB_artist.setChecked(true);
        }

        button_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);

                ConnectionDetector cd = new ConnectionDetector(context);

                // Check if Internet present
                Boolean isInternetPresent = cd.isConnectingToInternet();

                // An empty term sends nothing and only shows a toast asking for input.
                if(editText_search.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "Du solltest zum Suchen was eingeben..", Toast.LENGTH_SHORT).show();
                    button_search.setEnabled(true);
                }
                else if (!isInternetPresent){
                    // Without a connection only the dialog appears; the lists and button keep
                    // their current state.
                    showAlertDialog(context, "Keine Verbindung zum Internet", "Überprüfe deine Internetverbindung!", false);
                }
                else{
                    // Handlers are installed on each search. They read parts and artists at tap
                    // time, so they always act on the latest results.
                    listView_parts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent in = new Intent(getApplicationContext(), Activity_video.class);

                            // The whole two-element part goes along as its JSON text under round.
                            // If any of the three keys is missing, the extras after it are
                            // skipped, but the video screen still starts.
                            in.putExtra("round", String.valueOf(parts.get(position)));

                            try {
                                JSONArray part = parts.get(position);
                                JSONObject infos = part.getJSONObject(0);
                                in.putExtra("active", infos.getInt("active"));
                                in.putExtra("closed", infos.getInt("closed"));
                                in.putExtra("RR", infos.getInt("RR"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            startActivity(in);
                            onStop();
                        }
                    });

                    listView_artists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent in = new Intent(getApplicationContext(), Activity_artist.class);

                            JSONObject artist_info = artists.get(position);

                            try {
                                // A missing id_artist skips name_artist too; the artist screen is
                                // started in any case.
                                in.putExtra("id_artist", artist_info.getInt("id_artist"));
                                in.putExtra("name_artist", artist_info.getString("name_artist"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            startActivity(in);
                            onStop();

                        }
                    });



                    // Both lists stay hidden until the answer arrives; onPostExecute then shows
                    // only the one matching the mode.
                    listView_parts.setVisibility(View.GONE);
                    listView_artists.setVisibility(View.GONE);

                    new loadSearchRounds().execute();

                    // Disabled while the request runs; onPostExecute re-enables it at the end of
                    // every outcome.
                    button_search.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button


            case android.R.id.home:

                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(getApplicationContext(), Activity_main_new.class);
                } else {
                    intent = new Intent(getApplicationContext(), Activity_main_oldDevices.class);
                }
                intent.putExtra("first_start", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        |Intent.FLAG_ACTIVITY_CLEAR_TOP
                        |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

        }
        return true;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {


    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {


    }


    /**
     * The single Schließen button has an empty handler, so pressing it only dismisses the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        alertDialog.setButton("Schließen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    private class loadSearchRounds extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... arg0) {

            String search = editText_search.getText().toString();

            // Building Parameters
            List<NameValuePair> params = new ArrayList<>();

            // Mode code: 0 searches rounds, 1 searches artists within the given competition, and 2
            // searches artists without one. For example, with artist checked and id_competition 0,
            // the request carries id_radiobutton=2.
            if(rB_round.isChecked()){
                params.add(new BasicNameValuePair("id_radiobutton", String. valueOf(0)));
            }
            else{
                if(id_competition == 0){
                    params.add(new BasicNameValuePair("id_radiobutton", String. valueOf(2)));
                }
                else{
                    params.add(new BasicNameValuePair("id_radiobutton", String. valueOf(1)));
                }

            }

            params.add(new BasicNameValuePair("search", search));

            // Always sent, as 0 when no competition was given.
            params.add(new BasicNameValuePair("id_competition", String. valueOf(id_competition)));

            // getting JSON from URL
            JSONObject json = jParser.makeHttpRequest(HOST + "vbt_get_search_v2.php", "GET", params);

            Log.d("Create Response", json.toString());

            try {

                // A missing key skips the rest of this block and counts as a failure, so the
                // lists are emptied.
                success = json.getInt("success");

                message = json.getString("message");

                // When any of the three keys is missing, success is forced to 0 in the catch, so
                // onPostExecute takes the clearing branch.
                content = json.getJSONObject("content");

            } catch (JSONException e) {
                e.printStackTrace();
                success = 0;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // pDialog was created and shown in onPreExecute, which runs before this method, so it
            // is set here.
            pDialog.dismiss();

            if(success == 1) {

                // The mode is read from the radio button again at this point, so the list that
                // gets filled follows the current selection.
                if(rB_round.isChecked()) {

                    listView_parts.setVisibility(View.VISIBLE);

                    try {
                        JSONArray parts_array = content.getJSONArray("parts");

                        parts.clear();

                        // Elements are taken in pairs: i and i+1 form one part, and the extra i++
                        // together with the loop's own step moves to the next pair. For example, a
                        // 6-element array gives parts [0,1], [2,3] and [4,5]. With an odd length,
                        // the last get(i+1) throws, and the catch keeps the parts built so far.
                        for (int i = 0; i < parts_array.length(); i++) {

                            part = new JSONArray();
                            for(int j = 0; j < 2; j++){
                                part.put(parts_array.get(i+j));
                            }
                            i++;
                            parts.add(part);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called after the catch as well, so a partly built list is still shown.
                    adapter_parts.notifyDataSetChanged();

                }
                else {
                    listView_artists.setVisibility(View.VISIBLE);

                    try {
                        artists_array = content.getJSONArray("artists");

                        int artist_count = artists_array.length();

                        artists.clear();

                        for (int i = 0; i < artist_count; i++) {

                            artist = artists_array.getJSONObject(i);
                            // artists was just cleared, so index i equals its size and each add
                            // appends in server order.
                            artists.add(i, artist);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter_artists.notifyDataSetChanged();
                }
            }
            else{
                // On failure both lists are emptied and stay hidden, so no earlier results remain
                // on screen.
                parts.clear();
                artists.clear();
                adapter_parts.notifyDataSetChanged();
                adapter_artists.notifyDataSetChanged();
            }
            button_search.setEnabled(true);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created fresh for each search and not cancelable, so the user waits until
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(Activity_search_new.this);
            pDialog.setMessage("Es wird gesucht..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }
}
