/*
 * Overrides dataFile() so the base class starts the backend with the chosen data. It then walks
 * the chain of screens by loading the class named in each started intent's component and launching
 * it with that intent. The walk stops at the first screen that starts nothing and prints it.
 */
package goko.vbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import vbtserver.BackendServer;

/**
 * The start command (see README): starts the replacement backend with the data of stubs/ or the
 * file named by -Dvbt.data, launches the app through its launcher intent, follows the screens it
 * opens and prints what the last one shows.
 */
public class StartApp extends AppTestBase {

	@Override
	protected Path dataFile() {
		String file = System.getProperty("vbt.data");
		// An unset or empty vbt.data property falls back to the backend's default data file.
		return file == null || file.isEmpty() ? BackendServer.DEFAULT_DATA : Paths.get(file);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		Activity activity = launch(Activity_start.class, launcher());
		Intent next;
		// An intent with no component, such as a view intent for a link, ends the walk because
		// there is no class to load.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null)
			activity = launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		System.out.println("\n" + screen(activity) + "\n");
	}
}
