/*
 * Loads one Audience Network native ad from a bid payload and turns the loaded ad into the SDK's
 * NativeAdObject. load picks a native banner ad when the media_asset_type parameter is ICON and a
 * full native ad otherwise, then attaches a FacebookNativeListener that receives this instance.
 * The public createNativeAd wraps a loaded ad in the matching adapter and copies its icon, image,
 * title, description and call to action. Both adapters share a base that supplies rating, the
 * AdChoices view, the icon view, view registration, the hash and teardown. The full-ad adapter
 * adds a media view and video checks.
 */
package com.meldezo.facebook;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.internal.api.NativeAdImageApi;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FacebookNative {

    private NativeListener nativeListener;

    FacebookNative(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void load(Context context,
                     JSONObject jsonRequestData,
                     String bidPayload,
                     @NonNull Map<String, String> additionalParameters,
                     NativeAd nativeAdDelegate) throws Exception
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            nativeListener.onNativeFailedToLoad(AdError.InternalError);
            return;
        }
        // A missing facebook_key throws out of this method, which declares throws Exception.
        String placementId = jsonRequestData.getString("facebook_key");
        NativeAdBase nativeAd;
        String mediaAssetType = additionalParameters.get("media_asset_type");
        // The match is exact and case-sensitive: "ICON" picks the banner form, while "icon", null
        // or any other value picks the full native ad.
        if (mediaAssetType != null && mediaAssetType.equals("ICON")) {
            nativeAd = createNativeBannerAd(context, placementId);
        } else {
            nativeAd = createNativeAd(context, placementId);
        }
        nativeAd.setAdListener(new FacebookNativeListener(this, nativeAdDelegate, nativeListener));
        nativeAd.loadAdFromBid(bidPayload);
    }

    private NativeBannerAd createNativeBannerAd(Context context, String placementId) {
        return new NativeBannerAd(context, placementId);
    }

    private com.facebook.ads.NativeAd createNativeAd(Context context, String placementId) {
        return new com.facebook.ads.NativeAd(context, placementId);
    }

    /**
     * Two overloads share this name. The private one builds an unloaded ad; this one wraps a
     * loaded ad. Any NativeAdBase that is not a NativeBannerAd is cast to the full native type.
     */
    public NativeAdObject createNativeAd(NativeAdBase nativeAd) {
        NativeAdObject nativeAdAdapter;
        if (nativeAd instanceof NativeBannerAd) {
            nativeAdAdapter = new FacebookNativeBannerAdapter((NativeBannerAd) nativeAd);
        } else {
            nativeAdAdapter = new FacebookNativeAdapter((com.facebook.ads.NativeAd) nativeAd);
        }
        // The icon and image URLs can be null. The title comes from the advertiser name.
        nativeAdAdapter.setIcon(getImageUrl(nativeAd.getAdIcon()));
        nativeAdAdapter.setImage(getImageUrl(nativeAd.getAdCoverImage()));
        nativeAdAdapter.setTitle(nativeAd.getAdvertiserName());
        nativeAdAdapter.setDescription(nativeAd.getAdBodyText());
        nativeAdAdapter.setCta(nativeAd.getAdCallToAction());

        return nativeAdAdapter;
    }

    /**
     * Gets the URL by reading the image's private mNativeAdImageApi field through reflection and
     * calling getUrl on it. A missing image, a null field value or any reflection failure gives
     * null; a reflection failure is logged first.
     */
    private String getImageUrl(NativeAdBase.Image image) {
        if (image == null) {
            return null;
        }

        try {
            Field field = image.getClass().getDeclaredField("mNativeAdImageApi");
            field.setAccessible(true);
            Object nativeAdImageApi = field.get(image);
            if (nativeAdImageApi == null) {
                return null;
            }
            return ((NativeAdImageApi) nativeAdImageApi).getUrl();
        } catch (Exception e) {
            Log.e("Meldezo-Facebook", "", e);
        }
        return null;
    }

    /**
     * Native banner ads have no media view here, so registration passes only the icon view, which
     * is null until getIconView has been called.
     */
    private static class FacebookNativeBannerAdapter extends FacebookNativeBaseAdapter<NativeBannerAd> {
        FacebookNativeBannerAdapter(NativeBannerAd facebookNativeAd) {
            super(facebookNativeAd);
        }

        @Override
        public void registerViewForInteraction(View convertView, List<View> clickableViews) {
            if (facebookNativeAd != null) {
                facebookNativeAd.registerViewForInteraction(convertView, facebookAdIconView, clickableViews);
            }
        }

    }

    private static class FacebookNativeAdapter extends FacebookNativeBaseAdapter<com.facebook.ads.NativeAd> {
        /**
         * Created by getMediaView on first request and reused after that. If it is never
         * requested, registration passes null for it.
         */
        private MediaView facebookMediaView;

        FacebookNativeAdapter(com.facebook.ads.NativeAd facebookNativeAd) {
            super(facebookNativeAd);
        }

        @Override
        public View getMediaView(Context context) {
            if (facebookMediaView == null) {
                facebookMediaView = new MediaView(context);
            }
            return facebookMediaView;
        }

        @Override
        public boolean hasVideo() {
            // containsVideo delegates here, so both methods are true only for the VIDEO creative
            // type.
            return facebookNativeAd.getAdCreativeType() == com.facebook.ads.NativeAd.AdCreativeType.VIDEO;
        }

        @Override
        public boolean containsVideo() {
            return hasVideo();
        }

        @Override
        public void registerViewForInteraction(View convertView, List<View> clickableViews) {
            if (facebookNativeAd != null) {
                facebookNativeAd.registerViewForInteraction(convertView, facebookMediaView, facebookAdIconView, clickableViews);
            }
        }

        @Override
        public void destroy() {
            if (facebookMediaView != null) {
                facebookMediaView.destroy();
                facebookMediaView = null;
            }
            super.destroy();
        }
    }

    /**
     * Holds the network ad and an icon view, created on first request, that both adapters use. The
     * ad field is final and destroy does not null it, so the null checks below only matter if null
     * was passed at construction.
     */
    private static class FacebookNativeBaseAdapter<T extends NativeAdBase> extends NativeAdObject {
        final T facebookNativeAd;
        MediaView facebookAdIconView;

        FacebookNativeBaseAdapter(T facebookNativeAd) {
            this.facebookNativeAd = facebookNativeAd;
        }

        @Override
        public double getRating() {
            NativeAdBase.Rating rating = facebookNativeAd.getAdStarRating();
            // A missing rating, or a value of 0, falls back to the parent's default. Otherwise the
            // value is cast to float and widened back to double; for example, 4.5 comes back as
            // 4.5.
            if (rating == null || rating.getValue() == 0) {
                return super.getRating();
            }
            return (float) rating.getValue();
        }

        @Override
        public View getProviderView(Context context) {
            if (facebookNativeAd != null) {
                // A new AdChoices view is built on every call.
                return new AdChoicesView(context, facebookNativeAd, true);
            }

            return super.getProviderView(context);
        }

        @Override
        public View getIconView(Context context) {
            // Created once and reused, so the view the caller places is the same one passed to
            // registerViewForInteraction.
            if (facebookAdIconView == null) {
                facebookAdIconView = new AdIconView(context);
            }
            return facebookAdIconView;
        }

        @Override
        public void unregisterViewForInteraction() {
            if (facebookNativeAd != null) {
                facebookNativeAd.unregisterView();
            }
        }

        @Override
        public int getHash() {
            // The hash comes from the network ad object, so two adapters around the same ad report
            // the same value.
            if (facebookNativeAd != null) {
                return facebookNativeAd.hashCode();
            }
            return super.getHash();
        }

        @Override
        public void destroy() {
            if (facebookAdIconView != null) {
                facebookAdIconView.destroy();
                facebookAdIconView = null;
            }
            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }
        }
    }
}
