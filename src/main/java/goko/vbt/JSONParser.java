/*
 * Catches every exception the parent request throws and replaces its null result, so the only
 * outcomes are the parsed answer or a fresh empty object.
 */
package goko.vbt;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The request of JSONParser_extended for callers that only read keys: any failure gives an empty
 * JSONObject, so their missing-key branches run.
 */
public class JSONParser extends JSONParser_extended {

	@Override
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			JSONObject json = super.makeHttpRequest(url, method, params);
			// Null from the parent means no connection could be made; it falls through to the same
			// empty object as the exceptions.
			if (json != null)
				return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
