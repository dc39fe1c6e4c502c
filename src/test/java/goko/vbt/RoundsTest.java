/*
 * Checks the rounds list of a competition, the parts list of a round and the qualis list. It also
 * checks how the parts and qualis adapters fill and recycle their rows. Screens are launched with
 * the extras a tap would give them, rows are compared as their texts joined with " | ", and taps
 * are checked through the intent they start. Backend data can be edited before launch, as when a
 * round loses its deadline name, to control which rows exist. The second half renders single rows
 * straight from ListViewAdapter_Parts to check the colours and visibilities that follow from the
 * closed, next, RR and link fields.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs 6, 7 and 8: rounds, the parts of a round, the qualis; and the rules of the part rows. */
public class RoundsTest extends AppTestBase {

	/**
	 * Opens the rounds screen for one competition id, the only extra it needs here.
	 */
	private Activity_list_rounds rounds(int idCompetition) {
		return launch(Activity_list_rounds.class,
				new Intent(context, Activity_list_rounds.class).putExtra("id_competition", idCompetition));
	}

	@Test
	public void roundsAreListedNewestFirstWithTheWinner() {
		Activity_list_rounds screen = rounds(7);
		ListView list = (ListView) screen.findViewById(R.id.lV_rounds);
		// Rounds come newest first, and the qualification row comes last with its own deadline
		// label.
		assertEquals(Arrays.asList("Finale | Ende:  | 01.06.2013", "Halbfinale | Ende:  | 01.05.2013",
				"Qualifikation | Einsendeschluss:  | 01.02.2013"), rows(list));

		TextView winner = (TextView) screen.findViewById(R.id.tV_winner);
		assertEquals("MC Alpha", winner.getText().toString());
		winner.performClick();
		// Tapping the winner line opens that artist's page with the winner's id.
		assertEquals(1, started(screen, Activity_artist.class).getIntExtra("id_artist", 0));

		shadowOf(screen).clickMenuItem(R.id.menu_search);
		assertEquals(7, started(screen, Activity_search_new.class).getIntExtra("id_competition", 0));
	}

	@Test
	public void aRowOpensTheRoundCountedFromTheEndAndTheLastRowTheQualis() {
		Activity_list_rounds screen = rounds(17);
		ListView list = (ListView) screen.findViewById(R.id.lV_rounds);
		// This competition has no winner, so the winner line is gone rather than empty.
		assertEquals(View.GONE, screen.findViewById(R.id.tV_winner).getVisibility());

		// Rounds are counted from the end: with three rows, row 1 opens round 3 − 1 = 2 and passes
		// active 2, along with the competition id and the RR flag 1.
		clickRow(list, 1);
		Intent parts = started(screen, Activity_list_parts.class);
		assertEquals(2, parts.getIntExtra("id_round", 0));
		assertEquals(17, parts.getIntExtra("id_competition", 0));
		assertEquals(2, parts.getIntExtra("active", 0));
		assertEquals(1, parts.getIntExtra("RR", 0));

		// The last row opens the qualis list instead of a round.
		clickRow(list, 2);
		assertEquals(17, started(screen, Activity_list_qualis.class).getIntExtra("id_competition", 0));
	}

	@Test
	public void aRoundWithoutDeadlineNameIsLeftOutAndTheOthersKeepTheirNumbers() throws Exception {
		// Setting the second round's deadline_name to JSON null makes the screen leave that round
		// out.
		server.data().getJSONArray("competitions").getJSONObject(0).getJSONArray("rounds").getJSONObject(1)
				.put("deadline_name", JSONObject.NULL);
		Activity_list_rounds screen = rounds(17);
		ListView list = (ListView) screen.findViewById(R.id.lV_rounds);
		assertEquals(2, rows(list).size());

		clickRow(list, 0);
		Intent parts = started(screen, Activity_list_parts.class);
		// The rows that remain keep their own ids: row 0 still opens round 3 with active 1, and
		// the qualis row moves up to index 1.
		assertEquals(3, parts.getIntExtra("id_round", 0));
		assertEquals(1, parts.getIntExtra("active", 0));
		clickRow(list, 1);
		assertEquals(17, started(screen, Activity_list_qualis.class).getIntExtra("id_competition", 0));
	}

	@Test
	public void aRecycledRowShowsOnlyTheLinesOfItsOwnEntry() throws Exception {
		// The first pair carries the round, competition, year and seen fields, while the second
		// lacks them; org.json accepts the unquoted keys and values.
		ArrayList<JSONArray> pairs = new ArrayList<>(Arrays.asList(
				new JSONArray("[{name_artist:A,name_round:Finale,name_competition:VBT,year:2013,seen:4,closed:1,next:1},"
						+ "{name_artist:B,closed:1,next:0}]"),
				new JSONArray("[{name_artist:C,name_round:'',closed:1,next:0},{name_artist:D,closed:1,next:1}]")));
		ListViewAdapter_Parts parts = new ListViewAdapter_Parts(context, R.layout.list_item_part, pairs);
		// Row 0 is rendered first and its view is passed back as convertView for row 1, so every
		// line row 1 lacks must be cleared rather than left over from row 0; only the two names
		// and "vs." remain.
		assertEquals("C | vs. | D", texts(parts.getView(1, parts.getView(0, null, null), null)));

		ArrayList<JSONObject> entries = new ArrayList<>(Arrays.asList(
				new JSONObject("{name_artist:A,name_competition:VBT,year:2015,seen:8}"), new JSONObject("{name_artist:B}")));
		ListViewAdapter_Qualis qualis = new ListViewAdapter_Qualis(context, R.layout.list_item_quali, entries);
		// The same recycling check for qualis: the second entry has only a name, so after reuse
		// only that name is left.
		assertEquals("B", texts(qualis.getView(1, qualis.getView(0, null, null), null)));
	}

