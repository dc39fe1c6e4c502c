/*
 * Tests the battle video screen and the quali video screen. battle() reaches a battle the way a
 * user does, through the parts list of a round, and returns the intent that list started. Tests
 * then add extras such as active, closed and RR before launching the video screen. cued() reads
 * the video id the player view was given, seen() reads the count the backend holds afterwards, and
 * toasts tell the cases without a video apart. Backend data changed before battle() is called
 * flows into the round JSON that the intent carries.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.google.android.youtube.player.YouTubePlayerView;

/** Jobs 9 and 10: the battle and the quali video screens. */
public class VideoTest extends AppTestBase {

	/** Opens a battle the way a user does: from the parts of its round. */
	private Intent battle(int idCompetition, int idRound, int row) {
		Activity_list_parts parts = launch(Activity_list_parts.class, new Intent(context, Activity_list_parts.class)
				.putExtra("id_competition", idCompetition).putExtra("id_round", idRound));
		clickRow((ListView) parts.findViewById(R.id.lV_parts), row);
		return started(parts, Activity_video.class);
	}

	private static String cued(Activity video) {
		YouTubePlayerView player = (YouTubePlayerView) video.findViewById(R.id.youtubeplayer);
		// texts() of the player view gives the video id cued into it, or an empty string when
		// nothing was cued.
		return texts(player);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int seen(String table, int row) throws Exception {
		return server.data().getJSONArray(table).getJSONObject(row).getInt("seen");
	}

	@Test
	public void aBattleShowsItsSidesAndCuesTheChosenVideo() throws Exception {
		// active 2 and RR 1 make the RR links usable, which the rr4a cue below shows.
		Intent intent = battle(17, 2, 0).putExtra("active", 2).putExtra("RR", 1);
		Activity_video video = launch(Activity_video.class, intent);
		assertEquals("Echo", text(video, R.id.tV_user_A));
		assertEquals("Foxtrott", text(video, R.id.tV_user_B));
		assertEquals("6", text(video, R.id.tV_total_A));
		assertEquals("5", text(video, R.id.tV_total_B));
		// The first side's first video is cued on open, and the backend's seen count for this
		// battle reads 13 afterwards.
		assertEquals("hr4a", cued(video));
		assertEquals(13, seen("battles", 3));

		video.findViewById(R.id.tV_hr_2).performClick();
		assertEquals("hr4b", cued(video));
		video.findViewById(R.id.tV_rr_1).performClick();
		assertEquals("rr4a", cued(video));
		video.findViewById(R.id.tV_rr_2).performClick();
		// A side with no RR link gets a toast naming it, and the player keeps the video it had.
		assertEquals("Foxtrott hat noch kein Video hochgeladen!", ShadowToast.getTextOfLatestToast());
		assertEquals("rr4a", cued(video));

		video.findViewById(R.id.tV_dl_hr_1).performClick();
		// The download link starts a view intent built from the cued video id hr4a.
		assertEquals("http://mp3.example/dl?v=hr4a", started(video, null).getDataString());

		shadowOf(video).clickMenuItem(R.id.comment);
		assertEquals(4, started(video, Activity_comment.class).getIntExtra("id_battle", 0));
		video.findViewById(R.id.tV_user_B).performClick();
		assertEquals(6, started(video, Activity_artist.class).getIntExtra("id_artist", 0));
	}

	@Test
	public void aClosedBattleColoursItsWinnerAndOffersItsReturnRound() {
		// closed 1 with active 0: the winner is green and the other side red, as in the parts row,
		// and side B's RR video can be played.
		Intent intent = battle(7, 2, 0).putExtra("active", 0).putExtra("closed", 1).putExtra("RR", 1);
		Activity_video video = launch(Activity_video.class, intent);
		assertEquals(Color.parseColor("#669900"), ((TextView) video.findViewById(R.id.tV_user_A)).getCurrentTextColor());
		assertEquals(Color.parseColor("#CC0000"), ((TextView) video.findViewById(R.id.tV_user_B)).getCurrentTextColor());
		assertTrue(video.findViewById(R.id.tV_rr_2).isEnabled());
		video.findViewById(R.id.tV_rr_2).performClick();
		assertEquals("rr1b", cued(video));
	}

	@Test
	public void theReturnRoundStaysLockedWhileTheFirstRoundRuns() {
		Activity_video video = launch(Activity_video.class, battle(7, 2, 0).putExtra("active", 1).putExtra("RR", 1));
		// With active 1 the RR links and RR downloads stay disabled even though RR is 1.
		assertFalse(video.findViewById(R.id.tV_rr_1).isEnabled());
		assertFalse(video.findViewById(R.id.tV_dl_rr_2).isEnabled());
	}

	@Test
	public void aBattleWithoutFirstVideoSaysSoAndCuesTheOtherSide() {
		Activity_video video = launch(Activity_video.class, battle(17, 2, 1));
		// Row 1's first side has no first video: a toast names that side and nothing is cued, but
		// side B's video can still be chosen.
		assertEquals("Charly Flow hat noch kein Video hochgeladen!", ShadowToast.getTextOfLatestToast());
		assertEquals("", cued(video));
		video.findViewById(R.id.tV_hr_2).performClick();
		assertEquals("hr5b", cued(video));
	}

	@Test
	public void aBrokenPairOpensWithoutVideo() throws Exception {
		Intent intent = battle(17, 2, 0);
		JSONArray round = new JSONArray(intent.getStringExtra("round"));
		// Removing yt_link_HR from the first side of the round JSON still lets the screen open,
		// with nothing cued.
		round.getJSONObject(0).remove("yt_link_HR");
		Activity_video video = launch(Activity_video.class, intent.putExtra("round", round.toString()));
		assertEquals("", cued(video));
	}

	@Test
	public void aBattleWithoutFirstVideoCuesTheReturnRoundOfThatSide() throws Exception {
		// Giving side A of this battle an RR link before battle() runs puts the link into the
		// round JSON, so tV_rr_1 cues it.
		server.data().getJSONArray("battles").getJSONObject(4).getJSONObject("A").put("yt_link_RR", "rr5a");
		Activity_video video = launch(Activity_video.class, battle(17, 2, 1).putExtra("active", 2).putExtra("RR", 1));
		video.findViewById(R.id.tV_rr_1).performClick();
		assertEquals("rr5a", cued(video));
	}

	@Test
	public void aQualiLinksItsOwnVideoOnceTheLinkIsKnown() {
		Activity_list_qualis qualis = launch(Activity_list_qualis.class,
				new Intent(context, Activity_list_qualis.class).putExtra("id_competition", 17));
		clickRow((ListView) qualis.findViewById(R.id.lV_qualis), 2);
		Activity_video_quali video = Robolectric.buildActivity(Activity_video_quali.class,
				started(qualis, Activity_video_quali.class)).setup().get();
		// Tapped before the looper has run, the link is not known yet, so only the error toast
		// shows.
		video.findViewById(R.id.tV_link_dl).performClick();
		assertEquals("Fehler :(", ShadowToast.getTextOfLatestToast());
		idle();

		clickRow((ListView) qualis.findViewById(R.id.lV_qualis), 0);
		assertEquals("q3", cued(next(qualis, Activity_video_quali.class)));
		// After idle() and opening a second quali, the first screen still links its own video q5,
		// not q3.
		video.findViewById(R.id.tV_link_dl).performClick();
		assertEquals("http://mp3.example/dl?v=q5", started(video, null).getDataString());
	}

	@Test
	public void aQualiIsCuedCountedAndLinked() throws Exception {
		Activity_list_qualis qualis = launch(Activity_list_qualis.class,
				new Intent(context, Activity_list_qualis.class).putExtra("id_competition", 17));
		clickRow((ListView) qualis.findViewById(R.id.lV_qualis), 2);
		Activity_video_quali video = next(qualis, Activity_video_quali.class);
		assertEquals("q5", cued(video));
		// The backend's seen count for this quali reads 51 afterwards, one more than the 50 the
		// list showed.
		assertEquals(51, seen("qualis", 4));

		video.findViewById(R.id.tV_link_dl).performClick();
		assertEquals("http://mp3.example/dl?v=q5", started(video, null).getDataString());
		video.findViewById(R.id.tV_user).performClick();
		// Tapping the artist's name opens that artist's page with the id the list passed, 8.
		assertEquals(8, started(video, Activity_artist.class).getIntExtra("id_artist", 0));
	}
}
