/*
 * Adapter for music entries from a list of JSON objects. Each row shows the track name and
 * category, plus a free label whose visibility follows the "free_music" value. Rows are inflated
 * from list_item_music once, with their three text views cached in a ViewHolder tag.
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

public class ListViewAdapter_Music extends ArrayAdapter {

	Context context; 
	ArrayList<JSONObject> collection; 


	public ListViewAdapter_Music(Context context, int  resourceId, ArrayList<JSONObject> items) {
		super(context, resourceId, items); 
		this.context = context; 
		this.collection = items; 
	} 

	/*private view holder class*/ 
	private class ViewHolder { 
		TextView txtName; 
		TextView txtCat;
		TextView txtFree;

	} 

	public View getView(int position, View convertView, ViewGroup parent) { 

		JSONObject rowItem = collection.get(position); 

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewHolder holder = null; 

		if (convertView == null) { 
			convertView = mInflater.inflate(R.layout.list_item_music, null); 
			holder = new ViewHolder(); 

			holder.txtName = (TextView) convertView .findViewById(R.id.tV_name_music);
			holder.txtCat = (TextView) convertView.findViewById(R.id.tV_category_music); 
			holder.txtFree = (TextView) convertView .findViewById(R.id.tV_free_music); 
			convertView.setTag(holder); 
		} else {  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		try {
			holder.txtName.setText(rowItem.getString("name_music")); 
			holder.txtCat.setText(rowItem.getString("name_cat")); 
			// A free_music of 0 hides the label with GONE, so it takes no space; any other value
			// shows it. Both branches set visibility, because a recycled row may still hold the
			// previous item's state.
			if(rowItem.getInt("free_music")==0){
				holder.txtFree.setVisibility(View.GONE);
			} else {
				// recycled rows may still have the label hidden
				holder.txtFree.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} 

		return convertView; 
	} 

}
