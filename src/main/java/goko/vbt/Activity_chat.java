/*
 * Shows one chat's messages and lets the device's user post to it, with every request a POST to a
 * single server script chosen by a getID code. Each resume starts a lookup by Android ID (code 0).
 * Its answer either loads the messages (code 2), blocks a suspended user, or opens a name dialog
 * whose submission registers the user (code 1) and then loads. Sending a message (code 3) reloads
 * the list on success. Every request runs in CreateNewComment, which copies the static getID when
 * it is constructed, so getID must be set just before each new task; results come back through the
 * shared success, message and content fields.
 */
package goko.vbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import goko.vbt.listadapter.ListViewAdapter_messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_chat extends Activity {

    JSONParser jParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";

    private static String url;
    /**
     * Every request code is posted to this one address; doInBackground copies it into url before
     * each call.
     */
    private static String url_chat = "http://chatserver.example/vbt/get_chat_v1.php";
    String comment_user;
    String comment_datetime;

    /**
     * Holds the "content" object of the latest response. doInBackground replaces it with an empty
     * object before parsing, so a reply without it makes later getInt calls in onPostExecute throw
     * JSONException instead of reusing old data.
     */
    private JSONObject content = new JSONObject();

    String message_text;

    private static int database_id;
    private static int id_battle;
    /**
     * id_battle and id_chat come from the launching Intent, default to 0 when absent, and are sent
     * with message loads and posts.
     */
    private static int id_chat;

    /**
     * Request code read by the next CreateNewComment constructor: 0 user lookup, 1 registration, 2
     * message load, 3 message post.
     */
    private static int getID;

    private EditText editText_message;
    private EditText editText_user;
    private EditText editText_username;
    private Menu optionsMenu;
    MenuItem refreshItem;
    Dialog protectDialog;

    private String message;
    /**
     * Server status of the latest response. It is reset to 0 before each parse, so a missing or
     * unparsable "success" reads as failure in the code 1 and code 3 branches.
     */
    private int success;

    private JSONObject message_json;
    private Button button_send;
    private ListView listView_comment;
    private TextView tV_info;
    private ArrayList<JSONObject> messages;
    private ListViewAdapter_messages adapter_messages;

    private String androidId;

    /**
     * Stays 0 until a lookup returns found == 1. The code 0 retry path treats 0 as not yet
     * identified, and code 3 sends this value with each post.
     */
    private int id_user = 0;
    String username = "";
    private int versionCode = 0;
    private int android_sdk = 0;
    /**
     * Counts consecutive failed lookups and is reset to 0 by a successful one.
     */
    private int error_run = 0;

    String new_username;

    Context context;

    public static String PACKAGE_NAME;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens, even though the message field is
        // present.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_messages);

        context = this;

        //define package name
        PACKAGE_NAME = getApplicationContext().getPackageName();

        // If the package lookup throws, both versionCode and android_sdk stay 0, because the SDK
        // read comes after the throwing call; requests then report 0 for both.
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            android_sdk = Build.VERSION.SDK_INT;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        editText_user = (EditText) findViewById(R.id.eT_user);
        // The name field is display-only and is filled from the lookup or registration result.
        editText_user.setEnabled(false);
        editText_message = (EditText) findViewById(R.id.eT_comment);
        button_send = (Button) findViewById(R.id.b_send);
        // Sending stays disabled until the first message load (code 2) completes.
        button_send.setEnabled(false);
        listView_comment = (ListView) findViewById(R.id.lV_comment);
        tV_info = (TextView) findViewById(R.id.tV_info);

        // Identifies the device to the server in lookups, registrations and posts, and goes into
        // the support email subject.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Intent intent = getIntent();

        id_battle = intent.getIntExtra("id_battle", 0);
        id_chat = intent.getIntExtra("id_chat", 0);

        messages = new ArrayList<JSONObject>();

        adapter_messages = new ListViewAdapter_messages(this, R.layout.listitem_message, messages);

        listView_comment.setAdapter(adapter_messages);

        button_send.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The check is exact, so a message made only of spaces is not "" and is sent.
                    if (editText_message.getText().toString().equals("")) {
                        Toast.makeText(context, "Leerer Kommentar wird nicht akzeptiert.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Disabled during the post so a second tap cannot send twice; the code 3
                        // failure branch and the code 2 reload that follows success turn it back
                        // on.
                        button_send.setEnabled(false);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText_message.getWindowToken(), 0);
                        editText_message.clearFocus();
                        // Set before constructing the task because the task captures getID in its
                        // constructor.
                        getID = 3;
                        new CreateNewComment().execute();
                    }
                } else {
                    // Internet Connection is not present
                    showAlertDialogInet(Activity_chat.this, "Keine Verbindung zum Internet",
                            "Überprüfe deine Internetverbindung!", false);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Every resume restarts the whole chain from the lookup, so returning to the screen
            // reloads the user state and the messages.
            getID = 0;
            new CreateNewComment().execute();
        } else {
            // Internet Connection is not present
            Toast.makeText(context, "Keine Internetverbindung", Toast.LENGTH_SHORT).show();
            // Without a connection the screen closes rather than showing an empty list.
            finish();
        }
    }

    private void showdialognewuser() {
        // Task callbacks can arrive after the activity has gone. The SDK check keeps isDestroyed,
        // which needs API 17, from being called on older systems.
        if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) return; // screen already left
        protectDialog = new Dialog(this);

        protectDialog.setTitle(R.string.new_user);
        // Not cancelable, so the user can only get past it by submitting a name or leaving the
        // screen.
        protectDialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.dialog_user, null, false);

        protectDialog.setContentView(v);

        Button button_send = (Button) protectDialog.findViewById(R.id.b_user_send);
        editText_username = (EditText) protectDialog.findViewById(R.id.eT_username);

        button_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (editText_username.getText().toString().equals("")) {
                        Toast.makeText(context, "Leerer Username wird nicht akzeptiert.", Toast.LENGTH_SHORT).show();
                    } else {
                        // new_username is kept for display after a successful registration, while
                        // doInBackground reads the field again to build the request.
                        new_username = String.valueOf(editText_username.getText());
                        getID = 1;
                        new CreateNewComment().execute();
                        // The task has already copied getID 1 at construction, so dismissing
                        // afterwards does not change the request.
                        protectDialog.dismiss();
                    }
                } else {
                    // Internet Connection is not present
                    showAlertDialogInet(Activity_chat.this, "Keine Verbindung zum Internet",
                            "Überprüfe deine Internetverbindung!", false);
                }
            }
        });

        protectDialog.show();

    }

    public void showAlertDialog() {

        if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) return; // screen already left
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.suspended_user_head);
        alertDialog.setMessage(getString(R.string.suspended_user));
        // Snapshot of the displayed name, so the email subject reads "VBT - name - androidId".
        username = editText_user.getText().toString();
        alertDialog.setButton("Email", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mailbox.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "VBT - " + username + " - " + androidId);
                emailIntent.setType("text/plain");
                startActivity(Intent.createChooser(emailIntent, "Email senden ..."));
                // Both buttons close the screen, so a suspended user never reaches the message
                // list.
                finish();
            }
        });
        alertDialog.setButton2("Schließen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();

    }

    public void showAlertDialogInet(Context context, String title, String message, Boolean status) {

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

    class CreateNewComment extends AsyncTask<String, String, String> {
        /**
         * Copied on the main thread at construction, so later changes to getID by other tasks
         * cannot change which branch this task takes in doInBackground or onPostExecute.
         */
        private final int id_task = getID; // the request this task was started for

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden until a code 2 result or a code 3 failure shows it again; code
            // 3 keeps whatever info text was last set.
            listView_comment.setVisibility(View.GONE);
            tV_info.setVisibility(View.VISIBLE);
            switch (id_task) {
                case 0:
                    tV_info.setText("Userinformationen werden geladen");
                    break;
                case 1:
                    tV_info.setText("Userinformationen werden geladen");
                    break;
                case 2:
                    tV_info.setText("Kommentare werden geladen");
                    break;
                default:
                    break;
            }

        }

        @SuppressWarnings("deprecation")
        protected String doInBackground(String... args) {

            JSONObject json;

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            url = url_chat;

            switch (id_task) {
                case 0:
                    // pro is 1 only when the installed package is exactly goko.vbt.pro, otherwise
                    // 0.
                    if (PACKAGE_NAME.equals("goko.vbt.pro")) {
                        params.add(new BasicNameValuePair("pro", String.valueOf(1)));
                    } else {
                        params.add(new BasicNameValuePair("pro", String.valueOf(0)));
                    }
                    params.add(new BasicNameValuePair("getID", String.valueOf(0)));
                    params.add(new BasicNameValuePair("app_version_vbt", String.valueOf(versionCode)));
                    params.add(new BasicNameValuePair("android_sdk", String.valueOf(android_sdk)));
                    params.add(new BasicNameValuePair("androidId", androidId));
                    break;
                case 1:
                    if (PACKAGE_NAME.equals("goko.vbt.pro")) {
                        params.add(new BasicNameValuePair("pro", String.valueOf(1)));
                    } else {
                        params.add(new BasicNameValuePair("pro", String.valueOf(0)));
                    }
                    // Reads the dialog field, which exists only once showdialognewuser has run;
                    // code 1 is started only from that dialog.
                    username = editText_username.getText().toString();
                    params.add(new BasicNameValuePair("getID", String.valueOf(1)));
                    params.add(new BasicNameValuePair("app_version_vbt", String.valueOf(versionCode)));
                    params.add(new BasicNameValuePair("android_sdk", String.valueOf(android_sdk)));
                    params.add(new BasicNameValuePair("username", username));
                    params.add(new BasicNameValuePair("androidId", androidId));
                    break;
                case 2:
                    params.add(new BasicNameValuePair("getID", String.valueOf(2)));
                    params.add(new BasicNameValuePair("id_battle", String.valueOf(id_battle)));
                    params.add(new BasicNameValuePair("id_chat", String.valueOf(id_chat)));
                    break;
                case 3:
                    message_text = editText_message.getText().toString();
                    params.add(new BasicNameValuePair("getID", String.valueOf(3)));
                    params.add(new BasicNameValuePair("app_version_vbt", String.valueOf(versionCode)));
                    params.add(new BasicNameValuePair("android_sdk", String.valueOf(android_sdk)));
                    params.add(new BasicNameValuePair("id_battle", String.valueOf(id_battle)));
                    params.add(new BasicNameValuePair("id_chat", String.valueOf(id_chat)));
                    params.add(new BasicNameValuePair("id_user", String.valueOf(id_user)));
                    params.add(new BasicNameValuePair("message_text", message_text));
                    params.add(new BasicNameValuePair("androidId", androidId));
                    break;
            }

            json = jParser.makeHttpRequest(url, "POST",
                    params);

            Log.d("Create Response", json.toString());

            // Resets come first. If "success" is missing, the exception leaves success at 0, skips
            // message and content, and leaves content empty.
            success = 0;
            content = new JSONObject();
            try {
                success = json.getInt(TAG_SUCCESS);
                message = json.getString("message");
                content = json.getJSONObject("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {
            JSONArray comment_array;
            switch (id_task) {
                case 0:
                    try {
                        // A found value other than 1 opens the registration dialog; a missing
                        // "found" throws instead and goes to the retry path below.
                        if (content.getInt("found") == 1) {
                            editText_user.setText(content.getString("username"));
                            id_user = content.getInt("id_user");
                            error_run = 0;
                            // Status 0 or 1 moves on to the message load and status 2 shows the
                            // suspended dialog; any other status leaves the loading text on screen
                            // and starts nothing.
                            if (content.getInt("status") == 0 || content.getInt("status") == 1) {
                                getID = 2;
                                new CreateNewComment().execute();
                            } else if (content.getInt("status") == 2) {
                                showAlertDialog();
                            }
                        } else {
                            showdialognewuser();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Retries only while no user id is known. Example: after the first lookup
                        // fails, error_run climbs from 0 to 5 over five retries, so at most six
                        // lookups run before the failure text appears.
                        if (id_user == 0) {
                            if (error_run < 5) {
                                error_run++;
                                getID = 0;
                                new CreateNewComment().execute();
                            } else {
                                tV_info.setText("Daten konnten nicht geladen werden :(");
                            }
                        }
                    }
                    break;
                case 1:
                    // 1 means registered and 2 means the name is taken; any other value, including
                    // the 0 left by a failed parse, counts as an error and reopens the dialog.
                    if (success == 1) {
                        // Shows the name the user typed, because the registration response is not
                        // read for a name.
                        editText_user.setText(new_username);
                        editText_user.setEnabled(false);
                        getID = 2;
                        new CreateNewComment().execute();
                    } else if (success == 2) {
                        Toast.makeText(context, "Username schon vergeben.", Toast.LENGTH_LONG).show();
                        showdialognewuser();
                    } else {
                        Toast.makeText(context, "Fehler: User konnte nicht angelegt werden. Probiers nochmal.", Toast.LENGTH_LONG).show();
                        showdialognewuser();
                    }
                    break;
                case 2:
                    listView_comment.setVisibility(View.VISIBLE);
                    tV_info.setVisibility(View.GONE);
                    try {
                        // If "messages" is missing, the exception skips clear(), so earlier
                        // entries stay in the adapter while the list is hidden behind the
                        // no-comments text.
                        comment_array = content.getJSONArray("messages");
                        messages.clear();
                        for (int i = 0; i < comment_array.length(); i++) {
                            message_json = comment_array.getJSONObject(i);
                            // add(i, ...) appends because the list was just cleared, which keeps
                            // the server's order.
                            messages.add(i, message_json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listView_comment.setVisibility(View.GONE);
                        tV_info.setVisibility(View.VISIBLE);
                        tV_info.setText("Keine Kommentare vorhanden");
                    }
                    adapter_messages.notifyDataSetChanged();
                    // Sending is enabled after every load, including when no messages were found.
                    button_send.setEnabled(true);

                    break;
                case 3:
                    // On success the field is cleared and a fresh code 2 task reloads the list,
                    // which also enables sending again.
                    if (success == 1) {
                        editText_message.setText("");
                        getID = 2;
                        new CreateNewComment().execute();
                    } else {
                        Toast.makeText(context, "Fehler: Kommentar konnte nicht gespeichert werden.", Toast.LENGTH_LONG).show();
                        listView_comment.setVisibility(View.VISIBLE);
                        tV_info.setVisibility(View.GONE);
                        button_send.setEnabled(true);
                    }
                    break;
            }
        }
    }
}
