/*
 * Checks what the start screen does with the server's answer. It stores name, status, user id and
 * an update flag in the default preferences. It then opens the main screen and finishes, or, when
 * the app's version is below the server's minimum, stays open with a warning and update and ignore
 * buttons. device() sets the device the request is made for, and the version fields in the backend
 * data are changed before launch.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** Job 1: the start-up check against the server's version and user. */
public class StartTest extends AppTestBase {

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Test
	public void startUpStoresTheUserAndUpdateFlagAndOpensTheMainScreen() {
		device("device-anna");
		Activity_start start = launch(Activity_start.class, launcher());

		assertEquals("Anna", prefs().getString("username", null));
		assertEquals(1, prefs().getInt("status", -1));
		assertEquals(1, prefs().getInt("id_user", -1));
		// version_pro 41 is newer than the app's versionCode 40
		assertEquals(1, prefs().getInt("Update", -1));
		started(start, Activity_main_new.class);
		// The start screen finishes after handing over, so back does not return to it.
		assertTrue(start.isFinishing());
	}

	@Test
	public void anUnknownDeviceGetsANewUserAndACurrentVersionPassesTheMessageOn() throws Exception {
		device("device-new");
		server.data().put("version_pro", 40);
		Activity_start start = launch(Activity_start.class, launcher());

		// An unknown device is given a new user id with an empty name.
		assertEquals("", prefs().getString("username", null));
		assertEquals(3, prefs().getInt("id_user", -1));
		assertEquals(0, prefs().getInt("Update", -1));
		// With version_pro equal to the app's version the flag is 0, and the server's message text
		// reaches the main screen as the "text" extra.
		assertEquals("Neue Version mit Statistiken!", started(start, Activity_main_new.class).getStringExtra("text"));
	}

	@Test
	public void anOutdatedVersionWarnsAndIgnoreOpensTheMainScreen() throws Exception {
		// A min_version_pro above the app's version keeps the start screen open with the warning
		// instead of moving on.
		server.data().put("min_version_pro", 50);
		Activity_start start = launch(Activity_start.class, launcher());

		assertTrue(((TextView) start.findViewById(R.id.tV_info)).getText().toString().startsWith("Dies ist eine stark veraltete Version"));
		assertEquals(View.VISIBLE, start.findViewById(R.id.b_update).getVisibility());
		View ignore = start.findViewById(R.id.b_ignore_message);
		assertEquals(View.VISIBLE, ignore.getVisibility());
		assertTrue(!start.isFinishing());

		// Ignore continues as a normal start: the main screen opens and the start screen finishes.
		ignore.performClick();
		started(start, Activity_main_new.class);
		assertTrue(start.isFinishing());
	}
}
