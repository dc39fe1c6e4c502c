/*
 * Opens the main screen, picks a drawer row to switch its content, and checks the news, chats,
 * competitions and search. Several tests stop the request queue partway, running one request by
 * hand or rebuilding the activity without idle. That shows what the cached news give and what
 * happens when answers come late or fail.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 5 and 12: the drawer screens of the main screen. */
public class MainScreenTest extends AppTestBase {

	private Activity_main_new main;

	private void open(int drawerRow) {
		// launch handles all first requests before the drawer click and its requests; main is
		// replaced on each call, so list() reads the newest screen.
		main = launch(Activity_main_new.class, new Intent(context, Activity_main_new.class));
		clickRow((ListView) main.findViewById(R.id.left_drawer), drawerRow);
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	@Test
	public void newsRowsOpenTheArticleOrTheirLink() {
		open(0);
		ListView news = list(R.id.lV_news);
		assertEquals(Arrays.asList(
				"Die Achtelfinals laufen | Alle Paarungen der zweiten Runde sind online. | by Redaktion | 12.03.2015 18:00",
				"Turnierseite | Alle Regeln auf einen Blick. | by Orga | 10.03.2015 12:00",
				"Neue Beats im Shop | Gesponsert von Bravo Beats. | by Bravo Beats | 08.03.2015 09:30"), rows(news));

		// The first news item has an article and opens the news screen; the second has a link and
		// opens it.
		clickRow(news, 0);
		Activity_news article = next(main, Activity_news.class);
		assertEquals("Die Achtelfinals laufen | Die zweite Runde hat begonnen. | Jede Paarung hat eine Hin- und eine Rückrunde. | Quelle",
				texts(article.findViewById(android.R.id.content)));

		clickRow(news, 1);
		assertEquals("http://news.example/regeln", started(main, null).getDataString());
	}

	@Test
	public void newsAreShownFromTheCacheUntilTheRequestReturns() throws Exception {
		open(0);
		// Loading the news also stores the answer in the "content_news" preference, which later
		// launches show first.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("content_news", "")
				.contains("Neue Beats im Shop"));

		server.data().getJSONArray("news").remove(2);
		main = Robolectric.buildActivity(Activity_main_new.class, new Intent(context, Activity_main_new.class)).setup().get();
		// Without idle only the cache is shown, still three items; the fresh answer with two items
		// comes only with idle.
		assertEquals(3, rows(list(R.id.lV_news)).size());
		idle();
		assertEquals(2, rows(list(R.id.lV_news)).size());
	}

	@Test
	public void anArticleWithoutAnswerShowsNoEarlierText() throws Exception {
		open(0);
		clickRow(list(R.id.lV_news), 0);
		next(main, Activity_news.class);
		// The first open loaded the paragraphs; with them removed from the server, reopening must
		// show only the title and the source, not the earlier text.
		server.data().getJSONArray("news").getJSONObject(0).remove("paragraphs");
		clickRow(list(R.id.lV_news), 0);
		Activity_news article = next(main, Activity_news.class);
		assertEquals("Die Achtelfinals laufen | Quelle", texts(article.findViewById(android.R.id.content)));
	}

	@Test
	public void aFailedNewsAnswerKeepsTheCachedNews() {
		open(0);
		// With "news" removed, the second load fails and the list keeps the three cached items.
		server.data().remove("news");
		open(0);
		assertEquals(3, rows(list(R.id.lV_news)).size());
	}

	@Test
	public void aNewsAnswerArrivingAfterTheSwitchToChatsIsStillCached() {
		main = Robolectric.buildActivity(Activity_main_new.class, new Intent(context, Activity_main_new.class)).setup().get();
		// Only the queued news request runs, and its answer stays posted to the looper; the switch
		// to chats is applied by executePendingTransactions before idle delivers it.
		requests.remove(0).run();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		main.getFragmentManager().executePendingTransactions();
		idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("content_news", "")
				.contains("Neue Beats im Shop"));
		assertEquals(Arrays.asList("Allgemein", "Battles"), rows(list(R.id.lV_chats)));
	}

	@Test
	public void chatRowsOpenTheirChat() {
		open(1);
		ListView chats = list(R.id.lV_chats);
		assertEquals(Arrays.asList("Allgemein", "Battles"), rows(chats));
		clickRow(chats, 1);
		Intent chat = started(main, Activity_Chat2.class);
		assertEquals(2, chat.getIntExtra("id_chat", 0));
		// The drawer puts id_battle 0 into the intent; the default of -1 makes a missing extra
		// fail.
		assertEquals(0, chat.getIntExtra("id_battle", -1));
	}

	@Test
	public void competitionRowsOfTheirShortNameOpenTheirRounds() {
		open(3);
		ListView competitions = list(R.id.lV_competitions);
		// Each row shows the short name and the year, separated by three spaces.
		assertEquals(Arrays.asList("VBT-Splash   2014", "VBT-Splash   2013", "VBT-Splash   2012"), rows(competitions));
		clickRow(competitions, 1);
		assertEquals(6, started(main, Activity_list_rounds.class).getIntExtra("id_competition", 0));
	}

	@Test
	public void drawerSearchFindsRoundsAndArtists() {
		open(6);
		EditText text = (EditText) main.findViewById(R.id.eT_search);
		View search = main.findViewById(R.id.b_search);

		search.performClick();
		// An empty search is refused with a toast before any request is made.
		assertEquals("Du solltest zum Suchen was eingeben..", ShadowToast.getTextOfLatestToast());

		text.setText("charly");
		search.performClick();
		idle();
		ListView parts = list(R.id.lV_parts);
		// "charly" finds every battle in which either artist matches.
		assertEquals(Arrays.asList("Halbfinale | VBT 2013 | MC Alpha | vs. | Charly Flow | Gesehen: 40",
				"Achtelfinale | VBT 2015 | Charly Flow | vs. | Delta Reim | Gesehen: 7",
				"Viertelfinale | VBT 2015 | Echo | vs. | Charly Flow | Gesehen: 3"), rows(parts));
		clickRow(parts, 0);
		Intent video = started(main, Activity_video.class);
		assertTrue(video.getStringExtra("round").contains("\"id_battle\":1"));
		// The search result also passes the battle's closed flag, here 1.
		assertEquals(1, video.getIntExtra("closed", 0));

		// The artist button switches the search to artists, which hides the battle list; "a" finds
		// five artists.
		main.findViewById(R.id.rB_artist).performClick();
		text.setText("a");
		search.performClick();
		idle();
		ListView artists = list(R.id.lV_artists);
		assertEquals(View.GONE, parts.getVisibility());
		assertEquals(Arrays.asList("MC Alpha", "Bravo Beats", "Charly Flow", "Delta Reim", "Team Nord"), rows(artists));
		clickRow(artists, 3);
		// The fourth row opens artist 4.
		assertEquals(4, started(main, Activity_artist.class).getIntExtra("id_artist", 0));
	}
}
