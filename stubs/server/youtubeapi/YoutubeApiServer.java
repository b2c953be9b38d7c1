/*
 * Stand-in for the YouTube Data API v3, which can't be had here; compiled for the tests only.
 * An HTTP server on 127.0.0.1, on a port picked when it starts, that answers the search and
 * channels requests from the channels in stubs/server/channels.tsv, and serves a solid-colour PNG
 * at each thumbnail (blue) and banner (orange) URL that it hands out.
 */
package youtubeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class YoutubeApiServer {
    // Columns of channels.tsv
    private static final int ID = 0, TITLE = 1, SUBSCRIBERS = 2, VIEWS = 3, VIDEOS = 4, DESCRIPTION = 5, BANNER = 6;

    private final List<String[]> mChannels = new ArrayList<>();
    private final HttpServer mServer;

    public YoutubeApiServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/channels.tsv"))) {
            mChannels.add(line.split("\t", -1));
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
        }
        byte[] body = null;
        try {
            if (path.equals("/youtube/v3/search")) {
                // Only q and maxResults are read. Other parameters, such as part and key, are
                // ignored, although the real YouTube Data API requires them. A match is a
                // case-insensitive substring of the title, not YouTube's ranked search.
                body = search(query.get("q"), Integer.parseInt(query.get("maxResults"))).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/youtube/v3/channels")) {
                body = channels(query.get("id")).getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/images/(thumbnail|banner)/[^/]+\\.png")) {
                String[] parts = path.split("[/.]");
                String[] channel = find(parts[3]);
                boolean thumbnail = parts[2].equals("thumbnail");
                if (channel != null && (thumbnail || !channel[BANNER].isEmpty())) {
                    body = png(thumbnail ? Color.BLUE : Color.ORANGE);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // Anything else is not found
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    // The channels whose title holds q, ignoring case, at most maxResults of them
    private String search(String q, int maxResults) throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] channel : mChannels) {
            if (items.length() < maxResults
                    && channel[TITLE].toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                JSONObject thumbnail = new JSONObject().put("url", imageUrl("thumbnail", channel));
                items.put(new JSONObject()
                        .put("id", new JSONObject().put("channelId", channel[ID]))
                        .put("snippet", new JSONObject().put("title", channel[TITLE])
                                .put("thumbnails", new JSONObject().put("default", thumbnail))));
            }
        }
        // Responses here hold only items, unlike the real API, whose list responses also carry
        // fields such as kind, etag and pageInfo.
        return new JSONObject().put("items", items).toString();
    }

    // The channel with this id, with no description or banner key where it has none
    private String channels(String id) throws JSONException {
        JSONArray items = new JSONArray();
        String[] channel = find(id);
        if (channel != null) {
            JSONObject branding = new JSONObject().put("title", channel[TITLE]);
            if (!channel[DESCRIPTION].isEmpty()) {
                branding.put("description", channel[DESCRIPTION]);
            }
            JSONObject image = new JSONObject();
            if (!channel[BANNER].isEmpty()) {
                image.put("bannerMobileHdImageUrl", imageUrl("banner", channel));
            }
            items.put(new JSONObject()
                    .put("statistics", new JSONObject().put("subscriberCount", channel[SUBSCRIBERS])
                            .put("viewCount", channel[VIEWS]).put("videoCount", channel[VIDEOS]))
                    .put("brandingSettings", new JSONObject().put("channel", branding).put("image", image)));
        }
        return new JSONObject().put("items", items).toString();
    }

    private String[] find(String id) {
        for (String[] channel : mChannels) {
            if (channel[ID].equals(id)) {
                return channel;
            }
        }
        return null;
    }

    private String imageUrl(String kind, String[] channel) {
        return getUrl() + "/images/" + kind + "/" + channel[ID] + ".png";
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 16, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
