/*
 * Loads myTarget native ads for a slot and wraps each loaded banner for the native controller.
 * loadAd creates one NativeAd and fills its custom parameters with user data and the mediator's
 * name. Its listener stores the wrapper and loads assets, records the reason when there is no ad,
 * or credits a click to the first stored ad. MyTargetAd copies texts, image URLs and rating from
 * the banner, and hands the shown view to the NativeAd.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdImpl;
import com.appodeal.ads.NativeAdLoader;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeRequest;
import com.appodeal.ads.networks.MyTargetNetwork;
import com.my.target.common.models.ImageData;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.ArrayList;

/**
 * Loader for myTarget native ads: one NativeAd of the slot per load. The SDK takes the taps on a
 * shown ad's views and reports them as clicks.
 */
public class MyTargetNativeLoader extends NativeAdLoader<MyTargetNetwork, MyTargetNetwork.MyTargetSlotParams> {

    public MyTargetNativeLoader(MyTargetNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final NativeRequest request, MyTargetNetwork.MyTargetSlotParams params, int count) {
        // Capacity is one whatever count is, since one NativeAd gives one banner per load.
        nativeAds = new ArrayList<>(1);
        NativeAd nativeAd = new NativeAd(params.slotId, activity);
        // The custom parameters are filled before load() is called at the end of this method.
        getNetwork().fillUserParams(activity, nativeAd.getCustomParams(), getMediatorName());
        nativeAd.setListener(new NativeAd.NativeAdListener() {
            @Override
            public void onLoad(@NonNull NativePromoBanner banner, @NonNull NativeAd ad) {
                nativeAds.add(new MyTargetAd(request, MyTargetNativeLoader.this, ad, banner));
                loadAssets(request);
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull NativeAd ad) {
                // The no-ad reason text is recorded on the request before the failure is reported.
                request.addError(MyTargetNativeLoader.this, reason);
                Native.getInstance().onAdFailed(request, MyTargetNativeLoader.this);
            }

            @Override
            public void onClick(@NonNull NativeAd ad) {
                // The click is credited to the first stored ad, the one onLoad added.
                Native.getInstance().onClickWithReference(request, MyTargetNativeLoader.this, (NativeAdImpl) nativeAds.get(0));
            }
        });
        nativeAd.load();
    }

    @Nullable
    private static String url(@Nullable ImageData image) {
        // A null image gives a null URL.
        return image != null ? image.getUrl() : null;
    }

    static class MyTargetAd extends NativeAdImpl {
        private final NativeAd nativeAd;
        /**
         * The banner's rating is copied once, at construction; the banner itself is not kept.
         */
        private final float rating;

        MyTargetAd(NativeRequest request, NativeAdLoader loader, NativeAd nativeAd, NativePromoBanner banner) {
            super(request, loader, banner.getTitle(), banner.getDescription(), banner.getCtaText(),
                    url(banner.getImage()), url(banner.getIcon()));
            this.nativeAd = nativeAd;
            rating = banner.getRating();
        }

        @Override
        public float getRating() {
            return rating;
        }

        @Override
        public void registerView(@NonNull NativeAdView nativeAdView) {
            super.registerView(nativeAdView);
            // The base registers first, then the NativeAd tracks the view and its clickable views.
            nativeAd.registerView(nativeAdView, nativeAdView.getClickableViews());
        }

        @Override
        public void unregisterView() {
            // The base unregisters first, then the NativeAd stops tracking the view.
            super.unregisterView();
            nativeAd.unregisterView();
        }
    }
}
