/*
 * Builds the app's start screen: a tab bar over a ViewPager with six pages, each page a
 * TabFragment built from one shared layout and set up by its tab index. onCreate copies launch
 * values from the starting Intent (update state, button text, link, colour and the current round
 * as JSON) into static fields. Each TabFragment reads those fields in onCreateView, so the
 * activity's onCreate must have run before any page is built. Tabs and pages are kept in step both
 * ways: a swipe selects the matching tab, and picking a tab moves the pager. Rows on each page
 * open a list of rounds for a fixed competition id and year, and the last tab opens statistics.
 */
package goko.vbt;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own tab listener, so every tab added in onCreate moves mViewPager through
 * onTabSelected.
 */
public class Activity_main extends FragmentActivity implements ActionBar.TabListener
{
	CollectionPagerAdapter mCollectionPagerAdapter;
	public ViewPager mViewPager;

	/**
	 * These fields are static because TabFragment is a static nested class and can only reach
	 * static state. Static values also outlive this activity instance, so values from an earlier
	 * start stay in place when a later start skips reading them.
	 */
	private static boolean first_start;
	private int error;
	private static int update = 0;//um an text anzuzeigen, wenn app nicht auf aktuellem stand
	private static String text = " ";//um text anzuzeigen, wenn app nicht auf aktuellem stand
	private static String link = "";
	private static String color = "#000000";
	/**
	 * Read once when the adapter is built, and must match the six positions handled by
	 * getPageTitle and by TabFragment's switch (0 to 5).
	 */
	private static int num_tabs=6;
	/**
	 * Stays null unless a start carried a "round" extra that parsed; while it is non-null every
	 * page shows the current-round row.
	 */
	private static JSONObject round =null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_pager);
			
			Intent intent= getIntent();
			// Defaults to 0; the value 666 stops text, link, color and round from being read
			// below.
			error=intent.getIntExtra("error", 0);

			// Read here outside the condition, so update is refreshed on every start, even when
			// the block below is skipped.
			update = intent.getIntExtra("update", 0);
			first_start=intent.getBooleanExtra("first_start", true);

			// first_start defaults to true when the extra is absent, so a plain launch with no
			// extras reads text, link, color and round here.
			if(first_start&&error!=666){

				update=intent.getIntExtra("update", 0);
				text=intent.getStringExtra("text");
				link=intent.getStringExtra("link");
				color=intent.getStringExtra("color");
				String round_string =intent.getStringExtra("round");
				// If the string is not valid JSON the exception is only printed, and round keeps
				// whatever value it had before.
				try {
					round = new JSONObject(round_string);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			// ViewPager senden und Pagers setzen
			mCollectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
			// The adapter is attached before the tabs are created, because the tab loop below asks
			// it for getCount and getPageTitle.
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mCollectionPagerAdapter);

			//TabController adden
			final ActionBar actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(false);
			// The navigation mode has to be tabs before addTab is used for the tab bar.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			// Selecting the tab here calls onTabSelected, which sets the pager to the page it is
			// already showing.
			mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Tab wechseln, wenn die Seite gewechselt wird
					actionBar.setSelectedNavigationItem(position);
				}
			});

			// Tabs are added in adapter order, so tab position i always stands for page i.
			for (int i = 0; i < mCollectionPagerAdapter.getCount(); i++) {
				actionBar.addTab(
						actionBar.newTab()
								.setText(mCollectionPagerAdapter.getPageTitle(i))//Aufruf von getPageTitle() 
								.setTabListener(this));
			}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {

	}

	/**
	 * Relies on tab positions matching page indices, which holds because of the order used in
	 * onCreate.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
		// Seite nach tab position wechseln oder neu wählen
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {

	}
	//Aufbau Menü (3 Punkte)
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	//Bestimmt, was gemacht werden soll, wenn man auf ein Menü item klickt
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The checks are separate ifs, but the menu ids differ, so at most one branch runs;
		// returning true marks any item as handled.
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

	/**
	 * Static nested fragment: it holds no reference to the activity and gets its page index only
	 * from the ARG_OBJECT argument set in getItem.
	 */
	public static class TabFragment extends Fragment
	{
		/**
		 * Bundle key for the page index (0 to 5) that getItem stores and onCreateView reads.
		 */
		public static final String ARG_OBJECT = "object";
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			final View rootView = inflater.inflate(R.layout.fragment_main_dummy, container, false);

			final LinearLayout lL_current_round = (LinearLayout) rootView.findViewById(R.id.lL_current_round);
			TextView tV_vbt = (TextView) rootView.findViewById(R.id.tV_vbt);
			TextView tV_vbts = (TextView) rootView.findViewById(R.id.tV_vbts);
			TextView tV_rs = (TextView) rootView.findViewById(R.id.tV_rs);

			// Default labels for the three rows; tabs 1 and 5 replace one of them in the switch
			// below.
			tV_vbt.setText(R.string.vbt);
			tV_vbts.setText(R.string.vbts);
			tV_rs.setText(R.string.rs);


			LinearLayout lL_vbt = (LinearLayout) rootView.findViewById(R.id.lL_vbt);
			LinearLayout lL_vbts = (LinearLayout) rootView.findViewById(R.id.lL_vbts);
			LinearLayout lL_rs = (LinearLayout) rootView.findViewById(R.id.lL_rs);

			//Update button etc.
			Button b_update = (Button) rootView.findViewById(R.id.b_update);

			// Hidden by default; the update checks below decide whether it is shown.
			b_update.setVisibility(View.GONE);

			final ImageView iV_fb=(ImageView)rootView.findViewById(R.id.iV_fb);
			final ImageView iV_gplus=(ImageView)rootView.findViewById(R.id.iV_gplus);
			final ImageView iV_ri=(ImageView)rootView.findViewById(R.id.iV_rappersin);
			ImageView iV_em=(ImageView)rootView.findViewById(R.id.iV_email);


			// The four icons open fixed targets; the email one only fills in the recipient and
			// lets the user choose the app through a chooser.
			iV_fb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String fb_link = "https://www.facebook.com/ExamplePage";//link of the facebook page
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(fb_link)));

				}
			});
			iV_gplus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String gplus_link = "https://plus.google.com/u/0/000000000000000000000";
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(gplus_link)));

				}
			});
			iV_ri.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String ri_link = "http://rappers.in";
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ri_link)));

				}
			});
			iV_em.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});

					/* Send it off to the Activity-Chooser */
					emailIntent.setType("text/plain");
					startActivity(Intent.createChooser(emailIntent, "Email senden ..."));
				}
			});

			// Example: update 0 shows the button with text in color, or hides it again if text is
			// empty; update 1 shows it with the layout's own label; any other value, such as 2,
			// leaves it hidden. Both of the last two cases set link to the fixed store page.
			if(update==1||update==0){
				b_update.setVisibility(View.VISIBLE);
			}
			if(update==0){
				if (text.isEmpty()) {
					b_update.setVisibility(View.GONE);
				}
				else {
					b_update.setText(text);
					b_update.setTextColor(Color.parseColor(color));
				}}


			else{
				// This writes the static field, so the new link is also seen by every fragment
				// built later.
				link = "https://play.google.com/store/apps/details?id=goko.vbt.pro";
			}

			// The listener reads the static link when it is clicked, not when it is attached, so a
			// later change to link changes where an existing button goes.
			if (link.isEmpty()) {
				b_update.setClickable(false);
			}

			else {
				b_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
					}
				});
			}
			//button für aktuelle round
			if(round!=null){
				lL_current_round.setVisibility(View.VISIBLE);
				TextView tV_round=(TextView)rootView.findViewById(R.id.tV_round);
				TextView tV_deadline_name=(TextView)rootView.findViewById(R.id.tV_deadline_name);
				TextView tV_deadline=(TextView)rootView.findViewById(R.id.tV_deadline);
				// parse the json object 
				try {

					tV_round.setText(round.getString("name_round"));
					tV_deadline_name.setText(round.getString("deadline_name")+":");
					tV_deadline.setText(round.getString("deadline"));

					// Values are copied into finals so the click listener can use them. A missing
					// key or a non-integer value throws, and the catch hides the row even if the
					// three labels were already filled.
					final int id_round=round.getInt("id_round");
					final int id_competition=round.getInt("id_competition");
					final int active=round.getInt("active");
					final int closed=round.getInt("closed");
					final int RR=round.getInt("RR");
					lL_current_round.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent in = new Intent(getActivity(), Activity_list_parts.class);
							in.putExtra("id_round", id_round);
							in.putExtra("id_competition", id_competition);
							in.putExtra("active", active);
							in.putExtra("closed", closed);
							in.putExtra("RR", RR);
							startActivity(in);
							onStop();

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					lL_current_round.setVisibility(View.GONE);
					
				}




			}

			// Set by CollectionPagerAdapter.getItem; a fragment built without arguments would have
			// no index here.
			Bundle args = getArguments();

			//ermittlen, welcher Tab(0-n) angezeigt werden soll
			int tab=args.getInt(ARG_OBJECT);

			//Für jeden Tab soll onlick anderer activity erzeugen

			switch(tab){

			// Each case gives every visible row a competition id and year and hides rows it does
			// not use. Tab 0 uses ids 7, 6 and 8, all with year 2013.
			case 0://alle Grupen fünktionieren über layouts, die von einem dummy kommen

				//Intent,der beim Klick abgespielt wird
				//Verweis auf activity_list_rounds, mit Competition ID
				lL_vbt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 7);//gibt competition ID,mit,damit die abgreifbar ist										

						in.putExtra("year", 2013);
						startActivity(in);
						onPause();
					}
				});
				lL_vbts.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 6);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2013);
						startActivity(in);
						onPause();
					}
				});
				lL_rs.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 8);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2013);
						startActivity(in);
						onPause();
					}
				});
				break;

			// Tab 1 relabels the third row and sends ids 4, 5 and 10 with year 2012.
			case 1:
				tV_rs.setText(R.string.vcb);//rs is for vereinscup hier
				lL_vbt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 4);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2012);
						startActivity(in);
						onPause();
					}
				});
				lL_vbts.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 5);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2012);
						startActivity(in);
						onPause();
					}
				});
				lL_rs.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 10);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2012);
						startActivity(in);
						onPause();
					}
				});
				break;
			// Tabs 2 to 4 keep only the first row, with ids 3, 2 and 1 for the years 2011, 2010
			// and 2009.
			case 2:	
				lL_vbt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 3);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2011);
						startActivity(in);
						onPause();
					}
				});
				lL_rs.setVisibility(View.GONE);
				lL_vbts.setVisibility(View.GONE);
				break;

			case 3:

				lL_vbt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 2);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2010);
						startActivity(in);
						onPause();
					}
				});
				lL_vbts.setVisibility(View.GONE);
				lL_rs.setVisibility(View.GONE);
				break;

			case 4:

				lL_vbt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_list_rounds.class);
						in.putExtra("id_competition", 1);//gibt competition ID,mit,damit die abgreifbar ist 
						in.putExtra("year", 2009);
						startActivity(in);
						onPause();
					}
				});
				lL_vbts.setVisibility(View.GONE);
				lL_rs.setVisibility(View.GONE);
				break;
			// The statistics tab relabels the first row and starts Activity_statistics with no
			// extras.
			case 5:
				tV_vbt.setText(R.string.stats);
				lL_vbt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), Activity_statistics.class);

						startActivity(in);
						onPause();
					}
				});
				lL_vbts.setVisibility(View.GONE);
				lL_rs.setVisibility(View.GONE);
				break;
			}

			


			return rootView;

		}


	}
	/**
	 * Inner, non-static class; it reads the activity's static num_tabs.
	 */
	public class CollectionPagerAdapter extends FragmentPagerAdapter {

		// anzahl Tabs
		final int NUM_ITEMS = num_tabs;

		public CollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
		 * each page gets a new TabFragment with its index stored under ARG_OBJECT.
		 */
		@Override
		// ermittelt Tab position und ruft dann TabFragment auf
		public Fragment getItem(int i) {
			Fragment fragment = new TabFragment();
			Bundle args = new Bundle();
			args.putInt(TabFragment.ARG_OBJECT, i);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {

			// NUM_ITEMS takes num_tabs (6) once per adapter. Positions past 5 would get a null title
			// from getPageTitle and no row listeners in TabFragment.
			return NUM_ITEMS;
		}

		/**
		 * Labels follow the same 0 to 5 order as TabFragment's switch, and the tab loop in
		 * onCreate uses them as tab text.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			String tabLabel = null;

			switch (position) {
			case 0:tabLabel = "2013";
			break;
			case 1:tabLabel = "2012";
			break;
			case 2:tabLabel = "2011";
			break;
			case 3:tabLabel = "2010";
			break;
			case 4:tabLabel = "2009";
			break;
			case 5:tabLabel = "Stats";
			break;
			}

			return tabLabel;
		}
	}
}
