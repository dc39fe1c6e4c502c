/*
 * Adapter in which each row is a pairing of two artists, given as a JSON array with artist A at
 * index 0 and artist B at index 1. Round, competition, view count, closed state and RR are read
 * from A's object; link and "next" fields are read per artist. getView resets every marker and
 * colour, then shows the round and competition labels. For an open pairing it sets per-artist link
 * markers; for a closed one it colours both names by the "next" flags.
 */
package goko.vbt;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter_Parts extends ArrayAdapter {

	Context context; 
	ArrayList<JSONArray> parts_list; 

	public ListViewAdapter_Parts(Context context, int  resourceId, ArrayList<JSONArray>  parts) {
		super(context, resourceId, parts); 
		this.context = context; 
		this.parts_list = parts; 
	} 

	/*private view holder class*/ 
	private class ViewHolder { 
		TextView txtUserA;
		TextView txtUserB; 
		View viewHR1;
		View viewHR2;
		View viewRR1;
		View viewRR2;
		RelativeLayout rR_element;
		TextView txt_name_round;
		TextView txt_name_competition;
		TextView txt_seen;
	} 

	public View getView(int position, View convertView, ViewGroup parent) { 

		JSONArray rowItem    = parts_list.get(position); 

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ViewHolder holder = null; 

		if (convertView == null) { 
			convertView = mInflater.inflate(R.layout.list_item_part, null); 
			holder = new ViewHolder(); 
			holder.txtUserA = (TextView) convertView .findViewById(R.id.tV_user_A);
			holder.txtUserB = (TextView) convertView .findViewById(R.id.tV_user_B);
			holder.viewHR1 = convertView.findViewById(R.id.v_HR1);
			holder.viewHR2 = convertView.findViewById(R.id.v_HR2);
			holder.viewRR1 = convertView.findViewById(R.id.v_RR1);
			holder.viewRR2 = convertView.findViewById(R.id.v_RR2);
			holder.rR_element = (RelativeLayout) convertView.findViewById(R.id.rLayout_element);
			holder.txt_name_round = (TextView) convertView .findViewById(R.id.tV_name_round);
			holder.txt_name_competition = (TextView) convertView .findViewById(R.id.tV_name_competition);
			holder.txt_seen = (TextView) convertView .findViewById(R.id.tV_seen);
			convertView.setTag(holder); 
		} else {  
			holder = (ViewHolder) convertView.getTag(); 
		} 

		// Below API 11 the row gets 8 pixels of padding above and below.
		if (Build.VERSION.SDK_INT < 11)
		{
			holder.rR_element.setPadding(0, 8, 0, 8);
		}

		try {
			// A row array with fewer than two objects throws here, and the outer catch leaves the
			// rest of the row as it was.
			JSONObject jo_1 = rowItem.getJSONObject(0);
			JSONObject jo_2 = rowItem.getJSONObject(1);
			holder.txtUserA.setText(jo_1.getString("name_artist"));
			holder.txtUserB.setText(jo_2.getString("name_artist"));
			// Reset all markers, colours and lines first, since a recycled row may carry the last
			// pair's state.
			holder.txt_name_round.setVisibility(View.GONE);
			holder.txt_name_competition.setVisibility(View.GONE);
			holder.txt_seen.setVisibility(View.GONE);
			holder.viewHR1.setVisibility(View.GONE);
			holder.viewHR2.setVisibility(View.GONE);
			holder.viewRR1.setVisibility(View.GONE);
			holder.viewRR2.setVisibility(View.GONE);
			holder.txtUserA.setTextColor(Color.parseColor("#000000"));
			holder.txtUserB.setTextColor(Color.parseColor("#000000"));


			String name_round = jo_1.getString("name_round");
			// The round label appears only when name_round is non-empty.
			if(name_round.equals("")==false){
				holder.txt_name_round.setTextColor(Color.parseColor("#000000")); 
				holder.txt_name_round.setVisibility(View.VISIBLE);
				holder.txt_name_round.setText(name_round);
			}

			// Missing competition keys are caught locally, so the rest of the row is still filled
			// in.
			try {
				String name_competition  = jo_1.getString("name_competition");
				String name_year = jo_1.getString("year");

				if(name_round.equals("")==false){
					holder.txt_name_competition.setTextColor(Color.parseColor("#000000")); 
					holder.txt_name_competition.setVisibility(View.VISIBLE);
					holder.txt_name_competition.setText(name_competition+" "+name_year);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}


			// All three keys are read before any view changes. If any is missing, nothing in this
			// block changes; if all are present, the competition line and the seen count show
			// whatever the round is.
			try {
				String name_competition  = jo_1.getString("name_competition");
				String name_year = jo_1.getString("year");
				String seen = jo_1.getString("seen");
				holder.txt_name_competition.setVisibility(View.VISIBLE);
				holder.txt_name_competition.setText(name_competition+" "+name_year);
				holder.txt_seen.setVisibility(View.VISIBLE);
				holder.txt_seen.setText("Gesehen: "+ seen);



			} catch (JSONException e) {
				e.printStackTrace();
			}



			// Only an open pairing (closed == 0) shows the four markers; a closed one keeps them
			// GONE from the reset.
			if(jo_1.getInt("closed")==0){
				holder.viewHR1.setVisibility(View.VISIBLE);
				holder.viewHR2.setVisibility(View.VISIBLE);
				holder.viewRR1.setVisibility(View.VISIBLE);
				holder.viewRR2.setVisibility(View.VISIBLE);}

			if(jo_1.getInt("closed")==0){

				// INVISIBLE keeps a marker's space in the row while hiding it, for an artist with
				// no HR link.
				if(jo_1.getString("yt_link_HR").equals("")){
					holder.viewHR1.setVisibility(View.INVISIBLE);
				}
				if(jo_2.getString("yt_link_HR").equals("")){
					holder.viewHR2.setVisibility(View.INVISIBLE);
				}


				// When RR is 1, each RR marker stays visible only if that artist has an RR link;
				// otherwise both RR markers are removed with GONE. For example, with RR 0, A with
				// an HR link and B without one, HR1 shows, HR2 is invisible and both RR markers
				// are gone.
				if(jo_1.getInt("RR")==1){

					if(jo_1.getString("yt_link_RR").equals("")){
						holder.viewRR1.setVisibility(View.INVISIBLE);
					}
					if(jo_2.getString("yt_link_RR").equals("")){
						holder.viewRR2.setVisibility(View.INVISIBLE);
					}
				}
				else{
					holder.viewRR1.setVisibility(View.GONE);
					holder.viewRR2.setVisibility(View.GONE);
				}

			}
			else{

				// In a closed pairing, the artist whose next flag is 1 gets #669900 and the other
				// #CC0000; A is checked first, and if neither flag is 1, both names get #CC0000.
				if(jo_1.getInt("next")==1){
					holder.txtUserA.setTextColor(Color.parseColor("#669900"));
					holder.txtUserB.setTextColor(Color.parseColor("#CC0000"));
				}
				else{
					if(jo_2.getInt("next")==1){
						holder.txtUserA.setTextColor(Color.parseColor("#CC0000"));
						holder.txtUserB.setTextColor(Color.parseColor("#669900"));
					}
					else{
						holder.txtUserA.setTextColor(Color.parseColor("#CC0000"));
						holder.txtUserB.setTextColor(Color.parseColor("#CC0000"));
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return convertView;
	}
}
