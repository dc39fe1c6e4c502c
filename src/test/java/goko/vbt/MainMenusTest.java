/*
 * Covers the tabbed main screen built from a round given as a JSON extra, the info screen reached
 * from the round list's menu, the update item driven by a stored preference, the drawer's store
 * row, and the confirm dialog fragment with its buttons.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** Jobs 22 to 25: the tabbed main screen, the info screen, the update links and the confirm dialog. */
public class MainMenusTest extends AppTestBase {

	@Test
	public void theTabbedMainOpensTheRoundsOfItsYearsAndTheCurrentRound() throws Exception {
		// These are the fields the current-round panel shows and passes on when clicked: id_round
		// 2 and id_competition 17 arrive in the parts screen's intent.
		JSONObject round = new JSONObject().put("name_round", "Achtelfinale").put("deadline_name", "Rückrunde bis")
				.put("deadline", "20.03.2015").put("id_round", 2).put("id_competition", 17).put("active", 2)
				.put("closed", 0).put("RR", 1);
		Activity_main main = launch(Activity_main.class, new Intent(context, Activity_main.class).putExtra("text", "")
				.putExtra("link", "").putExtra("color", "#000000").putExtra("round", round.toString()));
		// Six tabs, the years first and "Stats" last.
		assertEquals(6, main.getActionBar().getTabCount());
		assertEquals("2013", main.getActionBar().getTabAt(0).getText());
		assertEquals("Stats", main.getActionBar().getTabAt(5).getText());

		// The first pager child is the page of the first tab.
		View page = ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
		assertEquals("Aktuelle Runde | Achtelfinale | Rückrunde bis: | 20.03.2015", texts(page.findViewById(R.id.lL_current_round)));
		page.findViewById(R.id.lL_current_round).performClick();
		Intent parts = started(main, Activity_list_parts.class);
		assertEquals(2, parts.getIntExtra("id_round", 0));
		assertEquals(17, parts.getIntExtra("id_competition", 0));
		page.findViewById(R.id.lL_vbts).performClick();
		// The VBTs row opens the rounds of competition 6 from the backend data.
		assertEquals(6, started(main, Activity_list_rounds.class).getIntExtra("id_competition", 0));

		// After selecting the last tab and idling, the stats page is found by its "Statistiken"
		// text rather than by its position among the pager's children.
		main.getActionBar().setSelectedNavigationItem(5);
		idle();
		View stats = null;
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (texts(pager.getChildAt(i)).contains("Statistiken"))
				stats = pager.getChildAt(i);
		// On the stats page the VBTs row is gone, while the VBT row still opens the statistics.
		assertEquals(View.GONE, stats.findViewById(R.id.lL_vbts).getVisibility());
		stats.findViewById(R.id.lL_vbt).performClick();
		started(main, Activity_statistics.class);

		shadowOf(main).clickMenuItem(R.id.menu_search);
		// The menu search passes id_competition 0; the default of -1 makes a missing extra fail.
		assertEquals(0, started(main, Activity_search_new.class).getIntExtra("id_competition", -1));
	}

	@Test
	public void theInfoScreenShowsNameAndVersion() {
		Activity_list_rounds rounds = launch(Activity_list_rounds.class,
				new Intent(context, Activity_list_rounds.class).putExtra("id_competition", 7));
		shadowOf(rounds).clickMenuItem(R.id.opt_info);
		Activity_info info = next(rounds, Activity_info.class);
		// Expects the app name, then the version name of the test build.
		assertEquals("VBT\nVersion 4.0", ((TextView) info.findViewById(R.id.tV_info)).getText().toString());
	}

	@Test
	public void theUpdateItemShowsWithAnUpdateAndItAndTheProRowOpenTheStore() {
		Activity_main_new main = launch(Activity_main_new.class, new Intent(context, Activity_main_new.class));
		// A new menu is built each time because onCreateOptionsMenu reads the "Update" preference
		// when it runs; the first menu is built before the value is set.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.item_update).isVisible());

		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Update", 1).commit();
		menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.item_update).isVisible());
		shadowOf(main).clickMenuItem(R.id.item_update);
		// The update item opens the store link as an intent with data and no component.
		assertEquals("https://play.google.com/store/apps/details?id=goko.vbt", started(main, null).getDataString());

		// Drawer row 9 opens the pro store page and leaves the screen on its news title and list.
		clickRow((ListView) main.findViewById(R.id.left_drawer), 9);
		assertEquals("https://play.google.com/store/apps/details?id=goko.vbt.pro", started(main, null).getDataString());
		assertEquals("News", main.getActionBar().getTitle());
		assertEquals(3, rows((ListView) main.findViewById(R.id.lV_news)).size());
	}

	@Test
	public void theConfirmDialogIsTitledWithTheAppName() {
		Activity_main_new main = launch(Activity_main_new.class, new Intent(context, Activity_main_new.class));
		// showDialog adds the fragment under the tag "dialog", and idle lets that transaction run
		// before the fragment is looked up.
		main.showDialog();
		idle();
		DialogFragment fragment = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		assertTrue(dialog.isShowing());
		// The title is the string resource given to newInstance, here the app name.
		assertEquals("VBT", shadowOf(dialog).getTitle());
		// The positive button calls the activity's doPositiveClick; the test only checks that the
		// dialog closes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}
}
