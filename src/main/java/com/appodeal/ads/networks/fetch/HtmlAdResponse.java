package com.appodeal.ads.networks.fetch;

/**
 * An HTML ad read by CookieAdFetcher: its markup and size, the tracking URLs of its creative and
 * the cookie the server set (null when none).
 */
public class HtmlAdResponse {
    public String cookie;
    public String impressionUrl;
    public String clickUrl;
    public String html;
    public int width;
    public int height;
}
