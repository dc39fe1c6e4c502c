/*
 * Tests the chat screens under different stored identities. Before launch, device() sets the
 * device id and the default preferences get the user id, name and status, so the screen starts
 * with a known, a new or a suspended user. Names and messages go through the shared helpers.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4 (Activity_Chat2) and job 21 (Activity_chat): the user chain, the messages and sending. */
public class ChatTest extends AppTestBase {

	private <T extends Activity> T openChat(Class<T> type, int idChat) {
		return launch(type, new Intent(context, type).putExtra("id_chat", idChat));
	}

	@Test
	public void aNamedUserReadsAndSendsMessages() {
		device("device-anna");
		// commit() writes the preferences before launch, so the screen finds a complete user and
		// shows the messages without asking for a name.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("id_user", 1)
				.putString("username", "Anna").putInt("status", 1).commit();
		Activity_Chat2 chat = openChat(Activity_Chat2.class, 1);
		ListView messages = (ListView) chat.findViewById(R.id.lV_comment);
		assertEquals(Arrays.asList("Anna | Wer gewinnt heute? | 12.03.2015 19:00"), rows(messages));

		// An empty text is refused locally with a toast, and the list keeps its single row.
		send(chat, "");
		assertEquals("Leerer Kommentar wird nicht akzeptiert.", ShadowToast.getTextOfLatestToast());

		send(chat, "Hallo zusammen");
		assertEquals(2, rows(messages).size());
		// Only the start is compared, since the time is set when the message is sent.
		assertTrue(rows(messages).get(1).startsWith("Anna | Hallo zusammen | "));
		// After sending, the input field is cleared.
		assertEquals("", ((EditText) chat.findViewById(R.id.eT_comment)).getText().toString());
	}

	@Test
	public void aNewDeviceGetsAnAnonymousUserAndMustPickAFreeName() {
		device("device-new");
		Activity_Chat2 chat = openChat(Activity_Chat2.class, 2);
		// With no stored user the screen registers the device and stores the user id the backend
		// hands out, 3 with this data.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("id_user", 0));

		enterName("");
		assertEquals("Leerer Username wird nicht akzeptiert.", ShadowToast.getTextOfLatestToast());
		enterName("ben");
		// A name that is already taken is refused with a toast and the dialog stays open, which
		// the next enterName relies on.
		assertEquals("Username schon vergeben.", ShadowToast.getTextOfLatestToast());
		enterName("Neu");

		assertEquals("Neu", PreferenceManager.getDefaultSharedPreferences(context).getString("username", ""));
		assertEquals("Neu", ((EditText) chat.findViewById(R.id.eT_user)).getText().toString());
		assertEquals(Arrays.asList("Anna | Starke Runde! | 12.03.2015 19:05"), rows((ListView) chat.findViewById(R.id.lV_comment)));
	}

	@Test
	public void aNameAnswerAfterLeavingOpensNoDialog() {
		device("device-new");
		Activity_Chat2 chat = openChat(Activity_Chat2.class, 2);
		// The name request is queued but not run; the screen finishes first, and its late answer
		// must not open a dialog on the finished screen.
		sendName("ben");
		chat.finish();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSuspendedUserGetsTheSuspendedDialogAndNoMessages() {
		device("device-ben");
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("id_user", 2)
				.putString("username", "Ben").putInt("status", 2).commit();
		Activity_Chat2 chat = openChat(Activity_Chat2.class, 1);
		assertEquals(context.getString(R.string.suspended_user_head),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0, rows((ListView) chat.findViewById(R.id.lV_comment)).size());
	}
}