	@Test
	public void partsArePairedAndOpenTheirBattle() throws Exception {
		// The extras are those a tapped round row would pass: competition, round, closed and the
		// RR flag.
		Activity_list_parts screen = launch(Activity_list_parts.class, new Intent(context, Activity_list_parts.class)
				.putExtra("id_competition", 7).putExtra("id_round", 2).putExtra("closed", 1).putExtra("RR", 1));
		ListView list = (ListView) screen.findViewById(R.id.lV_parts);
		// Each battle of the round is one row with round, competition and year, both sides' names
		// around "vs." and the seen count.
		assertEquals(Arrays.asList("Halbfinale | VBT 2013 | MC Alpha | vs. | Charly Flow | Gesehen: 40",
				"Halbfinale | VBT 2013 | Delta Reim | vs. | Bravo Beats | Gesehen: 25"), rows(list));

		clickRow(list, 1);
		Intent video = started(screen, Activity_video.class);
		// The closed and RR extras are handed on unchanged to the video screen.
		assertEquals(1, video.getIntExtra("closed", 0));
		assertEquals(1, video.getIntExtra("RR", 0));
		assertEquals("http://vbt.example/2013", video.getStringExtra("competition_url"));
		// The whole pair travels as a JSON string under "round"; the first "id_battle" found being
		// the one with value 2 shows it is battle 2's pair.
		assertEquals(2, new JSONArray(video.getStringExtra("round")).length());
		assertEquals(video.getStringExtra("round").indexOf("\"id_battle\":2"), video.getStringExtra("round").indexOf("\"id_battle\""));
	}

	@Test
	public void qualisAreListedAndOpenTheirVideo() {
		Activity_list_qualis screen = launch(Activity_list_qualis.class,
				new Intent(context, Activity_list_qualis.class).putExtra("id_competition", 17));
		ListView list = (ListView) screen.findViewById(R.id.lV_qualis);
		assertEquals(Arrays.asList("Echo | VBT 2015 | Gesehen: 8", "Charly Flow | VBT 2015 | Gesehen: 0",
				"Golf | VBT 2015 | Gesehen: 50"), rows(list));

		clickRow(list, 2);
		Intent video = started(screen, Activity_video_quali.class);
		// The third row is the quali with id 5, and its video id, artist id and artist name are
		// passed on as extras.
		assertEquals(5, video.getIntExtra("id_quali", 0));
		assertEquals("q5", video.getStringExtra("video_id_quali"));
		assertEquals(8, video.getIntExtra("id_artist", 0));
		assertEquals("Golf", video.getStringExtra("name_artist"));
	}

	// ------------------------------------------------------------ the part row rules

	private static JSONObject side(String name, int closed, int rr, int next, String hr, String rrLink) throws Exception {
		// Builds one side with an empty round name so the header lines stay empty; an empty
		// yt_link_HR or yt_link_RR counts as no video in the checks below.
		return new JSONObject().put("name_artist", name).put("name_round", "").put("closed", closed).put("RR", rr)
				.put("next", next).put("yt_link_HR", hr).put("yt_link_RR", rrLink);
	}

	private View row(JSONObject a, JSONObject b) {
		ArrayList<JSONArray> parts = new ArrayList<>();
		parts.add(new JSONArray().put(a).put(b));
		// Wraps the two sides as the only pair and renders it with no view to recycle.
		return new ListViewAdapter_Parts(context, R.layout.list_item_part, parts).getView(0, null, null);
	}

	private static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void aClosedPairColoursItsWinnerGreenAndTheOtherRed() throws Exception {
		// In a closed pair, next marks the winner: B has next 1 and turns green, A turns red, and
		// the video markers are gone.
		View row = row(side("A", 1, 0, 0, "", ""), side("B", 1, 0, 1, "", ""));
		assertEquals(Color.parseColor("#CC0000"), color(row, R.id.tV_user_A));
		assertEquals(Color.parseColor("#669900"), color(row, R.id.tV_user_B));
		assertEquals(View.GONE, row.findViewById(R.id.v_HR1).getVisibility());

		// With next 0 on both sides neither wins, so both names are red.
		row = row(side("A", 1, 0, 0, "", ""), side("B", 1, 0, 0, "", ""));
		assertEquals(Color.parseColor("#CC0000"), color(row, R.id.tV_user_A));
		assertEquals(Color.parseColor("#CC0000"), color(row, R.id.tV_user_B));
	}

	@Test
	public void anOpenPairMarksTheVideosThatExist() throws Exception {
		// In an open pair, a marker is visible when its link is non-empty and invisible otherwise;
		// A has only an RR link, so v_HR1 is invisible and v_RR1 visible, while the names stay
		// black.
		View row = row(side("A", 0, 1, 0, "", "rrA"), side("B", 0, 1, 0, "hrB", ""));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.v_HR1).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.v_HR2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.v_RR1).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.v_RR2).getVisibility());
		assertEquals(Color.BLACK, color(row, R.id.tV_user_A));

		// With RR 0 on both sides the RR markers are gone, not just invisible.
		row = row(side("A", 0, 0, 0, "hrA", ""), side("B", 0, 0, 0, "hrB", ""));
		assertEquals(View.GONE, row.findViewById(R.id.v_RR1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.v_RR2).getVisibility());
	}
}
