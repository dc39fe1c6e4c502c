/*
 * Builds one query string from the parameter pairs, opens a connection and reads the whole body
 * only for status 200, then parses it as a JSON object. The same query serves both methods: GET
 * puts it in the URL, POST writes it as the body.
 */
package goko.vbt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request and reads the answer as a JSON object. GET puts the url-encoded parameters
 * after "?", POST sends them as a form body. Each failure comes out in its own way, so that
 * callers can tell them apart: an exception for the encoding, for an answer other than 200 and
 * for a body that is not a JSON object, and null when no connection could be made.
 */
public class JSONParser_extended {

	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws UnsupportedEncodingException,
			ClientProtocolException, JSONException {
		// Pairs are joined as name=value with '&' between them, and a null value still writes
		// "name=". Example: pairs (a, "1") and (b, null) give "a=1&b=".
		StringBuilder query = new StringBuilder();
		for (NameValuePair param : params) {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
			if (param.getValue() != null)
				query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}

		int status;
		String body = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					method.equals("GET") ? url + "?" + query : url).openConnection();
			if (method.equals("POST")) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// The "\A" delimiter matches only at the start of input, so next() returns the
				// whole stream as one token; an empty body has no token, hence the fallback to "".
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				body = scanner.hasNext() ? scanner.next() : "";
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// A 200 answer always sets body, so null here means another status; status is therefore
		// assigned on this path. An empty or non-object body makes the JSONObject constructor
		// throw JSONException.
		if (body == null)
			throw new ClientProtocolException("Server answered " + status);
		return new JSONObject(body);
	}
}
