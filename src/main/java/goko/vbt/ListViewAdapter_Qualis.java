/*
 * Binds a list of JSON objects to list_item_quali rows, one object per row, showing an artist
 * name. When the object also carries competition, year and seen values, the row adds a
 * competition-and-year line and a seen line. Rows are reused: the first bind inflates the layout
 * and stores its three TextViews in a ViewHolder tag, and later binds read them back from that
 * tag.
 */
package goko.vbt;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter_Qualis extends ArrayAdapter
{
    Context context;
    /**
     * Same list reference passed to ArrayAdapter, so getView and the base class index the same
     * items.
     */
    ArrayList<JSONObject> qualis;

    public ListViewAdapter_Qualis(Context context, int resourceId, ArrayList<JSONObject> qualis) {
        super(context, resourceId, qualis);
        this.context = context;
        this.qualis = qualis;
    }

    private class ViewHolder{
        TextView txtUser;
        TextView txt_name_competition;
        TextView txt_seen;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject quali = qualis.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_quali, null);
            holder = new ViewHolder();

            holder.txtUser = (TextView) convertView.findViewById(R.id.tV_user);
            holder.txt_name_competition = (TextView) convertView.findViewById(R.id.tV_name_competition);
            holder.txt_seen = (TextView) convertView.findViewById(R.id.tV_seen);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        int version = Build.VERSION.SDK_INT;

        try {
            holder.txtUser.setText(quali.getString("name_artist"));

            // Both optional lines are hidden first, so a recycled row that showed them for an
            // earlier item drops them when this item lacks the fields.
            holder.txt_name_competition.setVisibility(View.GONE);
            holder.txt_seen.setVisibility(View.GONE);
            try {
                // All three values are read before anything is made visible, so any missing key
                // throws here and both lines stay hidden; the competition line is name and year
                // joined by one space, and the seen line gets a "Gesehen: " prefix.
                String name_competition = quali.getString("name_competition");
                String year = quali.getString("year");
                String seen = quali.getString("seen");
                holder.txt_name_competition.setVisibility(View.VISIBLE);
                holder.txt_name_competition.setText(name_competition + " "+ year);
                holder.txt_seen.setVisibility(View.VISIBLE);
                holder.txt_seen.setText("Gesehen: "+ seen);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return convertView;
    }
}
