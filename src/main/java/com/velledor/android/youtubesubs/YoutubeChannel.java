/*
 * Holds the data of one channel, built in one of two shapes: the seven-argument constructor fills
 * counts, name, description and image URLs for the detail screen, and the three-argument one fills
 * name, thumbnail URL and channel id for a search result. Fields the chosen constructor skips keep
 * Java defaults, 0 for numbers and null for strings, so a search-result object returns 0 from
 * getSubscribers and null from getBannerUrl.
 */
package com.velledor.android.youtubesubs;

public class YoutubeChannel {
    private long mSubscribers;
    private long mViewCount;
    private String mChannelName;
    private String mThumbnailUrl;
    private String mBannerUrl;
    private String mDescription;
    private int mVideos;

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    /**
     * Set only by the three-argument constructor or setChannelId.
     */
    private String mChannelId;


    /**
     * Argument order differs from the assignment order below; the video count comes third.
     */
    public YoutubeChannel(long subscribers, long viewCounts, int videos, String channelName,
                          String description, String thumbnailUrl, String bannerUrl) {
        mSubscribers = subscribers;
        mViewCount = viewCounts;
        mChannelName = channelName;
        mDescription = description;
        mBannerUrl = bannerUrl;
        mThumbnailUrl = thumbnailUrl;
        mVideos = videos;
    }

    public YoutubeChannel(String channelName, String thumbnailUrl, String channelId) {
        mChannelName = channelName;
        mThumbnailUrl = thumbnailUrl;
        mChannelId = channelId;
    }

    public long getSubscribers() {
        return mSubscribers;
    }

    public long getViewCount() {
        return mViewCount;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getBannerUrl() { return mBannerUrl; }

    public void setSubscribers(long subscribers) {
        this.mSubscribers = subscribers;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Returns an int, while the subscriber and view counts are long.
     */
    public int getVideoCount() {
        return mVideos;
    }


}
