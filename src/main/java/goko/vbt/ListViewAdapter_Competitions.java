/*
 * Adapter that shows each competition object as one line: its name, a space, then its year. It
 * reuses the artist row layout and its tV_artist view, inflating only when no recycled view is
 * given and caching the view in a ViewHolder tag.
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

public class ListViewAdapter_Competitions extends ArrayAdapter {

	Context context; 
	ArrayList<JSONObject> competitions;

	public ListViewAdapter_Competitions(Context context, int  resourceId, ArrayList<JSONObject> items) {
		super(context, resourceId, items); 
		this.context = context; 
		this.competitions = items; 
	} 

	/*private view holder class*/ 
	private class ViewHolder { 
		TextView txtArtist; 

	} 

	public View getView(int position, View convertView, ViewGroup parent) { 

		JSONObject rowItem = competitions.get(position); 
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewHolder holder = null; 

		if (convertView == null) { 
			convertView = mInflater.inflate(R.layout.list_item_artist, null); 
			holder = new ViewHolder(); 
			holder.txtArtist = (TextView) convertView .findViewById(R.id.tV_artist);

			convertView.setTag(holder); 
		} else {  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		try {
			// Both keys are read before setText runs, so if either is missing the row keeps
			// whatever text it showed before.
			holder.txtArtist.setText(rowItem.getString("name_competition")+" "+rowItem.getString("year"));

		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return convertView; 
	} 

}
