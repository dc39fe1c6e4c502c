/*
 * Binds JSON chat objects to listitem_chats rows, showing each chat's name_chat in a single black
 * TextView. The view is found once per inflated row and cached in a ViewHolder tag, so recycled
 * rows skip the lookup.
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

public class ListViewAdapter_chats extends ArrayAdapter {
    Context context;
    ArrayList<JSONObject> chats;

    public ListViewAdapter_chats(Context context, int resourceId, ArrayList<JSONObject> chats) {
        super(context, resourceId, chats);
        this.context = context;
        this.chats = chats;
    }

    private class ViewHolder {
        TextView tV_title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject single_chats = chats.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A reused convertView already carries its ViewHolder, so only new rows inflate the layout
        // and search for tV_chat.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_chats, null);
            holder = new ViewHolder();

            holder.tV_title = (TextView) convertView.findViewById(R.id.tV_chat);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        try {
            // The color is set on every bind, before the name, so it applies even if the name_chat
            // lookup then throws.
            holder.tV_title.setTextColor(Color.parseColor("#000000"));
            holder.tV_title.setText(single_chats.getString("name_chat"));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return convertView;
    }
}
