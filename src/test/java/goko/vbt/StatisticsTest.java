/*
 * Tests the statistics screen, which swaps between the list of statistics and the rows of the
 * chosen one, with the heading as the way back. It also tests the drawer row that, in this
 * package, shows a pro-version button instead. Rows are compared as joined texts, and showing one
 * list sets the other to gone.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: the statistics screen, and the drawer's statistics row behind the pro check. */
public class StatisticsTest extends AppTestBase {

	@Test
	public void aStatisticShowsItsBattlesOrQualisAndFailuresReturnToTheList() {
		Activity_statistics screen = launch(Activity_statistics.class, new Intent(context, Activity_statistics.class));
		ListView list = (ListView) screen.findViewById(R.id.lV_statistics);
		ListView stats = (ListView) screen.findViewById(R.id.lV_stats);
		TextView heading = (TextView) screen.findViewById(R.id.tV_statistics);
		assertEquals(Arrays.asList("Meistgesehene Battles", "Meistgesehene Qualis", "Höchste Punktzahl", "Meiste Kommentare"),
				rows(list));

		clickRow(list, 0);
		// Choosing a statistic puts its name in the heading and hides the choice list.
		assertEquals("Meistgesehene Battles", heading.getText().toString());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(6, rows(stats).size());
		// The first of the six rows is the battle with the highest seen count, 90.
		assertEquals("Finale | VBT 2013 | MC Alpha | vs. | Bravo Beats | Gesehen: 90", rows(stats).get(0));

		// Tapping the heading goes back to the list of statistics.
		heading.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, stats.getVisibility());

		clickRow(list, 1);
		// The qualis statistic lists the most seen first, counting down from 50 to 0.
		assertEquals(Arrays.asList("Golf | VBT 2015 | Gesehen: 50", "MC Alpha | VBT 2013 | Gesehen: 30",
				"Bravo Beats | VBT 2013 | Gesehen: 12", "Echo | VBT 2015 | Gesehen: 8", "Charly Flow | VBT 2015 | Gesehen: 0"),
				rows(stats));

		clickRow(list, 3);
		// Row 3 is not available yet: a toast shows and the screen resets to the list under the
		// general heading.
		assertEquals("Diese Statistik ist noch nicht verfügbar.", ShadowToast.getTextOfLatestToast());
		assertEquals("Statistiken", heading.getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, stats.getVisibility());
	}

	@Test
	public void theDrawerShowsThisPackageThePageOfTheProVersion() {
		Activity_main_new main = launch(Activity_main_new.class, new Intent(context, Activity_main_new.class));
		clickRow((ListView) main.findViewById(R.id.left_drawer), 7);
		// Drawer row 7 shows no statistics list in this package, only the pro button.
		assertEquals(null, main.findViewById(R.id.lV_statistics));
		main.findViewById(R.id.b_pro).performClick();
		// The pro button starts a view intent for the store page of the pro package.
		assertEquals("https://play.google.com/store/apps/details?id=goko.vbt.pro", started(main, null).getDataString());
	}
}
