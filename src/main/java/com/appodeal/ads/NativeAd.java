package com.appodeal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A loaded native ad, as the app shows it: its texts and pictures, registered with the
 * NativeAdView that the app filled with them.
 */
public interface NativeAd {

    String getTitle();

    String getDescription();

    String getCallToAction();

    /**
     * The store rating of the advertised app, 0 when the ad has none.
     */
    float getRating();

    /**
     * The icon as downloaded; null when it came as a file (see getIconUrl) or is not needed.
     */
    @Nullable
    Bitmap getIconBitmap();

    /**
     * The icon's file path once downloaded, else its address.
     */
    @Nullable
    String getIconUrl();

    @Nullable
    Bitmap getImageBitmap();

    @Nullable
    String getImageUrl();

    /**
     * A view showing the icon, made by the network where it requires its own.
     */
    View createIconView(Context context);

    /**
     * The small mark that tells the user this is an ad, to place in a corner of the ad view.
     */
    View getProviderView(Context context);

    /**
     * An age mark such as "18+", or null.
     */
    @Nullable
    String getAgeRestrictions();

    /**
     * Makes the ad live in the given view: a NativeMediaView inside it gets the image or video,
     * taps on its views are clicks, and the ad counts as shown once the view is on screen.
     */
    void registerView(@NonNull NativeAdView nativeAdView);

    void unregisterView();

    void destroy();
}
