/*
 * Shows the message list of one chat and lets the user post to it, talking to a server script over
 * HTTP POST. On each resume it reads the stored user from the default SharedPreferences and works
 * through a chain of checks. With no user id it registers anonymously (request 0). A status of 2
 * opens an alert dialog with an email option. An empty name opens a dialog to pick one (request
 * 1), and otherwise the messages load (request 2). Each request runs in the inner AsyncTask, which
 * takes its kind from the static getID set just before execute and passes results through the
 * shared fields success, message and content. A sent message (request 3) reloads the list on
 * success.
 */
package goko.vbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class Activity_Chat2 extends Activity {

	
	/**
	 * One parser is shared by every task; its makeHttpRequest returns the response as a
	 * JSONObject.
	 */
	JSONParser jParser = new JSONParser();
	
	/**
	 * Holds the "content" object of the latest response. It is reset to an empty object before
	 * each parse, so a response without that key makes the getters in onPostExecute throw
	 * JSONException, which is caught there.
	 */
	private JSONObject content = new JSONObject();

	private ListView listView_comment;
	private ListViewAdapter_messages adapter_messages;
	private ArrayList<JSONObject> messages;

	private EditText editText_user;
	private EditText editText_message;
	private Button button_send;
	
	
	
	/**
	 * Result code of the latest response, set to 0 before each parse. Request 1 reads 1 as saved
	 * and 2 as name taken; request 3 reads 1 as saved.
	 */
	private int success;
	private String message;
	/**
	 * Rebuilt in every doInBackground as HOST plus url_chat.
	 */
	private static String url;
	private String HOST;
	private static String url_chat = "get_chat_v2.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * A value of 0 means no account is stored yet, which starts the anonymous registration.
	 */
	private int id_user = 0;
	private int status = 0;
	String username = "";
	/**
	 * Read only by request 0, which sends the current values as strings.
	 */
	private int versionCode = 0;
	private int android_sdk = 0;
	
	
	/**
	 * Sent with requests 0, 1 and 3, and put in the email subject of the alert dialog.
	 */
	private String androidId;
	private JSONObject message_json;
	private TextView tV_info;
	/*
	IDs:
	0: neuen Anonymus User anlegen
	1: neuen Namen als Username speichern
	2: LOAD_CHAT
	3: SAVE_MESSAGE
	 */
	private static int getID;
	private static int database_id;
	/**
	 * Counts request 0 results in this instance. The first five continue the chain; any later one
	 * only shows the error text.
	 */
	private int error_run = 0;
	Context context;
	/**
	 * Both ids are static and set from the intent in onCreate.
	 */
	private static int id_chat;
	private static int id_battle;
	String message_text;
	String comment_datetime;
	String comment_user;
	/**
	 * Request 0 compares this with the pro package name to send pro as 1 or 0.
	 */
	public static String PACKAGE_NAME;
	private Menu optionsMenu;
	MenuItem refreshItem;
	String new_username;
	/**
	 * Rebound each time the name dialog is built; request 1 reads the name from it on the
	 * background thread.
	 */
	private EditText editText_username;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
	    // The keyboard stays hidden when the screen opens, so the message field does not grab
	    // input at once.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    setContentView(R.layout.activity_messages);
	    
	    //Context holen: Um Localizable HOST zu ziehen
	    context = this;
	    // Base address from the string resources; url_chat is appended to it for every request.
	    HOST = context.getResources().getString(R.string.HOST);
	    PACKAGE_NAME = getApplicationContext().getPackageName();
	    
	    //Elemente zuweisen
	    editText_user = (EditText) findViewById(R.id.eT_user);
	    // Display only; it shows the stored or newly chosen username.
	    editText_user.setEnabled(false);
	    editText_message = (EditText) findViewById(R.id.eT_comment);
	    button_send = (Button) findViewById(R.id.b_send);
	    // Stays disabled until a request 2 result arrives, because the user has to be registered
	    // and named before posting.
	    button_send.setEnabled(false);
	    listView_comment = (ListView) findViewById(R.id.lV_comment);
	    tV_info = (TextView) findViewById(R.id.tV_info);
	    
	    //ID des AndroidDevices in einem String hinterlegen
	    androidId = Settings.Secure.getString( getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	    
	    //ID der Battle ziehen
        Intent intent = getIntent();
        // Both ids fall back to 0 when the intent has no such extra.
        id_battle = intent.getIntExtra("id_battle", 0);
        id_chat = intent.getIntExtra("id_chat", 0);
        
        //Adapter für die Listview
	    messages = new ArrayList<JSONObject>();
	    // The adapter wraps this same list, and request 2 refills it in place, so the list object
	    // must not be replaced.
	    adapter_messages = new ListViewAdapter_messages(context, R.layout.listitem_message,messages);   
	    listView_comment.setAdapter(adapter_messages);
	    
	    //Button Send Listener
	    button_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				if(isInternetPresent){
					
    				// Only an exactly empty text is rejected; text made of spaces is sent.
    				if (editText_message.getText().toString().equals("")){
    					Toast.makeText(context, "Leerer Kommentar wird nicht akzeptiert.", Toast.LENGTH_SHORT).show();
    				}else{
						// Disabled so that a second tap cannot start another request 3 while one
						// runs. Request 2 or a failed request 3 enables it again.
						button_send.setEnabled(false);
						
						InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        			im.hideSoftInputFromWindow(editText_message.getWindowToken(),0);
	        			editText_message.clearFocus();

						// Set before the task is constructed, because the task copies getID when
						// it is created.
						getID = 3;
						new CreateNewComment().execute();
    				}

				}else{
					new Dialogbuilder().showAlertDialog(Activity_Chat2.this, "Keine Verbindung zum Internet", "Überprüfe deine Internetverbindung!", false);
				}


			}
 	    });
	}
        
	

	@Override
	public void onResume(){
		super.onResume();
		
	    // Read again on every resume so that values written by requests 0 and 1 are picked up.
	    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    id_user = sharedPrefs.getInt("id_user", 0);
	    status = sharedPrefs.getInt("status", 0);
	    username = sharedPrefs.getString("username", ""); 
	    
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent){
			check_idUser();
		}else{
			Toast.makeText(context, "Keine Internetverbindung", Toast.LENGTH_SHORT).show();
			// Without a connection the screen closes, since every step of the chain needs the
			// server.
			finish();
		}
		
		
		
	}
	
	Dialog protectDialog;
	private void showdialognewuser(){
		// isDestroyed exists only from API 17, hence the version check before calling it.
		if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) return; // screen already left
		protectDialog = new Dialog(Activity_Chat2.this);
		protectDialog.setTitle(R.string.new_user);
		// Not cancelable, so only the two buttons close it.
		protectDialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);   
		final View v= inflater.inflate(R.layout.dialog_user, null, false);
		protectDialog.setContentView(v);
		
		// This local button_send shadows the field and refers to the dialog's own button.
		Button button_send = (Button) protectDialog.findViewById(R.id.b_user_send);
		Button button_cancel = (Button) protectDialog.findViewById(R.id.b_user_cancel);
		editText_username = (EditText) protectDialog.findViewById(R.id.eT_username);
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				if(isInternetPresent){
					
					if (editText_username.getText().toString().equals("")){
						Toast.makeText(context, "Leerer Username wird nicht akzeptiert.", Toast.LENGTH_SHORT).show();
					}else{
						// Kept for onPostExecute, which saves it on success; the request itself
						// reads the name from editText_username again.
						new_username = String.valueOf(editText_username.getText());
						//SET username:
						getID = 1;
						new CreateNewComment().execute();
						// Dismissed at once; a failed result builds a fresh dialog through
						// showdialognewuser.
						protectDialog.dismiss();
					}

				}else{
					new Dialogbuilder().showAlertDialog(Activity_Chat2.this, "Keine Verbindung zum Internet", "Überprüfe deine Internetverbindung!", false);
				}
			}
		});
		
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				protectDialog.dismiss();
				// Cancel leaves the screen, because the chain cannot reach the messages without a
				// name.
				finish();
			}
		});
		
		
		protectDialog.show();
	}
	
	
	private void check_idUser(){
		// Without a stored id, the server is asked to create an anonymous user first.
		if (id_user == 0){
			//anlegen neuer user anonym
			getID = 0;
			new CreateNewComment().execute();
		}else{
			check_statusUser();
		}
	}

	private void check_statusUser(){
		// Any status other than 2 goes on to the name check.
		if (status != 2){
			check_nameUser();
		}else{
			//Email senden oder beenden:
			showAlertDialog();
		}
	}
	
	private void check_nameUser(){
		// An empty stored name opens the name dialog; otherwise the messages load directly.
		if (username.equals("")){
			showdialognewuser();
		}else{
			editText_user.setText(username);
			loadMessages();
		}

	}
	
	private void loadMessages(){
		getID = 2;
		new CreateNewComment().execute();
	}
	
	
	public void showAlertDialog(){
		if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) return; // screen already left
		// Not cancelable, and both buttons finish the activity, so this ends the visit to the
		// chat.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
 
        alertDialog.setTitle(R.string.suspended_user_head);
 
        alertDialog.setMessage(getString(R.string.suspended_user));
        editText_user.setText(username);
 
        alertDialog.setButton("Email", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
            	/* Create the Intent */
            	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            	/* Fill it with Data */
            	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
            	// The subject is built from the username and the device id.
            	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "VBT - " + username + " - " +  androidId);
            	emailIntent.setType("text/plain");

            	/* Send it off to the Activity-Chooser */
            	startActivity(Intent.createChooser(emailIntent, "Email senden ..."));
            	// The activity finishes right after the chooser starts, whatever the user picks
            	// there.
            	finish();
			}
		});
        
        // setButton2 fills the second button slot, which closes without sending.
        alertDialog.setButton2("Schließen", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
        

        	alertDialog.show();
	}
	
	
	
	
	/**
	 * Runs one server request per instance. Which request is chosen by the static getID at the
	 * moment the task is created; the task keeps that value in id_task for onPreExecute,
	 * doInBackground and onPostExecute. Results chain on: 0 to the status check, 1 to 2, and 3
	 * back to 2.
	 */
	class CreateNewComment extends AsyncTask<String, String, String> {
		private final int id_task = getID;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Every request hides the list and shows the info text. Request 3 sets no text, so the
			// previous text stays visible.
			listView_comment.setVisibility(View.GONE);
			tV_info.setVisibility(View.VISIBLE);
			
			switch (id_task){
			case 0: tV_info.setText("Userinformationen werden geladen");
			 break; 
			
			case 1:tV_info.setText("Userinformationen werden geladen");
			break; 
			 
			case 2: tV_info.setText("Kommentare werden geladen");
			 break; 			
			
			default:
			break;
			}
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The same script serves all four requests; the getID parameter tells it which one to
			// run.
			url = HOST + url_chat;
			switch (id_task){
			 case 0:
				 params.add(new BasicNameValuePair("app_version_vbt", String.valueOf(versionCode))); 
				 params.add(new BasicNameValuePair("android_sdk", String.valueOf(android_sdk))); 
				 params.add(new BasicNameValuePair("androidId", androidId)); 
				 params.add(new BasicNameValuePair("getID", String.valueOf(0))); 
				 
				 // The pro flag is 1 only when the package name is exactly the pro one.
				 if(PACKAGE_NAME.equals("goko.vbt.pro")){
					 params.add(new BasicNameValuePair("pro", String.valueOf(1)));
				 }else{
					 params.add(new BasicNameValuePair("pro", String.valueOf(0)));
				 }
				 
				 break; 
			
			 // Assigns the username field from the dialog text on the background thread.
			 case 1: username = editText_username.getText().toString();
			 		params.add(new BasicNameValuePair("getID", String.valueOf(1))); 
					params.add(new BasicNameValuePair("username", username)); 
					params.add(new BasicNameValuePair("androidId", androidId)); 
					params.add(new BasicNameValuePair("id_user", String.valueOf(id_user))); 
			 break; 
			 
			 case 2: params.add(new BasicNameValuePair("getID", String.valueOf(2))); 
				 	 params.add(new BasicNameValuePair("id_battle", String.valueOf(id_battle))); 
				 	 params.add(new BasicNameValuePair("id_chat", String.valueOf(id_chat))); 
				 	 params.add(new BasicNameValuePair("id_user", String.valueOf(id_user))); 
			 break; 
			 
			 case 3: 
				 	message_text = editText_message.getText().toString();
				 	params.add(new BasicNameValuePair("getID", String.valueOf(3))); 
				 	params.add(new BasicNameValuePair("id_battle", String.valueOf(id_battle))); 
				 	params.add(new BasicNameValuePair("id_chat", String.valueOf(id_chat))); 
				 	params.add(new BasicNameValuePair("id_user", String.valueOf(id_user)));  
				 	params.add(new BasicNameValuePair("message_text", message_text)); 
				 	params.add(new BasicNameValuePair("androidId", androidId)); 
			 break; 
			 
			default:
			break;
			}

			// getting JSON Object
			JSONObject json = jParser.makeHttpRequest(url, "POST", params);
			
			// check log cat for response
			Log.d("Create Response", json.toString());

			// check for success tag
			success = 0;
			// Reset so that content from an earlier response is not read again when this one lacks
			// the key.
			content = new JSONObject();
			try {
				// These three are read in order. If one key is missing, success stays 0 or content
				// stays empty.
				success = json.getInt(TAG_SUCCESS);
				message = json.getString("message");
				content = json.getJSONObject("content");	
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread, so it may change views and start the next task.
		 */
		protected void onPostExecute(String file_url) {
			switch (id_task){
			 case 0: 
				 try {
					 // If content has no username, getString throws before status and id_user are
					 // read, and nothing is saved.
					 username = content.getString("username");
					 status = content.getInt("status");
					 id_user = content.getInt("id_user");
					 SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					 SharedPreferences.Editor s = sharedPrefs.edit();
					 s.putString("username", username);
					 s.putInt("status", status);
					 s.putInt("id_user", id_user);
					 s.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The counter is never reset here. For example, the sixth request 0 result in one
				// instance only shows the failure text.
				if (error_run < 5){
					
					error_run++;
					check_statusUser();
				}else{
					tV_info.setText("Daten konnten nicht geladen werden :(");
				}
				 
			 break; 
			
			 // 1 saves the name and loads the messages. 2 means the name is taken, and any other
			 // code reports an error; both reopen the dialog.
			 case 1: if (success == 1){				 
					 SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					 SharedPreferences.Editor s = sharedPrefs.edit();
					 s.putString("username", new_username);
					 s.commit();
					 
					 editText_user.setText(new_username);
					 getID = 2;
					 new CreateNewComment().execute();
			  }else if (success == 2){
				  Toast.makeText(context, "Username schon vergeben.", Toast.LENGTH_LONG).show();
				  showdialognewuser();
			  }else{
				  Toast.makeText(context, "Fehler: User konnte nicht angelegt werden. Probiers nochmal.", Toast.LENGTH_LONG).show();
				  showdialognewuser();
			  }
			 break; 
			 
			 // The list is shown before parsing and hidden again if the messages array cannot be
			 // read.
			 case 2: listView_comment.setVisibility(View.VISIBLE);
			 tV_info.setVisibility(View.GONE);
			 try{
				 //COMMENTS
				 JSONArray comment_array = content.getJSONArray("messages");			 
				 
				 // Cleared only after getJSONArray succeeds, so on a parse error the old entries
				 // remain while the list is hidden.
				 messages.clear();

				 for (int i = 0; i < comment_array.length(); i++) {
					 message_json = comment_array.getJSONObject(i);
					 // Adding at index i keeps the server's order.
					 messages.add(i, message_json);
				 }
			 }catch(JSONException e){        	
				 e.printStackTrace();
				 listView_comment.setVisibility(View.GONE);
				 tV_info.setVisibility(View.VISIBLE);
				 tV_info.setText("Keine Kommentare vorhanden");
			 }
			 // Notified on both paths, so the adapter always matches the list's current contents.
			 adapter_messages.notifyDataSetChanged();
			 // Enabled even after a parse error, so the user can still post.
			 button_send.setEnabled(true);
			 break; 
			 
			 case 3: if (success == 1){
					 // The input is cleared only on success, so a failed message stays in the
					 // field to retry.
					 editText_message.setText("");
					 getID = 2;
					 new CreateNewComment().execute();
			  }else{
				  Toast.makeText(context, "Fehler: Kommentar konnte nicht gespeichert werden.", Toast.LENGTH_LONG).show();
				  listView_comment.setVisibility(View.VISIBLE);
				  tV_info.setVisibility(View.GONE);
				  // Restores the list and the button, because onPreExecute hid the list and the
				  // click handler disabled the button.
				  button_send.setEnabled(true);
			  }
			 break; 
			 
			default:
			break;
			}					

		}

	}



}
