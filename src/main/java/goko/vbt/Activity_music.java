/*
 * Shows the downloadable music of one artist in a list. The artist id comes from the launching
 * intent, and each time the screen resumes, a background task fetches that artist's collection
 * from the server. The task's doInBackground stores the response's success value and content
 * object in activity fields. Its onPostExecute, back on the UI thread, reads those fields and
 * either closes the screen or copies the entries into the list the adapter shares. Tapping an
 * entry opens its download link in another app, and the Up button returns to the main screen.
 */
package goko.vbt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

public class Activity_music extends Activity {


    JSONParser jParser = new JSONParser();


    /**
     * Script path relative to the HOST string resource; the two are joined in doInBackground to
     * form the request URL.
     */
    private static String url_get_music = "vbt_get_artist_music.php";

    private static final String TAG_SUCCESS = "success";

    private String message;
    private int success;
    /**
     * Backing list shared with adapter_music; GetMusic clears and refills it in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<JSONObject> collection;
    private JSONObject music;
    private JSONObject content = new JSONObject();

    Context context;
    private ListView listView_music;
    private ListViewAdapter_Music adapter_music;
    private String HOST;
    private int id_artist;


    private Menu optionsMenu;
    MenuItem refreshItem;
    Dialog protectDialog;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_music);

        Intent intent = getIntent();
        // Sent as the id_artist query parameter; 136 is used when the launching intent carries no
        // such extra.
        id_artist = intent.getIntExtra("id_artist", 136);

        context = this;

        HOST = context.getResources().getString(R.string.HOST);

        // getActionBar exists only from API level 11 on, so the Up arrow is enabled only above
        // level 10.
        if (Build.VERSION.SDK_INT > 10) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }


        listView_music = (ListView) findViewById(R.id.lV_music);
        collection = new ArrayList<>();

        adapter_music = new ListViewAdapter_Music(context, R.layout.list_item_music, collection);
        listView_music.setAdapter(adapter_music);

        listView_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes collection directly, because the adapter shows exactly the
                // objects held in that list.
                JSONObject link_obj = collection.get(position);

                try {
                    // A missing dl_link key throws here, which leads to the error toast instead of
                    // starting an activity.
                    String link = link_obj.getString("dl_link");
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Fehler - Komm später wieder.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on every resume, including a return from the opened link, so the list is fetched
        // again each time; without a connection the screen closes at once.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check if Internet present
        Boolean isInternetPresent = cd.isConnectingToInternet();


        if (isInternetPresent) {
            new GetMusic().execute();
        } else {
            // Internet Connection is not present
            Toast.makeText(context, "Keine Internetverbindung", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button


            case android.R.id.home:

                // The main screen class follows the same API level split as the action bar.
                // CLEAR_TASK together with NEW_TASK starts it in a fresh task, and finish then
                // ends this screen.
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
        // Every item, handled or not, is reported as consumed.
        return true;
    }




    class GetMusic extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // getting JSON from URL
            List<NameValuePair> params = new ArrayList<>();

            String url = HOST + url_get_music;

            params.add(new BasicNameValuePair("id_artist", String. valueOf(id_artist)));

            JSONObject json = jParser.makeHttpRequest(url, "GET", params);

            Log.d("Create Response", json.toString());

            try {

                // If success is missing, the catch skips reading message and content, so content
                // keeps its previous value (an empty object on the first run).
                success = json.getInt(TAG_SUCCESS);

                message = json.getString("message");

                content = json.getJSONObject("content");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {

            // Only 0 closes the screen with a toast; any other value is treated as having a
            // collection to show.
            if(success == 0){

                Toast.makeText(context, "(noch) nichts da", Toast.LENGTH_LONG).show();
                Activity_music.this.finish();
            }
            else {

                try {
                    JSONArray collection_array = content.getJSONArray("collection");

                    // Cleared before refilling so that repeated resumes do not append duplicates;
                    // if the collection key is missing, the exception skips the clear and the old
                    // entries stay.
                    collection.clear();

                    for (int i = 0; i < collection_array.length(); i++) {

                        music = collection_array.getJSONObject(i);
                        // The list was just cleared, so index i equals its size and each add
                        // appends in server order.
                        collection.add(i, music);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter_music.notifyDataSetChanged();
            }
        }
    }
}
