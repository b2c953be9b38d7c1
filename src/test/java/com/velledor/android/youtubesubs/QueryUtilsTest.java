/*
 * Checks QueryUtils' JSON parsing and fetching under Robolectric. The list parser must give null
 * for empty or null input and keep only the items before the first one it cannot read. The details
 * parser must require a title and give empty strings for a missing description or banner. A fetch
 * must give null when the server answers 404 or does not answer at all.
 */
package com.velledor.android.youtubesubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import youtubeapi.YoutubeApiServer;

@RunWith(RobolectricTestRunner.class)
public class QueryUtilsTest {

    @Test
    public void channelListStopsAtFirstBadItem() {
        assertNull(QueryUtils.extractChannelsListFromJson(""));
        assertNull(QueryUtils.extractChannelsListFromJson(null));

        // The second item has no thumbnails
        List<YoutubeChannel> channels = QueryUtils.extractChannelsListFromJson("{'items':["
                + "{'id':{'channelId':'a'},'snippet':{'title':'A','thumbnails':{'default':{'url':'u'}}}},"
                + "{'id':{'channelId':'b'},'snippet':{'title':'B'}},"
                + "{'id':{'channelId':'c'},'snippet':{'title':'C','thumbnails':{'default':{'url':'u'}}}}]}");
        // Only channel a is kept: b has no thumbnails, and c is dropped although it is complete,
        // so reading stops at b rather than skipping it.
        assertEquals(1, channels.size());
        assertEquals("a", channels.get(0).getChannelId());
    }

    @Test
    public void channelDetailsNeedTitleAndDefaultTheRest() {
        String statistics = "'statistics':{'subscriberCount':'5','viewCount':'6','videoCount':'7'}";
        // This branding has a description but no title, and the whole channel is expected to be
        // null.
        assertNull(QueryUtils.extractChannelDetailsFromJson("{'items':[{" + statistics
                + ",'brandingSettings':{'channel':{'description':'d'},'image':{}}}]}"));
        assertNull(QueryUtils.extractChannelDetailsFromJson("{'items':[]}"));

        YoutubeChannel channel = QueryUtils.extractChannelDetailsFromJson("{'items':[{" + statistics
                + ",'brandingSettings':{'channel':{'title':'T'},'image':{}}}]}");
        assertEquals("", channel.getDescription());
        assertEquals("", channel.getBannerUrl());
        // subscriberCount arrives as the string '5' and is expected back as the number 5.
        assertEquals(5, channel.getSubscribers());
    }

    @Test
    public void failingOrUnreachableServerGivesNull() throws Exception {
        YoutubeApiServer server = new YoutubeApiServer();
        try {
            // The stand-in answers an unknown path with 404
            assertNull(QueryUtils.fetchYoutubeChannels(server.getUrl() + "/youtube/v3/nowhere"));
        } finally {
            // Stopping in finally shuts the server down even if the first assertion fails, and the
            // check after it depends on the server being stopped.
            server.stop();
        }
        // Nothing listens on the stopped server's port
        assertNull(QueryUtils.fetchYoutubeChannels(server.getUrl() + "/youtube/v3/search?q=cats"));
    }
}
