/*
 * Binds JSON message objects to listitem_message rows showing sender, text and timestamp, with the
 * sender name tinted by a per-message color. Each row's three TextViews are cached in a ViewHolder
 * tag when the row is inflated and read back on reuse.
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

public class ListViewAdapter_messages extends ArrayAdapter {
    Context context;
    ArrayList<JSONObject> messages;

    public ListViewAdapter_messages(Context context, int resourceId, ArrayList<JSONObject> messages) {
        super(context, resourceId, messages);
        this.context = context;
        this.messages = messages;

    }

    private class ViewHolder {
        TextView txtUser;
        TextView txtmessage;
        TextView txtDateTime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JSONObject message = messages.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // New rows only: the inflated layout has its three views found once and cached.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_message, null);
            holder = new ViewHolder();

            holder.txtUser = (TextView) convertView.findViewById(R.id.tV_user);
            holder.txtmessage = (TextView) convertView.findViewById(R.id.tV_message);
            holder.txtDateTime = (TextView) convertView.findViewById(R.id.tV_datetime);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        try {
            holder.txtUser.setTextColor(Color.parseColor("#000000"));
            // The color value is given without "#", which is prefixed here, e.g. "FF0000" becomes
            // "#FF0000". Black is applied first, so if the color key is missing the sender stays
            // black and the exception skips the three setText calls below.
            holder.txtUser.setTextColor(Color.parseColor("#" + message.getString("color")));
            holder.txtUser.setText(message.getString("message_user"));
            holder.txtmessage.setText(message.getString("message_text"));
            holder.txtDateTime.setText(message.getString("message_datetime"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return convertView;
    }
}
