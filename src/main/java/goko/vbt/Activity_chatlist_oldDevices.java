/*
 * Loads the chat list from the get_chats.php script on the HOST string resource and opens
 * Activity_chat for a tapped entry. onCreate starts the static Asynctask, which posts getIDapp=2
 * and stores the parsed reply in static fields. Its onPostExecute copies the "chats" array into
 * the list behind the adapter. Tapping a row reads the same array by position and passes its
 * id_chat, with id_battle 0, to the chat screen.
 */
package goko.vbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import goko.vbt.listadapter.ListViewAdapter_chats;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_chatlist_oldDevices extends Activity {

    private static String url;
    private static String HOST;
    /**
     * These are static so the static nested task can reach them; they hold the latest reply and
     * the list shared with the adapter.
     */
    private static JSONObject chats_single;
    static JSONArray chats_array;
    static JSONObject content = new JSONObject();
    static String message;
    static int success;
    static JSONParser jParser = new JSONParser();
    private static ArrayList<JSONObject> chats;
    private static ListViewAdapter_chats adapter_chats;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatlist);

        context = this;
        HOST = context.getResources().getString(R.string.HOST);

        // The task starts before chats and adapter_chats exist. onPostExecute still finds them
        // because it runs on the main thread, which it can only reach after onCreate has returned.
        new Asynctask().execute();

        ListView lV_chats = (ListView) findViewById(R.id.lV_chats);

        chats = new ArrayList<>();
        adapter_chats = new ListViewAdapter_chats(Activity_chatlist_oldDevices.this, R.layout.listitem_chats, chats);
        lV_chats.setAdapter(adapter_chats);

        lV_chats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                try {
                    // The position indexes chats_array directly; this matches the list because
                    // onPostExecute adds entries in array order.
                    chats_single = chats_array.getJSONObject(position);
                    Intent in = new Intent(context, Activity_chat.class);
                    in.putExtra("id_chat", chats_single.getInt("id_chat"));
                    in.putExtra("id_battle", 0);
                    startActivity(in);
                    Activity_chatlist_oldDevices.this.onStop();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Shows a simple alert dialog with a close button.
     */
    public static void showAlertDialog(final Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("Schließen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    static class Asynctask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            String method = "POST";

            url = HOST + "get_chats.php";

            params.add(new BasicNameValuePair("getIDapp", String.valueOf(2)));
            // Cleared before each request so values from an earlier load never carry over; success
            // keeps 99 unless the reply supplies a value.
            success = 99;
            message = null;
            content = null;
            JSONObject json = jParser.makeHttpRequest(url, method, params);
            Log.d("Create Response", json.toString());

            try {
                success = json.getInt("success");
                message = json.getString("message");
                // If "success" or "message" is missing, the exception skips this line and content
                // stays null.
                content = json.getJSONObject("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {

            // content stays null when the response carried no "content" object
            if (content != null) {
                try {
                    // A reply without "chats" throws before clear(), so the previous list is kept.
                    chats_array = content.getJSONArray("chats");
                    chats.clear();
                    for (int i = 0; i < chats_array.length(); i++) {
                        chats_single = chats_array.getJSONObject(i);
                        chats.add(i, chats_single);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            adapter_chats.notifyDataSetChanged();
        }
    }

}
