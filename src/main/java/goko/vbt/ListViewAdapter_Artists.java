/*
 * Adapter that turns a list of artist JSON objects into list rows showing each artist's name. Rows
 * are inflated from list_item_artist only when no recycled view is given, and their text view is
 * cached in a ViewHolder stored as the row's tag.
 */
package goko.vbt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter_Artists extends ArrayAdapter {

	Context context; 
	ArrayList<JSONObject> artists;

	public ListViewAdapter_Artists(Context context, int  resourceId, ArrayList<JSONObject> items) {
		super(context, resourceId, items); 
		this.context = context; 
		this.artists = items; 
	} 

	/*private view holder class*/ 
	private class ViewHolder { 
		TextView txtArtist; 

	} 

	public View getView(int position, View convertView, ViewGroup parent) { 

		JSONObject rowItem = artists.get(position); 
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewHolder holder = null; 

		// A recycled row keeps its holder in the tag, so findViewById runs only once per inflated
		// row.
		if (convertView == null) { 
			convertView = mInflater.inflate(R.layout.list_item_artist, null); 
			holder = new ViewHolder(); 
			holder.txtArtist = (TextView) convertView .findViewById(R.id.tV_artist);

			convertView.setTag(holder); 
		} else {  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		try {
			// The colour is set on every call, so a recycled row always shows black text; if
			// "name_artist" is missing, the row keeps its previous text.
			holder.txtArtist.setTextColor(Color.parseColor("#000000")); 
			holder.txtArtist.setText(rowItem.getString("name_artist")); 
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return convertView; 
	} 
	
}
