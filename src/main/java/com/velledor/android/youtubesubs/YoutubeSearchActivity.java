package com.velledor.android.youtubesubs;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen. Tapping a result opens ChannelDetail and passes the "id" and "thumbnail"
 * extras it reads.
 */
public class YoutubeSearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<YoutubeChannel>> {

    public static final String LOG_TAG = YoutubeSearchActivity.class.getName();
    /**
     * URL for YouTube channel search
     */
    private static final String YOUTUBE_CHANNEL_SEARCH_URL =
            "https://www.googleapis.com/youtube/v3/search?";
    /**
     * The server from the settings, this path, the encoded query and KEY form the URL the loader
     * fetches. It returns at most 10 channels.
     */
    private static final String CHANNEL_SEARCH = "/youtube/v3/search?part=snippet&maxResults=10&type=channel" + "&q=";
    private static final String KEY = "&key=YOUR_API_KEY";
    private static final String adAppId = "YOUR_ADMOB_APP_ID";

    private String channelSearchString = "";


    /**
     * Loader ID for the YoutubeChannel loader, incremented for each new channel search.
     */
    private static int YOUTUBE_LOADER_ID = 1;

    /**
     * Adapter for the list of YouTube Channels
     */
    private static YoutubeChannelAdapter mAdapter;

    private TextView mEmptyStateTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_search_activity);

        // Initializes the Mobile Ads SDK
        MobileAds.initialize(this, adAppId);

        // Find listview in the layout
        ListView channelListView = (ListView) findViewById(R.id.list);
        mAdapter = new YoutubeChannelAdapter(this, new ArrayList<YoutubeChannel>());

        // Attach adapter to listView
        channelListView.setAdapter(mAdapter);

        // Set empty View text
        mEmptyStateTextView = (TextView) findViewById(R.id.empty_view);
        channelListView.setEmptyView(mEmptyStateTextView);


        // Listen to keyboard input from the user to use in a search query to the Youtube API
        final EditText searchField = (EditText) findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide keyboard
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // clear any previous search results stored in adapter.
                    mAdapter.clear();

                    // onCreateLoader reads this field, so it must be set before initLoader.
                    channelSearchString = searchField.getText().toString();
                    Log.v(LOG_TAG, "Search for channel" + channelSearchString);
                    // Drop the previous search's loader, so a late result of it can't fill the list
                    getLoaderManager().destroyLoader(YOUTUBE_LOADER_ID - 1);
                    // Create new loader for new channel search
                    getLoaderManager().initLoader(YOUTUBE_LOADER_ID, null, YoutubeSearchActivity.this);
                    // initLoader with an existing id reuses that loader and redelivers its old
                    // data. A new id per search forces a new request. The counter is static, so it
                    // keeps rising across activity instances.
                    YOUTUBE_LOADER_ID += 1;
                    return true;
                }
                return false;
            }
        });

        // Open up Channel Detail Screen when user touches Youtube Channel in list.
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent openChannelDetail = new Intent(YoutubeSearchActivity.this, ChannelDetail.class);
                YoutubeChannel currentChannel = mAdapter.getItem(position);
                openChannelDetail.putExtra("id", currentChannel.getChannelId());
                openChannelDetail.putExtra("thumbnail", currentChannel.getThumbnailUrl());
                startActivity(openChannelDetail);
            }
        });
    }


    @Override
    public Loader<List<YoutubeChannel>> onCreateLoader(int i, Bundle bundle) {

        String host = PreferenceManager.getDefaultSharedPreferences(this).getString(
                getString(R.string.settings_api_host_key), getString(R.string.settings_api_host_default));
        Log.v(LOG_TAG, "Loader Reset. Run Search again.");

        // Build a query uri
        Uri baseUri = Uri.parse(YOUTUBE_CHANNEL_SEARCH_URL);
        Uri.Builder uriBuilder = baseUri.buildUpon();
        uriBuilder.appendQueryParameter("part", "snippet");
        uriBuilder.appendQueryParameter("maxResults", "8");
        uriBuilder.appendQueryParameter("type", "channel");
        uriBuilder.appendQueryParameter("q", "examplechannel");
        uriBuilder.appendQueryParameter("key", KEY);

        // The query is percent-encoded: "cats & dogs" becomes "cats%20%26%20dogs".
        String snippetUrl = host + CHANNEL_SEARCH + Uri.encode(channelSearchString) + KEY;
        return new YoutubeChannelLoader(this, snippetUrl);
    }

    // Takes user to settings screen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; Adds items to the action bar if that exists
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onLoadFinished(Loader<List<YoutubeChannel>> loader, List<YoutubeChannel> youtubeChannels) {
        Log.v(LOG_TAG, "Add results to adapter. Size of adapter is : " + mAdapter.getCount());
        //Add YouTube Channels to the adapter
        if (youtubeChannels != null && !youtubeChannels.isEmpty()) {
            // This guard stops a redelivered result from adding the same rows twice.
            if (mAdapter.getCount() == 0) {
                mAdapter.addAll(youtubeChannels);
            }
        }
        // Set only after a load, so the empty view stays blank until the first search returns.
        mEmptyStateTextView.setText("No Youtube Results");
    }

    @Override
    public void onLoaderReset(Loader<List<YoutubeChannel>> loader) {
        Log.v(LOG_TAG, "Loader Reset. Run Search again!");
        // Drops the rows that came from the reset loader's data.
        mAdapter.clear();
    }

}
