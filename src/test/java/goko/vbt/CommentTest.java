/*
 * Opens the comment screen of battle 1 for a given device id and checks loading, sending,
 * refreshing and the name prompt. Between requests, the backend data is edited to add comments
 * from other users.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the comments of a battle. */
public class CommentTest extends AppTestBase {

	private Activity_comment open(String androidId) {
		device(androidId);
		return launch(Activity_comment.class, new Intent(context, Activity_comment.class).putExtra("id_battle", 1));
	}

	private static String text(Activity_comment screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aKnownUserReadsAddsAndRefreshesComments() throws Exception {
		Activity_comment screen = open("device-anna");
		ListView comments = (ListView) screen.findViewById(R.id.lV_comment);
		assertEquals("Anna", text(screen, R.id.eT_user));
		assertEquals(Arrays.asList("Anna | Klarer Sieg. | 01.06.2013 20:00"), rows(comments));

		// No idle is needed, since the empty text is refused with a toast before any request.
		screen.findViewById(R.id.b_send).performClick();
		assertEquals("Leerer Kommentar wird nicht akzeptiert.", ShadowToast.getTextOfLatestToast());

		send(screen, "Verdient!");
		assertEquals(2, rows(comments).size());
		assertTrue(rows(comments).get(1).startsWith("Anna | Verdient! | "));

		// A comment put straight into the server data shows only after the refresh item reloads
		// the list; its user id 2 is shown as that user's name.
		server.data().getJSONArray("comments").put(new JSONObject().put("id_battle", 1).put("id_user", 2)
				.put("comment_text", "Knapp.").put("comment_datetime", "02.06.2013 10:00"));
		shadowOf(screen).clickMenuItem(R.id.ab_refresh);
		idle();
		assertEquals("Ben | Knapp. | 02.06.2013 10:00", rows(comments).get(2));
	}

	@Test
	public void aDeviceWithoutNameIsAskedForOneBeforeTheComments() {
		Activity_comment screen = open("device-new");
		// Until a name is entered the list stays empty; the comments arrive once the name answer
		// has been handled.
		assertEquals(0, rows((ListView) screen.findViewById(R.id.lV_comment)).size());
		enterName("Neu");

		assertEquals("Neu", text(screen, R.id.eT_user));
		assertEquals(1, rows((ListView) screen.findViewById(R.id.lV_comment)).size());

		send(screen, "Erster!");
		assertTrue(rows((ListView) screen.findViewById(R.id.lV_comment)).get(1).startsWith("Neu | Erster! | "));
	}

	@Test
	public void aCommentSentWhileTheListIsRefreshedIsStillSaved() {
		Activity_comment screen = open("device-anna");
		((EditText) screen.findViewById(R.id.eT_comment)).setText("Verdient!");
		// The send and the refresh requests are both queued, and idle runs them oldest first, so
		// the comment is stored before the list is loaded again.
		screen.findViewById(R.id.b_send).performClick();
		shadowOf(screen).clickMenuItem(R.id.ab_refresh);
		idle();
		assertTrue(rows((ListView) screen.findViewById(R.id.lV_comment)).get(1).startsWith("Anna | Verdient! | "));
	}

	@Test
	public void aNameAnswerAfterLeavingOpensNoDialog() {
		Activity_comment screen = open("device-new");
		// The name request is left in the queue while the screen finishes; the late answer must
		// not show the name dialog again.
		sendName("ben");
		screen.finish();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
