package goko.vbt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

//main activity der alten Geräte

public class Activity_main_oldDevices extends Activity

{

	/**
	 * Single-screen alternative to Activity_main. Each competition is a fixed TextView that opens
	 * its round list directly, with no tabs or pager.
	 */
	private TextView tV_vbt2015,tV_vbts2014,tV_vbt2013,tV_vbts2013,tV_vbts2012, tV_vbt2012, tV_vbt2011, tV_vbt2010, tV_vbt2009,tV_vcb2012,tV_rs2013;
	private static boolean first_start;
	private int error;
	private static int update = 0;//um an text anzuzeigen, wenn app nicht auf aktuellem stand
	private static String text = " ";//um text anzuzeigen, wenn app nicht auf aktuellem stand
	private static String link = "";
	private static String color = "#000000";
	private static int num_tabs=2;
	private static JSONObject round =null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_old);

		//Ads Zeug
		AdView adLayout = (AdView) findViewById(R.id.adView);
		// The ad request is built with default settings and is loaded as soon as the screen is
		// created.
		AdRequest adRequest = new AdRequest.Builder().build();
		adLayout.loadAd(adRequest);

		//Update button etc.
		Button b_update = (Button) findViewById(R.id.b_update);

		// The update button is shown only when the default shared preferences hold the int
		// "Update" equal to 1. A missing key counts as 0.
		b_update.setVisibility(View.GONE);

		if(PreferenceManager.getDefaultSharedPreferences(this).getInt("Update", 0) == 1)b_update.setVisibility(View.VISIBLE);

		b_update.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// This local link shadows the static field, so the button always opens the store
				// page of this app (goko.vbt or goko.vbt.pro), whatever the static value is.
				String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
			}
		});

		Button b_chatlist=(Button)findViewById(R.id.b_chatlist);
		b_chatlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), Activity_chatlist_oldDevices.class);
				startActivity(in);
				onPause();
			}
		});

		// The ids and years sent below must match the ones Activity_main uses for the same entries
		// so that both screens open the same round lists. For example, the first 2013 row uses 7
		// and vcb 2012 uses 10.
		tV_vbt2015 = (TextView) findViewById(R.id.tV_vbt2015);
		tV_vbts2014 = (TextView) findViewById(R.id.tV_vbts2014);
		tV_vbt2013 = (TextView) findViewById(R.id.tV_vbt2013);
		tV_vbts2013 = (TextView) findViewById(R.id.tV_vbts2013);
		tV_vbts2012 = (TextView) findViewById(R.id.tV_vbts2012);
		tV_vbt2012 = (TextView) findViewById(R.id.tV_vbt2012);
		tV_vbt2011 = (TextView) findViewById(R.id.tV_vbt2011);
		tV_vbt2010 = (TextView) findViewById(R.id.tV_vbt2010);
		tV_vbt2009 = (TextView) findViewById(R.id.tV_vbt2009);
		tV_vcb2012 = (TextView) findViewById(R.id.tV_vcb2012);
		tV_rs2013 = (TextView) findViewById(R.id.tV_rs2013);

		// The 2015 entry and the vbts 2014 entry, ids 17 and 11, appear only on this screen.
		tV_vbt2015.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 17);//gibt competition ID,mit,damit die abgreifbar ist										

				in.putExtra("year", 2015);
				startActivity(in);
				onPause();
			}
		});

		tV_vbt2013.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Intent,der beim Klick abgespielt wird
				//Verweis auf activity_list_rounds, mit Competition ID
				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 7);//gibt competition ID,mit,damit die abgreifbar ist  2013d

				in.putExtra("year", 2013);
				startActivity(in);
				onPause();
			}
		});
		tV_vbts2014.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 11);//gibt competition ID,mit,damit die abgreifbar ist
				in.putExtra("year", 2014);
				startActivity(in);
				onPause();
			}
		});
		tV_vbts2013.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 6);//gibt competition ID,mit,damit die abgreifbar ist  2013 a
				in.putExtra("year", 2013);
				startActivity(in);
				onPause();
			}
		});
		tV_vbts2012.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 5);//gibt competition ID,mit,damit die abgreifbar ist 
				in.putExtra("year", 2012);
				startActivity(in);
				onPause();
			}
		});

		tV_vbt2012.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 4);//gibt competition ID,mit,damit die abgreifbar ist 
				in.putExtra("year", 2012);
				startActivity(in);
				onPause();
			}
		});

		tV_vbt2011.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 3);//gibt competition ID,mit,damit die abgreifbar ist 
				in.putExtra("year", 2011);
				startActivity(in);
				onPause();
			}
		});

		tV_vbt2010.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 2);//gibt competition ID,mit,damit die abgreifbar ist 
				in.putExtra("year", 2010);
				startActivity(in);
				onPause();
			}
		});

		tV_vbt2009.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 1);//gibt competition ID,mit,damit die abgreifbar ist 
				in.putExtra("year", 2009);
				startActivity(in);
				onPause();
			}
		});

		tV_vcb2012.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 10);//gibt competition ID,mit,damit die abgreifbar ist 
				in.putExtra("year", 2012);
				startActivity(in);
				onPause();
			}
		});

		tV_rs2013.setOnClickListener(new OnClickListener()

		{
			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(getApplicationContext(), Activity_list_rounds.class);
				in.putExtra("id_competition", 8);//gibt competition ID,mit,damit die abgreifbar ist 
				in.putExtra("year", 2013);
				startActivity(in);
				onPause();
			}
		});

	}

	//Aufbau Menü (3 Punkte)
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		//Methode um gewisse Items nachher wieder zu löschen
		menu.removeItem(R.id.menu_search);
		// Search is removed from the shared menu resource for this screen only; the other items
		// are kept.
		return true;
	}

	//Bestimmt, was gemacht werden soll, wenn man auf ein Menü item klickt
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for every item, so each selection is reported as handled.
		int id = item.getItemId();
		if (id == R.id.opt_info)
		{
			startActivity(new Intent(this, Activity_info.class));
		}
		if (id == R.id.opt_problem)
		{
			startActivity(new Intent(this, Activity_problem.class));
		}
		if (id == R.id.comment)
		{
			Intent intent_comment = new Intent(this,Activity_comment.class);
			intent_comment.putExtra("id_battle", 0);
			startActivity(intent_comment);
			onStop();
		}
		if (id == R.id.menu_search)
		{
			Intent in = new Intent(getApplicationContext(), Activity_search_new.class);
			in.putExtra("id_competition", 0);//gibt competition ID, von wo man aufgerufen wurde,mit
			startActivity(in);
			onStop();
		}
		return true;
	}
}
