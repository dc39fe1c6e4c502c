/*
 * Binds JSON news objects to listitem_news rows with title, preview, creator and timestamp, and
 * styles each row from two integer flags: clickable picks the row background and top_sponsored
 * picks the title color. Each row's four TextViews and its root LinearLayout are cached in a
 * ViewHolder tag when the row is first inflated.
 */
package goko.vbt.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import goko.vbt.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter_news extends ArrayAdapter {
    Context context;
    ArrayList<JSONObject> news;

    public ListViewAdapter_news(Context context, int resourceId, ArrayList<JSONObject> news) {
        super(context, resourceId, news);
        this.context = context;
        this.news = news;

    }

    private class ViewHolder {
        TextView tV_title;
        TextView tV_preview;
        TextView tV_creator_name;
        TextView tV_datetime;
        LinearLayout lL_listitem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject single_news = news.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_news, null);
            holder = new ViewHolder();

            holder.tV_title = (TextView) convertView.findViewById(R.id.tV_title);
            holder.tV_preview = (TextView) convertView.findViewById(R.id.tV_preview);
            holder.tV_creator_name = (TextView) convertView.findViewById(R.id.tV_creator_name);
            holder.tV_datetime = (TextView) convertView.findViewById(R.id.tV_datetime);
            holder.lL_listitem = (LinearLayout) convertView.findViewById(R.id.lL_main);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        try {

            // clickable 0 gives a white background; 1 and 2 use 8-digit ARGB colors whose leading
            // 1A alpha makes them tints about 10% opaque. Any other value matches no case and
            // leaves the background the row last had.
            int clickable = single_news.getInt("clickable");
            switch(clickable){
                case 0:
                    holder.lL_listitem.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    break;
                case 1:
                    holder.lL_listitem.setBackgroundColor(Color.parseColor("#1A006600"));
                    break;
                case 2:
                    holder.lL_listitem.setBackgroundColor(Color.parseColor("#1AF75D59"));
                    break;
            }

            // Both branches set a color, so a reused row that held a sponsored title is reset to
            // black for ordinary items.
            if(single_news.getInt("top_sponsored")==1){
                holder.tV_title.setTextColor(Color.parseColor("#FF0000"));
            }else{
                holder.tV_title.setTextColor(Color.parseColor("#000000"));
            }

            // These run only if both flag lookups succeeded; a missing flag throws first and none
            // of the four texts is updated.
            holder.tV_title.setText(single_news.getString("news_title"));
            holder.tV_preview.setText(single_news.getString("news_preview"));
            // The creator name is shown with a "by " prefix, e.g. "admin" becomes "by admin".
            holder.tV_creator_name.setText("by " + single_news.getString("creator_name"));
            holder.tV_datetime.setText(single_news.getString("datetime"));


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return convertView;
    }
}
