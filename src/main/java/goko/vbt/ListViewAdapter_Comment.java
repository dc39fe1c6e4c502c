/*
 * Adapter that shows comments from a list of JSON objects: user name, text and date-time, with the
 * name coloured from the data. Each row is inflated from list_item_comment once, and its three
 * text views are cached in a ViewHolder kept as the view's tag for recycled rows.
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

public class ListViewAdapter_Comment extends ArrayAdapter {

	Context context; 
	ArrayList<JSONObject> comments; 


	public ListViewAdapter_Comment(Context context, int  resourceId, ArrayList<JSONObject> items) {
		super(context, resourceId, items); 
		this.context = context; 
		this.comments = items; 
	} 

	/*private view holder class*/ 
	private class ViewHolder { 
		TextView txtComment; 
		TextView txtUser;
		TextView txtDateTime;
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 

		JSONObject rowItem = comments.get(position); 

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewHolder holder = null; 

		if (convertView == null) { 
			convertView = mInflater.inflate(R.layout.list_item_comment, null); 
			holder = new ViewHolder(); 

			holder.txtUser = (TextView) convertView .findViewById(R.id.tV_user);
			holder.txtComment = (TextView) convertView.findViewById(R.id.tV_comment); 
			holder.txtDateTime = (TextView) convertView .findViewById(R.id.tV_datetime); 
			convertView.setTag(holder); 
		} else {  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		try {
			// Black is set first and then replaced by "#" plus the "color" value, so "336699"
			// becomes "#336699". If "color" is missing, the exception comes after the black colour
			// is set, so the name stays black and none of the three texts is updated.
			holder.txtUser.setTextColor(Color.parseColor("#000000"));
			holder.txtUser.setTextColor(Color.parseColor("#"+rowItem.getString("color"))); 
			holder.txtUser.setText(rowItem.getString("comment_user")); 
			holder.txtComment.setText(rowItem.getString("comment_text")); 
			// Shows the date-time string exactly as the server sends it.
			holder.txtDateTime.setText((rowItem.getString("comment_datetime"))); 
				
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return convertView;
	} 
	
}
