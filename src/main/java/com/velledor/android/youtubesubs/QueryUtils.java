package com.velledor.android.youtubesubs;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the network request and the JSON parsing. The private constructor blocks
 * instances.
 */
final public class QueryUtils {
    private static final String LOG_TAG = YoutubeSearchActivity.class.getName();

    private QueryUtils() {
    }

    /**
     * Query the Youtube and return a list of {@link YoutubeChannel} objects.
     */
    public static List<YoutubeChannel> fetchYoutubeChannels(String requestUrl) {
        // A malformed URL becomes null here. makeHttpRequest then returns "", and the extract step
        // returns null.
        URL url = createUrl(requestUrl);

        // Perform HTTP request to the URL and receive JSON response
        String jsonResponse = null;
        try {
            jsonResponse = makeHttpRequest(url);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Problem making the HTTP request.", e);

        }
        // Extract Youtube channels from JSON response and return list of {@link YoutubeChannels}
        List<YoutubeChannel> returnedChannels = extractChannelsListFromJson(jsonResponse);
        // This is null for an empty response. If an item fails to parse, it holds only the
        // channels parsed before that item.
        return returnedChannels;
    }

    /**
     * Query Youtube and return a {@link YoutubeChannel} object.
     */
    public static YoutubeChannel fetchChannelDetails(String requestUrl) {
        URL url = createUrl(requestUrl);

        // Perform HTTP request to URL and receive JSON response
        String jsonResponse = null;
        try {
            jsonResponse = makeHttpRequest(url);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Problem making the HTTP request", e);
        }

        YoutubeChannel channel = extractChannelDetailsFromJson(jsonResponse);
        // This is null for an empty response or for any missing required field.
        return channel;
    }

    /**
     * Return {@link YoutubeChannel} object by parsing out youtube channel details from the JSON response.
     */
    public static YoutubeChannel extractChannelDetailsFromJson(String channelJSON) {
        //If JSON string is empty or null, return early.
        if (TextUtils.isEmpty(channelJSON)) {
            return null;
        }

        // Stays null if any required field is missing. An empty "items" array also throws at index
        // 0 and leaves it null.
        YoutubeChannel channel = null;
        try {
            JSONObject baseJsonResponse = new JSONObject(channelJSON);
            // Extract channel object
            JSONArray channelArray = baseJsonResponse.getJSONArray("items");
            // Only the first item is read. A lookup by a single id is expected to match at most
            // one channel.
            JSONObject firstChannel = channelArray.getJSONObject(0);
            // Extract statistics object
            JSONObject statistics = firstChannel.getJSONObject("statistics");
            // Extract brandingSettings object
            JSONObject brandingSettings = firstChannel.getJSONObject("brandingSettings");
            // Extract channel object
            JSONObject channelBranding = brandingSettings.getJSONObject("channel");
            // Extract image object
            JSONObject imageBranding = brandingSettings.getJSONObject("image");

            // getLong and getInt also accept numeric strings as well as JSON numbers.
            long subscriberCount = statistics.getLong("subscriberCount");
            long viewCount = statistics.getLong("viewCount");
            int videoCount = statistics.getInt("videoCount");
            // The title is required. Without it the whole parse fails and null is returned.
            String channelName = channelBranding.getString("title");
            String channelDescription;
            // A missing or JSON-null description becomes "".
            if (!channelBranding.isNull("description")) {
                channelDescription = channelBranding.getString("description");
            } else {
                channelDescription = "";
            }
            String bannerUrl;
            // A missing banner becomes "", never null.
            if (!imageBranding.isNull("bannerMobileHdImageUrl")) {
                bannerUrl = imageBranding.getString("bannerMobileHdImageUrl");
            } else {
                bannerUrl = "";
            }

            // Create YoutubeChannel object from parsed JSON Response
            channel = new YoutubeChannel(subscriberCount, viewCount, videoCount, channelName, channelDescription, "", bannerUrl);
        } catch (JSONException e) {
            // If an error is thrown from above block, catch error and log message
            Log.e("QueryUtils", "Problem parsing the youtube channel JSON results", e);
        }
        return channel;
    }

    //Return a list of {@Link YoutubeChannel} objects parsed from YouTube Search Results JSON response string
    public static ArrayList<YoutubeChannel> extractChannelsListFromJson(String channelJSON) {
        // Callers must handle null for an empty response, separately from an empty list.
        if (TextUtils.isEmpty(channelJSON)) {
            return null;
        }
        ArrayList<YoutubeChannel> channelsList = new ArrayList<>();

        try {
            //Parse the JSON response string into a JSONObject
            JSONObject baseJsonResponse = new JSONObject(channelJSON);

            // Get the array of channels called listOfChannels.
            JSONArray listOfChannels = baseJsonResponse.getJSONArray("items");
            // A missing field in any item throws and ends the loop. Items added before it stay in
            // the list.
            for (int i = 0; i < listOfChannels.length(); i++) {
                JSONObject current = listOfChannels.getJSONObject(i);

                // Get snippetObject from items
                JSONObject snippetObject = current.getJSONObject("snippet");

                // Get channel title
                String channelTitle = snippetObject.getString("title");

                // Get channelId for current channel
                String channelId = current.getJSONObject("id").getString("channelId");

                // Get url for channel thumbnail image
                String thumbnailUrl = snippetObject.getJSONObject("thumbnails").getJSONObject("default").getString("url");

                // Create YoutubeChannel object with channel data from YouTube Search Results and add to Array List of YoutubeChannels.
                channelsList.add(new YoutubeChannel(channelTitle, thumbnailUrl, channelId));
            }

        } catch (JSONException e) {
            Log.e("QueryUtils", "Problem parsing the youtube channel JSON results", e);
        }
        return channelsList;
    }

    /**
     * Create URL object from given String url.
     */
    private static URL createUrl(String stringUrl) {
        URL url = null;
        try {
            url = new URL(stringUrl);
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Problem building the URL ", e);
        }
        return url;
    }

    /**
     * Make an HTTP request to provided url and return a String as the response
     */
    private static String makeHttpRequest(URL url) throws IOException {

        /* Return early if given URL is null. CreateURL method should return null if an exception
        is thrown during class of createURL method. Checks for null value before attempting HTTPRequest.
         */
        if (url == null) {
            // This returns "" rather than null, so the extract step treats it the same as an empty
            // body.
            return "";
        }
        // Print the request without its query, which carries the API key
        System.out.println(url.getProtocol() + "://" + url.getHost() + url.getPath());
        String jsonResponse = "";
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            // A connection gets up to 15 s to open, and each read may then block up to 10 s.
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // If the request was successful, the response code will be 200.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                jsonResponse = readFromStream(inputStream);
            } else {
                // Any status other than 200 yields "", and the body is not read.
                Log.e(LOG_TAG, "Error response code: " + urlConnection.getResponseCode());
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Problem retrieving the youtube JSON results.", e);

        } finally {
            // Only an IOException from close() leaves this method. The fetch methods catch it.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return jsonResponse;
    }

    /**
     * Convert the {@link InputStream} into a String which contains the whole JSON response.
     */
    private static String readFromStream(InputStream inputStream) throws IOException {
        StringBuilder output = new StringBuilder();
        if (inputStream != null) {
            // InputStreamReader reads the bytes and decodes them into chars using the UTF-8 character set.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = reader.readLine();
            while (line != null) {
                // readLine drops line breaks. JSON allows raw newlines only as whitespace between
                // tokens, so the joined text parses the same.
                output.append(line);
                line = reader.readLine();
            }
        }
        return output.toString();
    }


}
