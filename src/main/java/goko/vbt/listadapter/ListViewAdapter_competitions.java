/*
 * Binds JSON competition objects to listitem_competition rows, each showing the competition name
 * and year in one black TextView. Rows are recycled through a ViewHolder stored as the view's tag,
 * so the TextView is looked up only when a row is first inflated.
 */
package goko.vbt.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import goko.vbt.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter_competitions extends ArrayAdapter {
    Context context;
    ArrayList<JSONObject> competitions;

    public ListViewAdapter_competitions(Context context, int resourceId, ArrayList<JSONObject> competitions) {
        super(context, resourceId, competitions);
        this.context = context;
        this.competitions = competitions;

    }

    private class ViewHolder {
        TextView tV_title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject single_competition = competitions.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a null convertView leads to inflation; a reused row already holds its ViewHolder in
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_competition, null);
            holder = new ViewHolder();

            holder.tV_title = (TextView) convertView.findViewById(R.id.tV_competition);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        try {
            holder.tV_title.setTextColor(Color.parseColor("#000000"));
            // Name and year are joined with three spaces; if either key is missing, getString
            // throws before setText, so the row keeps its earlier text and the error is only
            // logged.
            holder.tV_title.setText(single_competition.getString("name_competition") + "   "
                    + single_competition.getString("year"));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return convertView;
    }
}
