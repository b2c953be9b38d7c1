/*
 * Tests the search screen against a local YoutubeApiServer that is started fresh before each test
 * and stopped after it. Each test types a query and fires the search field's editor action. It
 * then idles the main looper while loaders work on background threads, and reads back the list
 * rows, the empty view text or the detail screen opened by tapping a row.
 */
package com.velledor.android.youtubesubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import youtubeapi.YoutubeApiServer;

/**
 * Runs the app's jobs against the stand-in YouTube server, with the setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchActivityTest {
    private YoutubeApiServer mServer;
    private YoutubeSearchActivity mActivity;
    private ListView mList;

    @Before
    public void startAppWithServer() throws Exception {
        mServer = new YoutubeApiServer();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the host is stored before the activity is built on the
        // next line.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.settings_api_host_key), mServer.getUrl()).commit();
        mActivity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        mList = (ListView) mActivity.findViewById(R.id.list);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void searchListsMatchingChannelNames() throws Exception {
        TextView emptyView = (TextView) mActivity.findViewById(R.id.empty_view);
        search("no such channel");
        // The empty view has no text until the first search has finished, so the wait keys on text
        // appearing there.
        waitFor(() -> emptyView.getText().length() > 0);
        assertEquals("No Youtube Results", emptyView.getText().toString());
        assertEquals(0, mList.getAdapter().getCount());

        search("CATS");
        waitFor(() -> mList.getAdapter().getCount() > 0);
        // The server matches titles ignoring case, so 'CATS' finds both channels whose titles
        // contain it, in the order they appear in its channels file.
        assertEquals(Arrays.asList("Cats Daily", "Kitten Cats Live"), shownNames());
    }

    @Test
    public void newSearchShowsOnlyItsOwnResults() throws Exception {
        // Holds the requests, then answers them in the order sent: the first search is back first
        List<Runnable> requests = new ArrayList<>();
        // The executor only stores each task, so neither search runs until the thread below runs
        // both in the order they were sent.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        search("CATS");
        search("dog");
        Thread network = new Thread(() -> requests.forEach(Runnable::run));
        network.start();
        // join makes both requests finish before the main looper is idled and their results are
        // delivered.
        network.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The CATS results are delivered first, yet only the dog search's channel may be shown at
        // the end.
        assertEquals(Arrays.asList("Dog Training Hub"), shownNames());
    }

    @Test
    public void tappedChannelShowsCountsAndImages() throws Exception {
        search("cats daily");
        waitFor(() -> mList.getAdapter().getCount() > 0);
        // performItemClick invokes the list's item-click listener with a freshly built row. The
        // intent that listener starts is then used to build ChannelDetail.
        mList.performItemClick(mList.getAdapter().getView(0, null, mList), 0, 0);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        ChannelDetail detail = Robolectric.buildActivity(ChannelDetail.class, intent).setup().get();

        ImageView banner = (ImageView) detail.findViewById(R.id.channel_banner);
        ImageView thumbnail = (ImageView) detail.findViewById(R.id.thumbnail_image);
        // The wait ends only when both image views hold a decoded bitmap, that is, after both PNGs
        // have been downloaded from the server.
        waitFor(() -> hasBitmap(banner) && hasBitmap(thumbnail));
        assertEquals("Cats Daily", text(detail, R.id.channel_name));
        // Counts are expected with comma grouping, as 1,234,567.
        assertEquals("1,234,567", text(detail, R.id.subscriber_count));
        assertEquals("987,654,321", text(detail, R.id.view_count));
        assertEquals("1,234", text(detail, R.id.video_count));
    }

    // Types the query into the search field and presses the keyboard's search action
    private void search(String query) {
        EditText searchField = (EditText) mActivity.findViewById(R.id.search_field);
        // The user types into the field, so it has the focus (Robolectric's activity keeps that apart)
        shadowOf(mActivity).setCurrentFocus(searchField);
        searchField.setText(query);
        // This delivers IME_ACTION_SEARCH to the field's editor-action listener, as the keyboard's
        // search key would.
        searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, so the names come from the
            // adapter's data.
            names.add(((TextView) mList.getAdapter().getView(i, null, mList)).getText().toString());
        }
        return names;
    }

    private static String text(ChannelDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static boolean hasBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    // Background work takes real time: idle the main looper until it is done, for 10 s at most
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s bound. The condition is checked before each sleep, so
        // one that is already true returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking once more makes a timeout fail the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
