package com.velledor.android.youtubesubs;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

/**
 * Loads the channels that a search URL returns, off the main thread.
 */
public class YoutubeChannelLoader extends AsyncTaskLoader<List<YoutubeChannel>> {
    private String mUrl;

    public YoutubeChannelLoader(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<YoutubeChannel> loadInBackground() {
        return QueryUtils.fetchYoutubeChannels(mUrl);
    }
}
