/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.iab.vast.activity.VastActivity;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One VAST ad: reads the XML it is given (or fetched from its XML URL), follows wrappers, picks
 * the media file and keeps the click-through and tracking URLs for the player activity.
 */
public class VastRequest {
    private static final int MAX_WRAPPERS = 5;
    /**
     * Requests handed to VastActivity, by id; used on the main thread only.
     */
    private static final Map<String, VastRequest> displayed = new HashMap<>();

    private final String id = UUID.randomUUID().toString();
    private final boolean preCache;
    private final String xmlUrl;
    private final boolean autoClose;
    private final MediaFilePicker mediaFilePicker;
    /**
     * Tracking URLs by event: "impression", "click" and the Tracking event names of every level.
     */
    private final Map<String, List<String>> trackers = new HashMap<>();
    private String clickThroughUrl;
    private String mediaUrl;
    private File mediaFile;
    private VastActivityListener activityListener;

    private VastRequest(Builder builder) {
        preCache = builder.preCache;
        xmlUrl = builder.xmlUrl;
        autoClose = builder.autoClose;
        mediaFilePicker = builder.mediaFilePicker;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The stand-in player has no countdown and no companion, so close time, companion layout and
     * extras are accepted and not used.
     */
    public static class Builder {
        private boolean preCache;
        private String xmlUrl;
        private boolean autoClose;
        private MediaFilePicker mediaFilePicker;

        /**
         * Downloads the media file while loading, so checkFile needs the file on disk.
         */
        public Builder setPreCache(boolean preCache) {
            this.preCache = preCache;
            return this;
        }

        /**
         * Where the XML is fetched from when loadVideoWithData gets none.
         */
        public Builder setXmlUrl(String xmlUrl) {
            this.xmlUrl = xmlUrl;
            return this;
        }

        public Builder setCloseTime(int seconds) {
            return this;
        }

        /**
         * Closes the player when the video completes.
         */
        public Builder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        public Builder setUseLayoutInCompanion(boolean useLayout) {
            return this;
        }

        public Builder addExtra(String key, Object value) {
            return this;
        }

        public Builder setMediaFilePicker(MediaFilePicker mediaFilePicker) {
            this.mediaFilePicker = mediaFilePicker;
            return this;
        }

        public VastRequest build() {
            return new VastRequest(this);
        }
    }

    /**
     * Loads on a background thread and reports on the main thread.
     */
    public void loadVideoWithData(@NonNull final Context context, @Nullable final String xml, @NonNull final VastRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = load(context, xml);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            listener.onVastLoaded(VastRequest.this);
                        } else {
                            VastLog.log("VAST error " + code);
                            listener.onVastError(context, VastRequest.this, code);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @return 0 on success, otherwise a VAST error code
     */
    private int load(Context context, String xml) {
        String data = xml;
        if (TextUtils.isEmpty(data) || TextUtils.getTrimmedLength(data) == 0) {
            if (TextUtils.isEmpty(xmlUrl)) {
                return 303;
            }
            data = fetch(xmlUrl);
        }
        for (int depth = 0; ; depth++) {
            if (data == null) {
                return 301;
            }
            Element ad;
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(data))).getDocumentElement();
                ad = first(root, "Ad");
            } catch (Exception e) {
                return 100;
            }
            if (ad == null) {
                return 303;
            }
            addTrackers(ad, "Impression");
            addTrackers(ad, "Tracking");
            addTrackers(ad, "ClickTracking");
            Element inLine = first(ad, "InLine");
            if (inLine != null) {
                return readInLine(context, inLine);
            }
            String next = text(first(ad, "VASTAdTagURI"));
            if (next == null) {
                return 303;
            }
            if (depth == MAX_WRAPPERS) {
                return 302;
            }
            data = fetch(next);
        }
    }

    private int readInLine(Context context, Element inLine) {
        clickThroughUrl = text(first(inLine, "ClickThrough"));
        List<MediaFilePicker.MediaFile> files = new ArrayList<>();
        NodeList nodes = inLine.getElementsByTagName("MediaFile");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            String url = text(node);
            if (url != null) {
                files.add(new MediaFilePicker.MediaFile(url, node.getAttribute("type"),
                        toInt(node.getAttribute("width")), toInt(node.getAttribute("height"))));
            }
        }
        MediaFilePicker.MediaFile file = files.isEmpty() ? null
                : mediaFilePicker != null ? mediaFilePicker.pick(files) : files.get(0);
        if (file == null) {
            return 403;
        }
        mediaUrl = file.url;
        if (preCache) {
            File target = new File(context.getCacheDir(), "vast_" + Integer.toHexString(mediaUrl.hashCode()));
            try {
                HttpURLConnection connection = open(mediaUrl);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                } finally {
                    connection.disconnect();
                }
                mediaFile = target;
            } catch (IOException e) {
                target.delete();
                return 401;
            }
        }
        return 0;
    }

    /**
     * Whether the media can be played: downloaded when pre-caching, otherwise known by URL.
     */
    public boolean checkFile() {
        return preCache ? mediaFile != null && mediaFile.exists() : mediaUrl != null;
    }

    /**
     * The URL of the media file picked while loading, or null.
     */
    @Nullable
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * The media file downloaded while loading (pre-caching only), or null.
     */
    @Nullable
    public Uri getFileUri() {
        return mediaFile != null ? Uri.fromFile(mediaFile) : null;
    }

    /**
     * Starts VastActivity, which reports to the given listener.
     */
    public void display(@NonNull Activity activity, @NonNull VideoType type, @NonNull VastActivityListener listener) {
        activityListener = listener;
        displayed.put(id, this);
        activity.startActivity(new Intent(activity, VastActivity.class)
                .putExtra("request_id", id)
                .putExtra("video_type", type));
    }

    /**
     * For VastActivity: the request displayed under the id, removed from the waiting ones.
     */
    @Nullable
    public static VastRequest take(@Nullable String id) {
        return displayed.remove(id);
    }

    /**
     * For VastActivity.
     */
    public VastActivityListener getActivityListener() {
        return activityListener;
    }

    /**
     * For VastActivity.
     */
    @Nullable
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * For VastActivity.
     */
    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * For VastActivity: sends a GET to each URL tracking the event, on a background thread.
     */
    public void track(String event) {
        final List<String> urls = trackers.get(event);
        if (urls == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        HttpURLConnection connection = open(url);
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (IOException e) {
                        VastLog.log("tracking failed: " + url);
                    }
                }
            }
        }).start();
    }

    private void addTrackers(Element ad, String tag) {
        NodeList nodes = ad.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            String url = text(node);
            if (url == null) {
                continue;
            }
            String event = tag.equals("Tracking") ? node.getAttribute("event") : tag.equals("Impression") ? "impression" : "click";
            List<String> urls = trackers.get(event);
            if (urls == null) {
                urls = new ArrayList<>();
                trackers.put(event, urls);
            }
            urls.add(url);
        }
    }

    @Nullable
    private static Element first(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * The trimmed text of the element (CDATA included), or null when absent or blank.
     */
    @Nullable
    private static String text(@Nullable Element element) {
        String text = element != null ? element.getTextContent().trim() : "";
        return text.isEmpty() ? null : text;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    /**
     * GETs the URL; null unless it answers 2xx.
     */
    @Nullable
    private static String fetch(String url) {
        try {
            HttpURLConnection connection = open(url);
            try {
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    copy(in, out);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            VastLog.log("fetch failed: " + url);
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
