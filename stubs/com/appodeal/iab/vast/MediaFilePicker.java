/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Chooses the media file to play among those of an InLine ad.
 */
public interface MediaFilePicker {
    /**
     * @return one of the given files, or null when none fits
     */
    @Nullable
    MediaFile pick(@NonNull List<MediaFile> files);

    /**
     * One MediaFile element: its URL, its type attribute and its size in pixels (0 when absent).
     */
    final class MediaFile {
        public final String url;
        public final String type;
        public final int width;
        public final int height;

        MediaFile(String url, String type, int width, int height) {
            this.url = url;
            this.type = type;
            this.width = width;
            this.height = height;
        }
    }
}
