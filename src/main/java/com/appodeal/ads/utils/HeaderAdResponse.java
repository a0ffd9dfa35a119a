package com.appodeal.ads.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.config.AppodealSettingsHolder;

import java.util.List;
import java.util.Map;

/**
 * An ad fetched by HeaderAdFetcher: the body is the creative (VAST XML or HTML markup), and the
 * response headers describe it:
 * <ul>
 * <li>"X-Ad-Width", "X-Ad-Height": the creative's size in dp (0 when absent or not a number);</li>
 * <li>"X-Use-Layout": "false" to show a VAST companion without the layout (default true).</li>
 * </ul>
 * Header names are matched ignoring case.
 */
public class HeaderAdResponse {
    private final String body;
    private final int width;
    private final int height;
    private final boolean layoutEnabled;

    /**
     * @param settings the server settings when the response arrived; none of them applies to a
     *                 fetched creative yet
     */
    public HeaderAdResponse(@NonNull String body, @Nullable Map<String, List<String>> headers, @Nullable AppodealSettingsHolder.Settings settings) {
        this.body = body;
        width = parseInt(getHeader(headers, "X-Ad-Width"));
        height = parseInt(getHeader(headers, "X-Ad-Height"));
        String useLayout = getHeader(headers, "X-Use-Layout");
        layoutEnabled = useLayout == null || !useLayout.trim().equalsIgnoreCase("false");
    }

    /**
     * The body, e.g. the VAST XML.
     */
    public String getData() {
        return body;
    }

    /**
     * The body, kept as the ad's content.
     */
    public String getAdContent() {
        return body;
    }

    /**
     * The body, as the markup to render.
     */
    public String getMarkup() {
        return body;
    }

    public boolean isLayoutEnabled() {
        return layoutEnabled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Nullable
    private static String getHeader(@Nullable Map<String, List<String>> headers, String name) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // HttpURLConnection keys the status line under null.
                if (name.equalsIgnoreCase(header.getKey()) && header.getValue() != null && !header.getValue().isEmpty()) {
                    return header.getValue().get(0);
                }
            }
        }
        return null;
    }

    private static int parseInt(@Nullable String value) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
