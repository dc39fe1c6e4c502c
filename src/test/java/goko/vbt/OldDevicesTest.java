/*
 * Drives the older-device screens through Robolectric: the main screen's fixed rows, update button
 * and options menu, the chat list and a chat, and the problem report form. Each test launches a
 * screen with the base class's launch helper and acts on its views with performClick or menu
 * clicks. It then checks the intent that was started, the latest toast, or what the backend
 * stored. Preferences written before launch, such as the update flag, decide what a screen shows,
 * so they must be committed before main() is called.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19, 20 and 21: the main screen of old devices, its chats and its problem report. */
public class OldDevicesTest extends AppTestBase {

	private Activity_main_oldDevices main() {
		return launch(Activity_main_oldDevices.class, new Intent(context, Activity_main_oldDevices.class));
	}

	@Test
	public void theFixedRowsOpenTheirRoundsAndTheMenuItsScreens() {
		Activity_main_oldDevices main = main();
		// With no "Update" preference stored, the update button stays gone; the next test stores 1
		// to make it usable.
		assertEquals(View.GONE, main.findViewById(R.id.b_update).getVisibility());
		main.findViewById(R.id.tV_vbt2015).performClick();
		// Each fixed row passes its own competition id as id_competition, and 0 is the default, so
		// a missing extra fails the check.
		assertEquals(17, started(main, Activity_list_rounds.class).getIntExtra("id_competition", 0));
		main.findViewById(R.id.tV_vcb2012).performClick();
		assertEquals(10, started(main, Activity_list_rounds.class).getIntExtra("id_competition", 0));
		main.findViewById(R.id.b_chatlist).performClick();
		started(main, Activity_chatlist_oldDevices.class);

		shadowOf(main).clickMenuItem(R.id.opt_info);
		started(main, Activity_info.class);
		shadowOf(main).clickMenuItem(R.id.opt_problem);
		started(main, Activity_problem.class);
		shadowOf(main).clickMenuItem(R.id.comment);
		// The comment entry of this menu sends id_battle 0, and the default of -1 tells that 0
		// apart from a missing extra.
		assertEquals(0, started(main, Activity_comment.class).getIntExtra("id_battle", -1));
	}

	@Test
	public void theUpdateButtonShowsWhenAnUpdateWasFound() {
		// commit() writes synchronously, so the flag is stored before the activity reads it on
		// creation.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Update", 1).commit();
		Activity_main_oldDevices main = main();
		main.findViewById(R.id.b_update).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=goko.vbt", started(main, null).getDataString());
	}

	@Test
	public void theChatListOpensAChatThatAsksForANameAndSends() {
		// A device the backend has no name for, so opening a chat asks for one.
		device("device-new");
		Activity_chatlist_oldDevices list = launch(Activity_chatlist_oldDevices.class,
				new Intent(context, Activity_chatlist_oldDevices.class));
		ListView chats = (ListView) list.findViewById(R.id.lV_chats);
		assertEquals(Arrays.asList("Allgemein", "Battles"), rows(chats));
		clickRow(chats, 0);
		Activity_chat chat = next(list, Activity_chat.class);

		// The first name tried is already taken and is refused with a toast, so the prompt is
		// answered again with a free one.
		enterName("Anna");
		assertEquals("Username schon vergeben.", ShadowToast.getTextOfLatestToast());
		enterName("Neu");

		ListView messages = (ListView) chat.findViewById(R.id.lV_comment);
		assertEquals(Arrays.asList("Anna | Wer gewinnt heute? | 12.03.2015 19:00"), rows(messages));
		chat.findViewById(R.id.b_send).performClick();
		// Sending an empty field is refused with a toast before any request is made.
		assertEquals("Leerer Kommentar wird nicht akzeptiert.", ShadowToast.getTextOfLatestToast());
		send(chat, "Hallo");
		// The sent message is appended after the existing one; only the prefix is compared because
		// the row ends with a time stamp.
		assertTrue(rows(messages).get(1).startsWith("Neu | Hallo | "));
	}

	@Test
	public void aProblemIsSentOnlyWithText() throws Exception {
		Activity_problem problem = launch(Activity_problem.class, new Intent(context, Activity_problem.class));
		problem.findViewById(R.id.b_send).performClick();
		// idle() lets the queued send finish, so the toast checked is the request's result and not
		// the click's.
		idle();
		assertEquals("Fehler: bitte versuch es nochmal!", ShadowToast.getTextOfLatestToast());
		// An empty form gets the error toast and the screen stays open for another try.
		assertTrue(!problem.isFinishing());

		((EditText) problem.findViewById(R.id.eT_email)).setText("anna@mail.example");
		((EditText) problem.findViewById(R.id.eT_problem)).setText("Video lädt nicht");
		problem.findViewById(R.id.b_send).performClick();
		idle();
		assertEquals("Problem wurde gesendet! Danke.", ShadowToast.getTextOfLatestToast());
		// A successful send finishes the screen, and the backend holds the report as the first
		// entry of its problems array.
		assertTrue(problem.isFinishing());
		assertEquals("Video lädt nicht", server.data().getJSONArray("problems").getJSONObject(0).getString("problem_text"));
		assertEquals("anna@mail.example", server.data().getJSONArray("problems").getJSONObject(0).getString("problem_mail"));
	}
}
