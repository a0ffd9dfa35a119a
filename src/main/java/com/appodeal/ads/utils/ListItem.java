package com.appodeal.ads.utils;

/**
 * One row of the debug list: its title, the index of the ad it stands for, and whether that ad may
 * be cached.
 */
public class ListItem {
    public final String title;
    public final int adIndex;
    public final boolean cacheable;

    public ListItem(String title, int adIndex, boolean cacheable) {
        this.title = title;
        this.adIndex = adIndex;
        this.cacheable = cacheable;
    }
}
