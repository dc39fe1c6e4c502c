/*
 * Opens the artist screen directly with an id and a name from the backend data and checks which
 * links and the cover show, the competition and battle lists, the crew menu item, and the crew and
 * music screens reached from it. Every check runs after launch has handled the queued requests, so
 * the visibilities reflect the backend answers.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16, 17 and 18: an artist, its crew and its music. */
public class ArtistTest extends AppTestBase {

	private Activity_artist artist(int idArtist, String name) {
		// Both extras are given, just as the crew list passes them when it opens an artist.
		return launch(Activity_artist.class, new Intent(context, Activity_artist.class)
				.putExtra("id_artist", idArtist).putExtra("name_artist", name));
	}

	private static int visibility(Activity_artist screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	private static MenuItem crewItem(Activity_artist screen) {
		// Reads the item from the options menu the activity built, so its visibility and title are
		// whatever the screen set after its answers.
		return shadowOf(screen).getOptionsMenu().findItem(R.id.ab_crew_artist);
	}

	@Test
	public void anArtistShowsItsCompetitionsBattlesQualiLinksAndCover() {
		// Only this test sets a connected wifi network before launching, and only this test
		// expects the cover to be visible.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity_artist screen = artist(1, "MC Alpha");
		assertEquals(View.VISIBLE, visibility(screen, R.id.iV_cover));
		assertEquals(View.VISIBLE, visibility(screen, R.id.iV_facebook));
		assertEquals(View.VISIBLE, visibility(screen, R.id.iV_youtube));
		assertEquals(View.VISIBLE, visibility(screen, R.id.iV_email));
		assertEquals(View.GONE, visibility(screen, R.id.iV_twitter));
		assertEquals(View.GONE, visibility(screen, R.id.iV_homepage));
		screen.findViewById(R.id.iV_facebook).performClick();
		// A link has no component, so started gets null and the URL is read from the intent's
		// data.
		assertEquals("https://facebook.example/mcalpha", started(screen, null).getDataString());

		ListView competitions = (ListView) screen.findViewById(R.id.lV_competitions);
		assertEquals(Arrays.asList("VBT 2013"), rows(competitions));
		// Picking a competition puts its name into the heading and fills the battle list; each row
		// joins round, competition, the two artists with "vs." and the view count.
		clickRow(competitions, 0);
		assertEquals("VBT 2013", ((TextView) screen.findViewById(R.id.tV_competition)).getText().toString());
		ListView parts = (ListView) screen.findViewById(R.id.lV_parts);
		assertEquals(Arrays.asList("Halbfinale | VBT 2013 | MC Alpha | vs. | Charly Flow | Gesehen: 40",
				"Finale | VBT 2013 | MC Alpha | vs. | Bravo Beats | Gesehen: 90"), rows(parts));
		clickRow(parts, 1);
		// The battle travels as JSON text in the "round" extra, so the check looks for its
		// id_battle inside that string; the second row is battle 3.
		assertTrue(started(screen, Activity_video.class).getStringExtra("round").contains("\"id_battle\":3"));

		screen.findViewById(R.id.tV_quali).performClick();
		assertEquals("q1", started(screen, Activity_video_quali.class).getStringExtra("video_id_quali"));
		screen.findViewById(R.id.b_music).performClick();
		// The music button and the info button both open the music screen for the same artist id.
		assertEquals(1, started(screen, Activity_music.class).getIntExtra("id_artist", 0));
		screen.findViewById(R.id.b_info).performClick();
		assertEquals(1, started(screen, Activity_music.class).getIntExtra("id_artist", 0));
	}

	@Test
	public void theCrewItemNamesTheCrewOrItsMembers() {
		// Artist 1 gets "Crew", artist 7, a crew itself, gets "Member", and artist 3 has the item
		// hidden.
		MenuItem item = crewItem(artist(1, "MC Alpha"));
		assertTrue(item.isVisible());
		assertEquals("Crew", item.getTitle().toString());
		item = crewItem(artist(7, "Team Nord"));
		assertEquals("Member", item.getTitle().toString());
		assertFalse(crewItem(artist(3, "Charly Flow")).isVisible());
	}

	@Test
	public void anArtistWithOnlyAQualiShowsThatQuali() {
		Activity_artist screen = artist(8, "Golf");
		// Without competitions the list is gone and the heading falls back to "VBT", while the
		// quali link stays visible.
		assertEquals(View.GONE, visibility(screen, R.id.lV_competitions));
		assertEquals("VBT", ((TextView) screen.findViewById(R.id.tV_competition)).getText().toString());
		assertEquals(View.VISIBLE, visibility(screen, R.id.tV_quali));
		assertEquals(View.GONE, visibility(screen, R.id.iV_cover));
	}

	@Test
	public void theCrewListOpensItsArtistsOrClosesWhenEmpty() {
		Activity_artist artist = artist(7, "Team Nord");
		shadowOf(artist).clickMenuItem(R.id.ab_crew_artist);
		// next checks that the started intent is for the crew list and launches it with that same
		// intent, so its extras carry over unchanged.
		Activity_crew_artist_list crew = next(artist, Activity_crew_artist_list.class);
		ListView list = (ListView) crew.findViewById(R.id.lV_crew_artist);
		assertEquals(Arrays.asList("MC Alpha", "Bravo Beats"), rows(list));
		clickRow(list, 1);
		Intent in = started(crew, Activity_artist.class);
		assertEquals(2, in.getIntExtra("id_artist", 0));
		assertEquals("Bravo Beats", in.getStringExtra("name_artist"));

		// Artist 3 has no crew, so the screen shows the empty toast and finishes itself instead of
		// showing an empty list.
		crew = launch(Activity_crew_artist_list.class,
				new Intent(context, Activity_crew_artist_list.class).putExtra("id_artist", 3));
		assertEquals("(noch) nichts da", ShadowToast.getTextOfLatestToast());
		assertTrue(crew.isFinishing());
	}

	@Test
	public void theMusicListOpensItsLinksOrClosesWhenEmpty() {
		Activity_music music = launch(Activity_music.class, new Intent(context, Activity_music.class).putExtra("id_artist", 1));
		ListView list = (ListView) music.findViewById(R.id.lV_music);
		// The second row shows one text fewer than the first, since it has no "free" part.
		assertEquals(Arrays.asList("Erste Runde | Album | free", "Finale | Single"), rows(list));
		clickRow(list, 1);
		assertEquals("http://music.example/alpha/2", started(music, null).getDataString());

		// Artist 2 has no music, which gives the same toast and finishing as the empty crew list.
		music = launch(Activity_music.class, new Intent(context, Activity_music.class).putExtra("id_artist", 2));
		assertEquals("(noch) nichts da", ShadowToast.getTextOfLatestToast());
		assertTrue(music.isFinishing());
	}
}
