/*
 * Shows the statistics and images of one channel whose id and thumbnail URL arrive as intent
 * extras. onCreate stores the extras, then starts the loader. onCreateLoader builds the request
 * URL from the host setting, the path, the id and the key, and hands it to ChannelDetailsLoader.
 * onLoadFinished fills the text views and starts one background download per image, and an ad
 * banner is loaded alongside.
 */
package com.velledor.android.youtubesubs;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URL;
import java.text.DecimalFormat;

public class ChannelDetail extends AppCompatActivity implements LoaderManager.LoaderCallbacks<YoutubeChannel> {
    private static final int YOUTUBE_LOADER_ID = 1;
    private AdView mAdView;

    private String thumbnailUrl;
    /**
     * Asks for the statistics and brandingSettings parts; the channel id is appended right after
     * "id=", and KEY begins with "&" so it joins as one more query parameter.
     */
    private String CHANNEL_SEARCH = "/youtube/v3/channels?part=statistics,brandingSettings&id=";
    private String CHANNEL_ID = "";
    private final String KEY = "&key=YOUR_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        Intent intent = getIntent();
        // Both extras must be stored before initLoader runs, since onCreateLoader reads
        // CHANNEL_ID.
        CHANNEL_ID = intent.getStringExtra("id");
        thumbnailUrl = intent.getStringExtra("thumbnail");
        // With a fixed ID, LoaderManager reuses an existing loader of that ID instead of calling
        // onCreateLoader again.
        getLoaderManager().initLoader(YOUTUBE_LOADER_ID, null, this);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

    }

    @Override
    public Loader<YoutubeChannel> onCreateLoader(int id, Bundle args) {
        String host = PreferenceManager.getDefaultSharedPreferences(this).getString(
                getString(R.string.settings_api_host_key), getString(R.string.settings_api_host_default));

        // For id "abc" the URL ends "...brandingSettings&id=abc&key=...".
        String snippetUrl = host + CHANNEL_SEARCH + CHANNEL_ID + KEY;
        return new ChannelDetailsLoader(this, snippetUrl);
    }

    @Override
    public void onLoadFinished(Loader<YoutubeChannel> loader, YoutubeChannel channel) {
        // Format Subscribers, view count, and video count to add commas
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // The formatter groups every three digits, so 1234567 becomes "1,234,567" and 12345678901
        // becomes "12,345,678,901"; the separator follows the default locale.
        TextView subscribers = (TextView) findViewById(R.id.subscriber_count);
        subscribers.setText(formatter.format(channel.getSubscribers()));

        TextView name = (TextView) findViewById(R.id.channel_name);
        name.setText(channel.getChannelName());

        TextView views = (TextView) findViewById(R.id.view_count);
        views.setText(formatter.format(channel.getViewCount()));

        TextView videoCount = (TextView) findViewById(R.id.video_count);
        videoCount.setText(formatter.format(channel.getVideoCount()));


        if (channel.getBannerUrl() != null) {
            new DownloadImageTask((ImageView) findViewById(R.id.channel_banner))
                    .execute(channel.getBannerUrl());
        }

        // The thumbnail comes from the intent extra, not from the loaded channel.
        if (thumbnailUrl != null) {
            new DownloadImageTask((ImageView) findViewById(R.id.thumbnail_image))
                    .execute(thumbnailUrl);
        }
    }

    /**
     * Nothing keeps the loader's data beyond the views, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<YoutubeChannel> loader) {
    }

    //AsyncTask to download Image
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Target view, written only on the main thread in onPostExecute.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; each task loads one image.
            String url = urls[0];
            // Stays null if opening or decoding fails, so onPostExecute then clears the view's
            // image.
            Bitmap bmp = null;
            try {
                bmp = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread after doInBackground returns.
            bmImage.setImageBitmap(result);
        }
    }
}
