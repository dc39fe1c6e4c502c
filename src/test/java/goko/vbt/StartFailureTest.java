/*
 * Covers start-up when there is no network or the server does not answer, and how the two request
 * classes report an HTTP error, a body that is not JSON and a host that cannot be reached. It runs
 * under Robolectric on its own, without the shared base class. The AsyncTask executor is replaced
 * with an inline one so background work finishes during the call that starts it. The first two
 * tests launch Activity_start and read the latest alert dialog, while the third serves answers
 * from a small local HTTP server that picks its reply by query string.
 */
package goko.vbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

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
/** Job 1 when the connection or the server fails, and the failures of the request code. */
public class StartFailureTest {

	private Context context;

	@Before
	public void setUp() {
		// Inline execution runs AsyncTask work synchronously, so the request has finished before
		// setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		context = RuntimeEnvironment.getApplication();
	}

	private String startAndReadDialogTitle() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage("goko.vbt");
		Robolectric.buildActivity(Activity_start.class, launcher).setup();
		// Idling the main looper runs what was posted to the main thread, so the dialog exists
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void withoutNetworkTheNoConnectionDialogShows() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the start screen show the no-connection dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("Keine Verbindung zum Internet", startAndReadDialogTitle());
	}

	@Test
	public void withoutAnsweringServerTheErrorDialogForCode4Shows() throws Exception {
		// Binding to port 0 and closing the socket again gives a port that is free at that moment,
		// so connections through it are refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		// Routing HTTP through that proxy makes the start request fail, which leads to the
		// server-problem dialog checked below.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			assertEquals("Serverprobleme ...", startAndReadDialogTitle());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Die Daten vom Server konnten nicht richtig verarbeitet werden. Probier es bitte später nochmal.",
					String.valueOf(shadowOf(dialog).getMessage()));
		} finally {
			// Cleared in finally so later tests in the same JVM are not sent to the closed port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void theRequestTellsItsFailuresApart() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// The handler echoes the raw query back as JSON, answers a=broken with text that is
			// not JSON and a=missing with 404.
			byte[] body = (query.equals("a=broken") ? "kein JSON" : "{\"q\":\"" + query + "\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(query.equals("a=missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x.php";
		try {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("a", "ä b"));
			// Parameters are form-encoded as UTF-8, so "ä b" arrives as %C3%A4 for the umlaut and
			// + for the space.
			assertEquals("a=%C3%A4+b", new JSONParser_extended().makeHttpRequest(url, "GET", params).getString("q"));

			params.set(0, new BasicNameValuePair("a", "missing"));
			try {
				// JSONParser_extended throws on a 404, while JSONParser returns an empty object
				// for the same answer.
				new JSONParser_extended().makeHttpRequest(url, "GET", params);
				fail();
			} catch (ClientProtocolException expected) {
			}
			assertEquals(0, new JSONParser().makeHttpRequest(url, "GET", params).length());

			params.set(0, new BasicNameValuePair("a", "broken"));
			try {
				// A body that is not JSON makes JSONParser_extended throw JSONException, while
				// JSONParser again returns an empty object.
				new JSONParser_extended().makeHttpRequest(url, "GET", params);
				fail();
			} catch (JSONException expected) {
			}
			assertEquals(0, new JSONParser().makeHttpRequest(url, "GET", params).length());
		} finally {
			server.stop(0);
		}
		// Once the server has stopped, the extended parser returns null for GET and the plain
		// parser an empty object for POST.
		assertNull(new JSONParser_extended().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>()));
		assertEquals(0, new JSONParser().makeHttpRequest(url, "POST", new ArrayList<NameValuePair>()).length());
	}
}
