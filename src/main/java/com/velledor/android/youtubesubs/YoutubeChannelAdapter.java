package com.velledor.android.youtubesubs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each channel of the search results as a row with its name.
 */
public class YoutubeChannelAdapter extends ArrayAdapter<YoutubeChannel> {

    public YoutubeChannelAdapter(Context context, List<YoutubeChannel> channels) {
        super(context, R.layout.list_item, channels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is a single TextView
        TextView name = (TextView) super.getView(position, convertView, parent);
        name.setText(getItem(position).getChannelName());
        return name;
    }
}
