/*
 * Binds JSON round objects to list_item_round rows, showing the round name and, only when
 * deadline_name is non-empty, the deadline with its label. As in the other adapters, the three
 * TextViews are looked up once per inflated row and cached in a ViewHolder kept as the view's tag.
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

public class ListViewAdapter_Rounds extends ArrayAdapter
{
    Context context;
    ArrayList<JSONObject> rounds;

    public ListViewAdapter_Rounds(Context context, int resourceId, ArrayList<JSONObject> rounds) {
        super(context, resourceId, rounds);
        this.context = context;
        this.rounds = rounds;
    }    private class ViewHolder{
        TextView txtRound;
        TextView txtDeadline_Name;
        TextView txtDeadline;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject round = rounds.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no row to reuse; otherwise it is a row this adapter
        // built earlier, so its tag holds a ViewHolder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_round, null);
            holder = new ViewHolder();

            holder.txtRound = (TextView) convertView.findViewById(R.id.tV_round);
            holder.txtDeadline = (TextView) convertView.findViewById(R.id.tV_deadline);
            holder.txtDeadline_Name = (TextView) convertView.findViewById(R.id.tV_deadline_name);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        try {
            // get throws if deadline_name is absent, and then the round name below is left unset;
            // an empty string hides both deadline views, otherwise the label gets ": " appended,
            // e.g. "Upload" shows as "Upload: " beside the deadline.
            if(!round.get("deadline_name").toString().equals("")) {
                holder.txtDeadline.setVisibility(View.VISIBLE);
                holder.txtDeadline.setText(round.getString("deadline"));
                holder.txtDeadline_Name.setVisibility(View.VISIBLE);
                holder.txtDeadline_Name.setText(round.getString("deadline_name") + ": ");
            } else {
                holder.txtDeadline.setVisibility(View.GONE);
                holder.txtDeadline_Name.setVisibility(View.GONE);
            }


            holder.txtRound.setText(round.getString("name_round"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return convertView;
    }
}
