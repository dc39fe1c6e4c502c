package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;


import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartNoServerTest {

	private Context context;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		context = RuntimeEnvironment.getApplication();
	}

	private String startAndReadDialogTitle() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage("goko.vbt");
		Robolectric.buildActivity(Activity_start.class, launcher).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void withoutNetworkTheNoConnectionDialogShows() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("Keine Verbindung zum Internet", startAndReadDialogTitle());
	}

	@Test
	public void withoutAnsweringServerTheErrorDialogForCode4Shows() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			assertEquals("Serverprobleme ...", startAndReadDialogTitle());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Die Daten vom Server konnten nicht richtig verarbeitet werden. Probier es bitte später nochmal.",
					String.valueOf(shadowOf(dialog).getMessage()));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
