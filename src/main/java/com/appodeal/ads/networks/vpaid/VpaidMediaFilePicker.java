package com.appodeal.ads.networks.vpaid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.appodeal.iab.vast.MediaFilePicker;

import java.util.List;

/**
 * Picks the VPAID creative among an ad's media files: of the JavaScript ones, the one whose width
 * is nearest the screen's landscape width.
 */
public class VpaidMediaFilePicker implements MediaFilePicker {
    private final int screenWidth;

    public VpaidMediaFilePicker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = Math.round(Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density);
    }

    @Nullable
    @Override
    public MediaFile pick(@NonNull List<MediaFile> files) {
        MediaFile picked = null;
        for (MediaFile file : files) {
            if ("application/javascript".equals(file.type)
                    && (picked == null || Math.abs(file.width - screenWidth) < Math.abs(picked.width - screenWidth))) {
                picked = file;
            }
        }
        return picked;
    }
}
