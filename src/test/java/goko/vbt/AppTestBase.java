/*
 * Gives each test a fresh backend loaded from dataFile(), sends every AsyncTask into a shared
 * queue, and offers helpers that launch screens, follow started intents, fill dialogs and turn
 * views and list rows into strings. idle() drains the queue and the main looper in turn. Helpers
 * that end in idle() have every answer handled when they return. sendName and plain clicks leave
 * requests queued, so a test can act before the answers arrive.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import vbtserver.BackendServer;

/**
 * Runs the app under Robolectric against the replacement backend: each test gets a fresh server
 * with the data of stubs/. The app's AsyncTasks wait until idle() runs them, as on a device, where
 * the answers come after the screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The app's requests that wait for idle(), oldest first. */
	protected static final List<Runnable> requests = new ArrayList<>();

	/**
	 * Restarted for every test; tests edit server.data() to change what the next requests return.
	 */
	protected BackendServer server;
	protected Context context;

	/**
	 * Subclasses override this to load other data; the default is the server's own default file.
	 */
	protected Path dataFile() {
		return BackendServer.DEFAULT_DATA;
	}

	@Before
	public void startServer() throws Exception {
		// The queue is static, so leftovers from an earlier test are cleared before the executor
		// is pointed at it again.
		requests.clear();
		// From here on, every AsyncTask the app executes is only added to the queue until idle()
		// runs it.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		context = RuntimeEnvironment.getApplication();
		server = BackendServer.start(dataFile());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The device id the app reads as androidId. */
	protected void device(String androidId) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
	}

	protected Intent launcher() {
		return context.getPackageManager().getLaunchIntentForPackage("goko.vbt");
	}

	/** Starts an activity as the system does and lets its requests finish. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through creation, start, resume and becoming visible before
		// the queued requests run.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper and the app's requests until both are done. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// A request's answer can post work that starts further requests, so the looper is idled
		// after each one and the loop ends only when the queue is empty. Requests run oldest
		// first.
		while (!requests.isEmpty()) {
			requests.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The intent that the activity started last, which must be for the given screen (null: a link). */
	protected static Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null type expects an intent without a component, such as a link opened by its data;
		// any mismatch fails the test.
		assertEquals(type == null ? null : type.getName(),
				intent.getComponent() == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Follows the activity's last start to the given screen. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return launch(type, started(from, type));
	}

	/** Types a name into the open name dialog and sends it. */
	protected static void enterName(String name) {
		// Ending with idle() means the answer to the name check has already been handled when this
		// returns.
		sendName(name);
		idle();
	}

	/** Types a name into the open name dialog and taps send; the request waits for idle(). */
	protected static void sendName(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails the test when the latest dialog is no longer showing, for example after the name
		// dialog has closed.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.eT_username)).setText(name);
		dialog.findViewById(R.id.b_user_send).performClick();
	}

	/** Types a text into the comment or message field, sends it and lets the requests finish. */
	protected static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.eT_comment)).setText(text);
		screen.findViewById(R.id.b_send).performClick();
		idle();
	}

	protected static void clickRow(ListView list, int position) {
		// No row view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		idle();
	}

	/** Each row of the list as the texts it shows. */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// A list without an adapter gives no rows. Each row view is built fresh without a recycled
		// view, so the texts follow the adapter data and not what is currently drawn.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** The texts of the visible views below this one, joined with " | ". */
	protected static String texts(View view) {
		return String.join(" | ", visibleTexts(view));
	}

	/** The texts of the visible views in order; a list gives one "- " line per row. */
	private static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden or gone view drops its whole subtree, since its children are never visited.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		// ListView is tested before ViewGroup because it is one; its rows come from the adapter
		// rather than its child views.
		if (view instanceof ListView) {
			for (String row : rows((ListView) view))
				texts.add("- " + row);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** What the screen shows: the activity, its title, its visible texts and list rows. */
	protected static String screen(Activity activity) {
		return "Activity: " + activity.getClass().getSimpleName() + "\nTitle: "
				+ (activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle()) + "\n"
				+ String.join("\n", visibleTexts(activity.findViewById(android.R.id.content)));
	}
}
