package com.velledor.android.youtubesubs;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Loads one channel's details from a channels URL, off the main thread.
 */
public class ChannelDetailsLoader extends AsyncTaskLoader<YoutubeChannel> {
    private String mUrl;

    public ChannelDetailsLoader(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public YoutubeChannel loadInBackground() {
        return QueryUtils.fetchChannelDetails(mUrl);
    }
}
