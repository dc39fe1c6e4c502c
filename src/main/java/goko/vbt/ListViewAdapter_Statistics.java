/*
 * Binds JSON statistic objects to list_item_statistics rows, each showing only its name_statistic
 * string in one TextView. The TextView is found once when a row is inflated and cached in a
 * ViewHolder tag for recycled rows.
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

public class ListViewAdapter_Statistics extends ArrayAdapter
{
    Context context;
    ArrayList<JSONObject> statistics;

    public ListViewAdapter_Statistics(Context context, int resourceId, ArrayList<JSONObject> statistics) {
        super(context, resourceId, statistics);
        this.context = context;
        this.statistics = statistics;
    }    private class ViewHolder{
        TextView txtStats;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject statistic = statistics.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation and the findViewById lookup happen only for new rows; recycled rows skip both
        // by reading the holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_statistics, null);
            holder = new ViewHolder();

            holder.txtStats = (TextView) convertView.findViewById(R.id.tV_statistics);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        try {
            // A missing name_statistic is only logged, leaving whatever text the row already had.
            holder.txtStats.setText(statistic.getString("name_statistic"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
