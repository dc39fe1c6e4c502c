/*
 * Shows and posts comments for one battle, taken from the id_battle intent extra, after matching
 * this device to a user account on the server. Every server call runs through CreateNewComment,
 * which picks its request from the static getID value captured when the task is constructed, so
 * getID must be set right before each new task is created. Requests chain: onResume asks for the
 * profile (0); a known user with status 0 or 1 then loads the comments (2), an unknown device gets
 * the new-user dialog, whose submit creates the user (1) and asks for the profile again, and a
 * sent comment (3) reloads the list on success. The background step leaves its parsed result in
 * the shared fields success, message and content, which onPostExecute reads back on the UI thread.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_comment extends Activity{
	
		/**
		 * Request type for the next CreateNewComment: 0 fetch profile, 1 create user, 2 load
		 * comments, 3 post comment. It is static and only read when a task is constructed.
		 */
		private static int getID;
		private EditText editText_user, editText_username, editText_comment;
		private Button button_send;
		private ListView listView_comment;
		private ListViewAdapter_Comment adapter_comment;
		JSONParser jParser = new JSONParser();
		/**
		 * Backing list of adapter_comment; the same instance is cleared and refilled, so
		 * notifyDataSetChanged is enough to redraw the list.
		 */
		private ArrayList<JSONObject> comments; 
		/**
		 * content holds the "content" object of the latest response and is replaced with an empty
		 * object before each parse, so a response without it never leaves the previous request's
		 * data behind.
		 */
		private JSONObject comment, content = new JSONObject();
		/**
		 * id_user stays 0 until a profile response with found == 1, and 0 is what makes refresh
		 * ask for the profile instead of the comments. error_run counts profile retries after
		 * unreadable responses.
		 */
		private int success, id_user = 0, error_run = 0; private String message;
		/**
		 * Set from the intent in onCreate, 0 when the extra is missing, and sent with every
		 * comment load and post.
		 */
		private static int id_battle;
	    
		// url for the comment script
		private static String url_add_comment = "http://vbt-server.example/vbt/vbt_add_comment_v5.php";
		/**
		 * Assigned in doInBackground before every request; all request types go to the same
		 * address.
		 */
		private static String url;
		private static final String TAG_SUCCESS = "success";
		Dialog protectDialog;
		String new_username, username = "";
		Context context;
		private Menu optionsMenu;
		MenuItem refreshItem;
		private TextView tV_no_comment;
		String comment_user, comment_datetime, comment_text;
		/**
		 * Sent as app_version; stays 0 if the package lookup fails.
		 */
		private int versionCode = 0;
		/**
		 * Compared with the pro package name to choose the pro flag sent with profile and user
		 * requests.
		 */
		public static String PACKAGE_NAME;
		/**
		 * Device identifier sent with profile, user and comment requests, and put into the subject
		 * of the support email.
		 */
		private String androidId; 
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Tastatur am Start verstecken!
			setContentView(R.layout.activity_comment);
			
			context = this;
			
			PACKAGE_NAME = getApplicationContext().getPackageName();
			// Version Code ermitteln
			try {
				versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			
			// The action bar only exists from API 11 on, so the up arrow is enabled only above 10.
			if (Build.VERSION.SDK_INT>10){
				this.getActionBar().setDisplayHomeAsUpEnabled(true); //Show Home Button to go back
			}
	
			editText_user = (EditText)findViewById(R.id.eT_user);
			// The user name is never typed here; it is filled from the server profile or from the
			// new-user dialog.
			editText_user.setEnabled(false);
			editText_comment = (EditText)findViewById(R.id.eT_comment);
			button_send = (Button)findViewById(R.id.b_send);
			// Stays disabled until a comment list has loaded, since request 3 needs id_user from
			// the profile.
			button_send.setEnabled(false);
			listView_comment = (ListView)findViewById(R.id.lV_comment);
			tV_no_comment = (TextView)findViewById(R.id.tV_no_comment);
			
			//Android ID auslesen
			androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			
			id_battle = getIntent().getIntExtra("id_battle", 0);
			
			
			comments = new ArrayList<JSONObject>();
			
			// The adapter gets the comments list itself, so later clear and add calls on that list
			// change what it shows.
			adapter_comment = new ListViewAdapter_Comment(context, R.layout.list_item_comment, comments);
			listView_comment.setAdapter(adapter_comment);
			
			
						// Checks the connection, rejects an empty comment, then disables the
						// button so a second tap cannot post twice while request 3 runs;
						// onPostExecute enables it again.
						button_send.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
						    	Boolean isInternetPresent = cd.isConnectingToInternet();
						    	if(isInternetPresent){
						    		 // # Kommentar eintragen
						    		if (editText_comment.getText().toString().equals("")){
						    			Toast.makeText(context, "Leerer Kommentar wird nicht akzeptiert.", Toast.LENGTH_SHORT).show();
						    		}else{
						    			button_send.setEnabled(false);
						    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText_comment.getWindowToken(), 0); // Tastatur weg
						    			editText_comment.clearFocus();
						    			
						    			// Must be set before the task is created, because the task
						    			// copies getID in its field initializer.
						    			getID = 3;
										new CreateNewComment().execute();
							    		}
						    	}else{
										showAlertDialogInet(Activity_comment.this, "Keine Verbindung zum Internet",
												"Überprüfe deine Internetverbindung!", false);
									}
								}
								
							
						});
					
	
		}
		
		@Override
		public void onResume() {
			// Runs on every return to the screen, so the user check and the comment reload repeat
			// each time; without a connection the screen closes instead.
			super.onResume();
			
			
	    	
	    	// ##### Internet Check #####
	    	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	    	Boolean isInternetPresent = cd.isConnectingToInternet();
	    	
	    	if (isInternetPresent){
	    		// ##### User abgleichen #####
				getID = 0;
				new CreateNewComment().execute();		
	    	}else{
	    		// ##### Keine Internetverbindung feedback #####
	    		Toast.makeText(context, "Keine Internetverbindung", Toast.LENGTH_SHORT).show();
	    		finish(); // Activity beenden
	    	} 
			// ##### Internet Check end #####
	    	
	    	// ##### User abgleichen ende #####
		}

		/**
		 * Returns early when the screen is finishing or destroyed, since a dialog can be requested
		 * from a finished request after the user has left. isDestroyed exists only from API 17,
		 * and && binds tighter than ||, so it is only called there. The dialog cannot be
		 * cancelled, so a name must be chosen.
		 */
		private void showdialognewuser(){ // ##### Protect dialog starten #####
			if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) return; // Screen schon verlassen
			protectDialog = new Dialog(this); //Dialog Instanz ertstellen
		    protectDialog.setTitle(R.string.new_user); //Dialog Header
		    protectDialog.setCancelable(false);	  
		    LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); //View für die Inflation holen
		    View v = factory.inflate(R.layout.dialog_user, null, false);
		    protectDialog.setContentView(v);
		    
		    Button button_send = (Button)protectDialog.findViewById(R.id.b_user_send);
		    // Kept in a field because request 1 reads the name from it again in doInBackground.
		    editText_username = (EditText)protectDialog.findViewById(R.id.eT_username);
		    
		    // ##### Klick auf Senden Button #####
		    button_send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// ##### Internet Check #####
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					Boolean isInternetPresent = cd.isConnectingToInternet();
					
					if(isInternetPresent){
						// ##### User anlegen #####
						if (editText_username.getText().toString().equals("")){
			    			Toast.makeText(context, "Leerer Username wird nicht akzeptiert.", Toast.LENGTH_SHORT).show();
			    		}else{
			    			// Saved so the user field can show the name once the server accepts
			    			// it.
			    			new_username = String.valueOf(editText_username.getText());
			    			getID = 1;
			    			new CreateNewComment().execute();
			    			// Closed at once; onPostExecute for request 1 reopens it if the name
			    			// is taken or the request fails.
			    			protectDialog.dismiss();
			    		}
					}else{
						showAlertDialogInet(Activity_comment.this, "Keine Verbindung zum Internet",
								"Überprüfe deine Internetverbindung!", false);
					}
					// ##### Internet Check end #####
				}
			});
		    
		    
		    protectDialog.show();
		}
		
		/**
		 * Non-cancelable dialog built only from the suspended layout, with no button wired in this
		 * code.
		 */
		private void showdialogsuspendeduser(){
			protectDialog = new Dialog(this); //Dialog Instanz ertstellen
			protectDialog.setTitle(R.string.suspended_user_head); //Dialog Header
			protectDialog.setCancelable(false);
			LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); //View für die Inflation holen
			View v = factory.inflate(R.layout.dialog_suspended, null, false);
			protectDialog.setContentView(v);
			
			protectDialog.show();
		}
		
		/**
		 * Shown for a profile with status 2. It cannot be cancelled and both buttons finish the
		 * activity, so a suspended user never stays on this screen. It returns early if the screen
		 * is already finishing or destroyed.
		 */
		public void showAlertDialog() {
			
			if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) return; // Screen schon verlassen
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			
			alertDialog.setCancelable(false);

	        // Setting Dialog Title
	        alertDialog.setTitle(R.string.suspended_user_head);
	 
	        // Setting Dialog Message
	        alertDialog.setMessage(getString(R.string.suspended_user));
	        
	        // Read when the dialog is built, so the email subject holds the name shown from the
	        // profile together with androidId.
	        username = editText_user.getText().toString();
	        
	        // Setting Email Button
	        alertDialog.setButton("Email", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	            	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@vbt-mail.example"});
	            	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "VBT - " + username + " - " + androidId);
	            	emailIntent.setType("text/plain");          
	            	startActivity(Intent.createChooser(emailIntent, "Email senden ..."));
	            	
	            	// The chooser is started first and the screen closed afterwards.
	            	finish();            	
	            }
	        });
	        
	        // Setting Close Button
	        alertDialog.setButton2("Schließen", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	finish();	            	
	            }
	        });
	        
	        // Showing Alert Message
	        alertDialog.show();
	        
	    }
		
		/**
		 * Plain alert with a title, a message and a close button; the close listener is empty
		 * because pressing an alert button already dismisses it.
		 */
		public  void showAlertDialogInet(Context context, String title, String message, Boolean status) {
	        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
	 
	        // Setting Dialog Title
	        alertDialog.setTitle(title);
	 
	        // Setting Dialog Message
	        alertDialog.setMessage(message);
	 
	        // Setting Close Button
	        alertDialog.setButton("Schließen", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            }
	        });
	 
	        // Showing Alert Message
	        alertDialog.show();
	 
	    }

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Kept so setRefreshActionButtonState can find the refresh item; it is null until the
			// menu is created.
			optionsMenu = menu;
			this.getMenuInflater().inflate(R.menu.activity_comment, menu);
			return super.onCreateOptionsMenu(menu);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
	    	switch (item.getItemId()) {
	    	// With no known user (id_user 0) refresh repeats the profile lookup, which then loads
	    	// the comments; otherwise it loads the comments directly.
	    	case R.id.ab_refresh:
	            // ##### Internet Check #####
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				
				if(isInternetPresent){
					// Ohne User erst Profil holen, sonst Kommentare neu laden
					if (id_user == 0){
						getID = 0;
					}else {
						getID = 2;
					}
					
					new CreateNewComment().execute();
				}else {
					showAlertDialogInet(Activity_comment.this, "Keine Verbindung zum Internet",
							"Überprüfe deine Internetverbindung!", false);
				}
				// ##### Internet Check end #####
				return true;
	        // Goes back to the main screen and clears the task, so Back does not return to this
	        // screen.
	        case android.R.id.home:
	        	Intent intent = new Intent(this, Activity_main_new.class);
	        	intent.putExtra("first_start", false);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    startActivity(intent);
		        finish();
		        return super.onOptionsItemSelected(item);
	        default:
	            return super.onOptionsItemSelected(item);
	    	}
	    }
		
		/**
		 * Replaces the refresh item with a progress view while a request runs; does nothing before
		 * the menu exists or below API 11.
		 */
		private void setRefreshActionButtonState(final boolean refreshing) {
		    if (optionsMenu != null) {
		        
		    	refreshItem = optionsMenu.findItem(R.id.ab_refresh);
		    	if (Build.VERSION.SDK_INT>10 && refreshItem!=null){
				            if (refreshing) {
				            	refreshItem.setActionView(R.layout.ab_indeterminate_progress);
				            }else {
				            	refreshItem.setActionView(null);
				            }
		    	}
		    }
		}
		
		class CreateNewComment extends AsyncTask<String, String, String> {
			/**
			 * Copied once on the UI thread, so chained tasks changing getID later do not alter
			 * what this task sends or how it handles the reply.
			 */
			private final int id_task = getID; // Anfrage, für die dieser Task gestartet wurde

			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Starts the progress indicator before the background request runs.
				setRefreshActionButtonState(true);
			}

			/**
			 * Builds the POST parameters for id_task, always including the request type as getID,
			 * then sends the request and parses the reply into the shared fields.
			 */
			protected String doInBackground(String... args) {
		
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					url = url_add_comment;
					switch (id_task) {
					case 3: // ### Neuer Kommentar anlegen ###
						// The comment text is read from the view at send time, not when the button
						// was pressed.
						comment_text = editText_comment.getText().toString();
						params.add(new BasicNameValuePair("getID", String.valueOf(3))); //getID 3 um neuen Kommentar anzulegen
						//Version Code übergeben
						params.add(new BasicNameValuePair("app_version", String.valueOf(versionCode)));
						params.add(new BasicNameValuePair("id_battle", String.valueOf(id_battle)));
						params.add(new BasicNameValuePair("id_user", String.valueOf(id_user)));
						params.add(new BasicNameValuePair("comment_text", comment_text));
						//Android ID übergeben
						params.add(new BasicNameValuePair("androidId", androidId));
						break;
					case 2: // ### Alle Kommentare holen ###
						
						params.add(new BasicNameValuePair("getID", String.valueOf(2))); //getID 2 um alle Kommentare zu holen
						params.add(new BasicNameValuePair("id_battle", String.valueOf(id_battle)));

						break;
					case 1: // ### Neuen User anlegen ###
						// Reads the same dialog field that was checked for emptiness in the
						// dialog's send listener.
						username = editText_username.getText().toString();
					
						// Pro-Version übergeben
						if (PACKAGE_NAME.equals("goko.vbt.pro")){
							params.add(new BasicNameValuePair("pro", String.valueOf(1)));
						}else {
							params.add(new BasicNameValuePair("pro", String.valueOf(0)));
						}
						params.add(new BasicNameValuePair("getID", String.valueOf(1))); //getID 1 um neuen User anzulegen
						//Version Code übergeben
						params.add(new BasicNameValuePair("app_version", String.valueOf(versionCode)));
						params.add(new BasicNameValuePair("username", username));
						//Android ID übergeben
						params.add(new BasicNameValuePair("androidId", androidId));
						break;
					case 0: // ### Default-Profil-User holen ###
						// Pro-Version übergeben
						if (PACKAGE_NAME.equals("goko.vbt.pro")){
							params.add(new BasicNameValuePair("pro", String.valueOf(1)));
						}else {
							params.add(new BasicNameValuePair("pro", String.valueOf(0)));
						}
						params.add(new BasicNameValuePair("getID", String.valueOf(0))); //getID 0 um User zu bekommen
						//Version Code übergeben
						params.add(new BasicNameValuePair("app_version", String.valueOf(versionCode)));
						//Android ID übergeben
						params.add(new BasicNameValuePair("androidId", androidId));
						break;
					}
					
	    			// The same address serves every request; the getID parameter tells the request
	    			// types apart.
	    			JSONObject json = jParser.makeHttpRequest(url, "POST", params);
	    			
	    			Log.d("Create Response", json.toString());
			            // Reset before parsing so a reply missing "success" counts as failure, not
			            // as the previous request's result.
			            success = 0;
			            content = new JSONObject();
			            // Checking for SUCCESS TAG
			            try {
			            	// Keys are read in order, so a missing key stops the rest; for example
			            	// success 1 with no "message" leaves content as the empty object.
			            	success = json.getInt(TAG_SUCCESS);
				                message = json.getString("message");
			            	content = json.getJSONObject("content");

		            	}catch(JSONException e){
		            		e.printStackTrace();
		            		
		            	}
					return null;	
			}

			/**
			 * Runs on the UI thread and reacts to the reply according to id_task, often by
			 * starting the next request.
			 */
			protected void onPostExecute(String file_url) {
				switch (id_task){
					case 3: // ### Neuer Kommentar ###
						// On success the input is cleared and the list reloaded; the send button
						// stays disabled until that reload finishes. On failure it is enabled
						// again at once.
						if (success == 1){
							// Erfolgreich angelegt
							editText_comment.setText("");
							
							// ##### Kommentare holen #####
							getID = 2;
							new CreateNewComment().execute();	
						}else {
							Toast.makeText(context, "Fehler: Kommentar konnte nicht gespeichert werden.", Toast.LENGTH_LONG).show();
							button_send.setEnabled(true);
			    		}
						break;
					case 2: // ### Kommentare holen ###
						// ### Kommentare auf View setzen ###
						listView_comment.setVisibility(View.VISIBLE);
						// The list is shown by default and swapped for the no-comment text only
						// when "comments" cannot be read.
						tV_no_comment.setVisibility(View.GONE);
						
						JSONArray comment_array;
						try {
							// If "comments" is missing, the exception fires before clear, so the
							// old items stay in the list while the list is hidden.
							comment_array = content.getJSONArray("comments");
							
							comments.clear();
							for(int i = 0; i < comment_array.length(); i++) {  
						        	comment = comment_array.getJSONObject(i);
						            // Inserting at index i after clear appends in server order.
						            comments.add(i, comment);//add an object to the jsonobject list
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listView_comment.setVisibility(View.GONE);
							tV_no_comment.setVisibility(View.VISIBLE);
						}
						
						adapter_comment.notifyDataSetChanged();
						// Any finished comment load enables sending, even one that found no
						// comments.
						button_send.setEnabled(true);
						break;
					case 1: // ### Neuen user anlegen ###
						// success 1 shows the new name and asks for the profile again to learn
						// id_user; success 2 means the name is taken, and every other value is a
						// general error. Both failures reopen the name dialog.
						if (success == 1){
							// Erfolgreich angelegt
							editText_user.setText(new_username);
							editText_user.setEnabled(false);
							
							// ##### Profil mit id_user holen, dann Kommentare #####
							getID = 0;
							new CreateNewComment().execute();	
						}else {
							if (success == 2){
								// Username schon vergeben
								Toast.makeText(context, "Username schon vergeben.", Toast.LENGTH_LONG).show();
								showdialognewuser();
							}else{
								Toast.makeText(context, "Fehler: User konnte nicht angelegt werden. Probiers nochmal.", Toast.LENGTH_LONG).show();
								showdialognewuser();
							}
			    		}
						break;
					case 0: // ### Default-Profil ###
						try {
							// found == 1 means the device already has an account; anything else
							// opens the new-user dialog.
							if (content.getInt("found") == 1){
								editText_user.setText(content.getString("username"));
								
								// ##### Angemeldeten User speichern #####
								id_user = content.getInt("id_user");
								// Status 0 or 1 loads the comments, status 2 shows the suspended
								// dialog, and any other status does nothing further, so sending
								// stays disabled.
								if (content.getInt("status") == 0 || content.getInt("status") == 1){
									// ##### Status normal => Kommentare holen #####
									getID = 2;
									new CreateNewComment().execute();
								}else {
									if (content.getInt("status") == 2) {
										// ##### User gesperrt #####
										showAlertDialog(); //Dialog anzeigen
									}
								}
							}else{
								// ##### Neuen User anlegen #####
								showdialognewuser();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// An unreadable profile reply is retried only while no user is known
							// and at most five times per activity instance: error_run goes 0 to 5,
							// after which no further retry starts.
							if (id_user == 0 && error_run < 5){
								error_run++;
								getID = 0;
								new CreateNewComment().execute();
							}
						}
						break;
				}
				
				// Runs after every reply, including those that just started a chained request.
				setRefreshActionButtonState(false);
			}



		}		

}
