/*
 * Shows a start screen that, on first start with a working connection, sends device and version
 * data to a server in a background task and then decides whether to open the main screen.
 * LoadStartInfos.doInBackground fills shared fields (num_versionCode, num_min_versionCode, text,
 * link, color, content) and an error code, which onPostExecute reads on the UI thread. On success
 * the user fields are stored in default shared preferences, an update flag is written, and the
 * target activity intent is prepared in the field in. If the installed version is below the server
 * minimum, a warning appears with buttons to continue anyway or open the store page; a non-zero
 * error code goes to goko.vbt.Error instead.
 */
package goko.vbt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_start extends Activity {
	ConnectionDetector cd;

	private Context context;
	private Intent in;
	private ProgressDialog pDialog;

	/**
	 * versionCode and android_sdk stay 0 if the package lookup fails, and are sent that way as
	 * request parameters.
	 */
	private int versionCode = 0;
	private int android_sdk = 0;
	private int num_versionCode;
	private int num_min_versionCode = 0;
	private String text;
	private String link;
	private String color;
	private TextView tV_info;
	private Button b_ignore_message;
	private Button b_update;
	private String androidId;
	private String Device;

	/**
	 * Static, so it is shared by every instance of this activity and keeps the content object of
	 * the last successful reply.
	 */
	static JSONObject content = new JSONObject();

	JSONParser_extended jParser = new JSONParser_extended();
	JSONObject round = null;

	private static String url_get_info = "vbt_get_info_v2.php";

	private String HOST;

	private static final String TAG_round = "round";
	private static final String TAG_num_databaset = "num_database";
	private static final String TAG_id = "id";
	private static final String TAG_total = "total";
	private static final String TAG_next = "next";
	private static final String TAG_text = "text";
	private static final String TAG_link = "link";
	private static final String TAG_color = "color";
	private static final String TAG_closed = "closed";
	private static final String TAG_active = "active";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_user = "user";
	private static final String TAG_INFO = "info";
	private static final String TAG_yt_video = "yt_video";
	private static final String TAG_PRODUCTS = "data";
	private static final String TAG_bewertung = "bcID";
	static public String PACKAGE_NAME;
	private SQLiteDatabase vbt_database;
	private int num_database;
	/**
	 * 0 means the request and parsing succeeded; 1 to 4 record which exception doInBackground
	 * caught, and onPostExecute branches on it.
	 */
	private int error = 0;
	Boolean isInternetPresent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_start);
		context = this;
		// HOST is the base prefix that url_get_info is appended to for the request.
		HOST = context.getResources().getString(R.string.HOST);
		PACKAGE_NAME = getApplicationContext().getPackageName();
		// Versionscode und android_sdk Version ermitteln
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
			android_sdk = (Build.VERSION.SDK_INT);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The extra defaults to true when absent, so only callers that pass false skip the server
		// request and leave the layout as it is.
		boolean first_start = getIntent().getBooleanExtra("first_start", true);
		tV_info = ((TextView) findViewById(R.id.tV_info));
		b_ignore_message = ((Button) findViewById(R.id.b_ignore_message));
		b_update = ((Button) findViewById(R.id.b_update));
		if (first_start) {
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			Boolean isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent)
				new LoadStartInfos().execute();
			else
				new Dialogbuilder().showAlertDialog(this,
						"Keine Verbindung zum Internet",
						"Überprüfe deine Internetverbindung!", false);
		}
		b_ignore_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// in is assigned in onPostExecute before this button is made visible there, on the
				// path where the installed version is below the minimum.
				startActivity(in);
				finish();
			}
		});
		b_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				// Opens the store listing for this package through ACTION_VIEW.
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
		});
		Device = getDeviceName();

	}

	/**
	 * The startsWith check is case-sensitive: manufacturer "acme" with model "acme X1" gives "Acme
	 * X1", while model "X1" gives "Acme X1" by prefixing the capitalized manufacturer.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character is changed; null or empty input gives "", and a string already
	 * starting in uppercase is returned as is.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	class LoadStartInfos extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Activity_start.this);
			pDialog.setMessage("Daten werden geladen ...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Device", Device));
			params.add(new BasicNameValuePair("app_version_vbt", String
					.valueOf(versionCode)));
			params.add(new BasicNameValuePair("android_sdk", String
					.valueOf(android_sdk)));
			params.add(new BasicNameValuePair("androidId", androidId));
			// The pro flag is 1 only when the package name equals "goko.vbt.pro", otherwise 0.
			if (PACKAGE_NAME.equals("goko.vbt.pro")) {
				params.add(new BasicNameValuePair("pro", String.valueOf(1)));
			} else {
				params.add(new BasicNameValuePair("pro", String.valueOf(0)));
			}
			JSONObject json;
			// Reset here so a code from an earlier run does not carry over into onPostExecute.
			error = 0;
			try {
				// Each getter throws JSONException on a missing key, recorded as error 3; a null
				// reply makes the first getter throw NullPointerException, recorded as error 4.
				json = jParser.makeHttpRequest(HOST + url_get_info, "GET",
						params);
				num_versionCode = json.getInt("version_pro");
				num_min_versionCode = json.getInt("min_version_pro");
				text = json.getString("message_pro");
				link = json.getString("link_pro");
				color = json.getString("color_pro");
				content = json.getJSONObject("content");
			} catch (UnsupportedEncodingException e) {
				error = 1;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				error = 2;
				e.printStackTrace();
			} catch (JSONException e) {
				error = 3;
				e.printStackTrace();
			} catch (NullPointerException e) {
				error = 4;
				e.printStackTrace();
			}
			// On failure this returns whatever num_versionCode last held, but onPostExecute only
			// parses it when error is 0.
			return String.valueOf(num_versionCode);
		}

		@Override
		protected void onPostExecute(String versionsCode) {
			pDialog.dismiss();
			switch (error) {
			case 0:
				try {
					// A missing key throws before commit, so none of the three values is saved,
					// and the flow still continues to the version checks.
					String username = content.getString("username");
					int status = content.getInt("status");
					int id_user = content.getInt("id_user");
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(Activity_start.this);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("username", username);
					editor.putInt("status", status);
					editor.putInt("id_user", id_user);
					editor.commit();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Starte Hauptaktivität
				if (Build.VERSION.SDK_INT > 10)
					in = new Intent(getApplicationContext(),
							Activity_main_new.class);
				else
					in = new Intent(getApplicationContext(),
							Activity_main_oldDevices.class);
				// The local versionCode starts as the server number, so if the lookup below fails
				// the two compare equal and no update is flagged.
				int num_versionsCode = (Integer.valueOf(versionsCode));
				int versionCode = num_versionsCode;
				try {
					versionCode = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				// Example: installed 40, server 42 gives Update 1 with no message extras;
				// installed 42 gives Update 0 and text, link and color go along as extras.
				if (versionCode < num_versionsCode) {
					// Update verfügbar
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(Activity_start.this);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("Update", 1);
					editor.commit();
				} else {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(Activity_start.this);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("Update", 0);
					editor.commit();
					in.putExtra("text", text);
					in.putExtra("link", link);
					in.putExtra("color", color);
				}
				// Teste ob minVersion überschritten
				if (num_min_versionCode <= versionCode) {
					startActivity(in);
					finish();
				} else {
					// Version muss eigentlich erneuert werden
					tV_info.setText("Dies ist eine stark veraltete Version und es kann zu Problemen und Abstürzen der App kommen, da die Unterstützung hierfür eingestellt bzw. stark reduziert wurde.");
					b_ignore_message.setVisibility(View.VISIBLE);
					b_update.setVisibility(View.VISIBLE);
				}
				break;
			default:
				// Any non-zero code is handed to goko.vbt.Error with this activity as context.
				new goko.vbt.Error(error, context);
				break;
			}

		}
	}

}
