/*
 * Exercises the search screen inside a competition, where battles or artists can be searched, and
 * with competition 0, where only artist search is offered. search() types the text, clicks the
 * button and idles the looper, so the request's results are already in the lists when they are
 * checked. Results are compared as joined row texts, and taps are checked through the intents they
 * start.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the search screen, within one competition or over all artists. */
public class SearchTest extends AppTestBase {

	private Activity_search_new open(int idCompetition) {
		return launch(Activity_search_new.class,
				new Intent(context, Activity_search_new.class).putExtra("id_competition", idCompetition));
	}

	private static void search(Activity_search_new screen, String text) {
		((EditText) screen.findViewById(R.id.eT_search)).setText(text);
		screen.findViewById(R.id.b_search).performClick();
		idle();
	}

	@Test
	public void searchesTheRoundsAndArtistsOfItsCompetition() {
		Activity_search_new screen = open(17);
		search(screen, "");
		// An empty query is refused with a toast and no search is made.
		assertEquals("Du solltest zum Suchen was eingeben..", ShadowToast.getTextOfLatestToast());

		// Matching ignores case: the lower-case query finds both battles in which either side's
		// name contains it.
		search(screen, "charly");
		ListView parts = (ListView) screen.findViewById(R.id.lV_parts);
		assertEquals(Arrays.asList("Achtelfinale | VBT 2015 | Charly Flow | vs. | Delta Reim | Gesehen: 7",
				"Viertelfinale | VBT 2015 | Echo | vs. | Charly Flow | Gesehen: 3"), rows(parts));
		clickRow(parts, 1);
		Intent video = started(screen, Activity_video.class);
		// Opening the second result passes active 1 and a round JSON that contains battle 6.
		assertEquals(1, video.getIntExtra("active", 0));
		assertTrue(video.getStringExtra("round").contains("\"id_battle\":6"));

		screen.findViewById(R.id.rB_artist).performClick();
		search(screen, "o");
		ListView artists = (ListView) screen.findViewById(R.id.lV_artists);
		// Choosing artist search hides the parts list, and "o" lists every artist whose name
		// contains it.
		assertEquals(View.GONE, parts.getVisibility());
		assertEquals(Arrays.asList("Charly Flow", "Echo", "Foxtrott", "Golf"), rows(artists));
		clickRow(artists, 3);
		assertEquals(8, started(screen, Activity_artist.class).getIntExtra("id_artist", 0));
	}

	@Test
	public void withoutCompetitionOnlyArtistsOfAllCompetitionsAreSearched() {
		Activity_search_new screen = open(0);
		// Competition 0 disables the round button and preselects artist search.
		assertFalse(screen.findViewById(R.id.rB_round).isEnabled());
		assertTrue(((RadioButton) screen.findViewById(R.id.rB_artist)).isChecked());
		search(screen, "bravo");
		assertEquals(Arrays.asList("Bravo Beats"), rows((ListView) screen.findViewById(R.id.lV_artists)));

		search(screen, "zulu");
		// A query with no match leaves the artist list empty.
		assertEquals(0, rows((ListView) screen.findViewById(R.id.lV_artists)).size());
	}
}
