/*
 * Inflates a crew-artist row when no view is recycled and writes the "name" of the JSON item at
 * that position into it. The adapter reads the same list it hands to ArrayAdapter, so the row
 * count and the lookups agree.
 */
package goko.vbt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one crew or member per row. Each item needs a "name" key.
 */
public class ListViewAdapter_Crew_Artist extends ArrayAdapter {

	Context context;
	ArrayList<JSONObject> collection;

	public ListViewAdapter_Crew_Artist(Context context, int resourceId, ArrayList<JSONObject> items) {
		super(context, resourceId, items);
		this.context = context;
		this.collection = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_crew_artist, null);
		}
		try {
			((TextView) convertView.findViewById(R.id.tV_artist))
					.setText(collection.get(position).getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
