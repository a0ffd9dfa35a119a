package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.appodeal.ads.BannerRequest;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdViewManager;
import com.appodeal.ads.BannerAd;
import com.appodeal.ads.networks.MoPubNetwork;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.AdResponse;

/**
 * MoPub banner (320x50, 728x90 on tablets): a MoPubView handed out as the container once loaded.
 * Its events go to the banner controller, and the ad's trackers go with the show as stats.
 */
public class MopubBanner extends BannerAd<MoPubNetwork, MoPubNetwork.MoPubParams> {

    @Nullable
    private MoPubView view;

    public MopubBanner(MoPubNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, final BannerRequest request, MoPubNetwork.MoPubParams params, int count) {
        height = AdViewManager.isTablet() ? 90 : 50;
        view = createView(activity, getNetwork(), params, new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                AdResponse response = getNetwork().getAdResponse(banner);
                if (response != null) {
                    getNetwork().addStats(request, getNetwork().buildImpressionStats(getAverageCpm(),
                            response.getImpressionTrackingUrls(), response.getClickTrackingUrl()));
                }
                AdViewManager.getInstance().onAdLoaded(request, MopubBanner.this);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // An expiry is reported as such, not as a load failure.
                banner.destroy();
                if (errorCode == MoPubErrorCode.EXPIRED) {
                    AdViewManager.getInstance().onAdExpired(request, MopubBanner.this);
                } else {
                    if (errorCode != null) {
                        request.addError(MopubBanner.this, errorCode.toString(), errorCode.getIntCode());
                    }
                    AdViewManager.getInstance().onAdFailed(request, MopubBanner.this);
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                AdViewManager.getInstance().onAdClicked(request, MopubBanner.this);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        view.loadAd();
    }

    @Override
    public ViewGroup createContainer() {
        return view;
    }

    @Override
    protected void onDestroy(Context context) {
        if (view != null) {
            view.destroy();
            view = null;
        }
    }

    /**
     * A MoPub MREC view for the request, reporting through MoPubMrecListener; it still has to
     * load.
     */
    public static MoPubView createMrecView(Activity activity, MrecRequest request, AdShower<MoPubNetwork, MoPubNetwork.MoPubParams> mrec,
                                           MoPubNetwork.MoPubParams params) {
        return createView(activity, mrec.getNetwork(), params, new MoPubMrecListener(request, mrec));
    }

    /**
     * A view for the ad unit with its targeting. Its screen receiver runs with the application
     * context, so a loaded ad that stays off screen too long is reported expired.
     */
    private static MoPubView createView(Activity activity, MoPubNetwork network, MoPubNetwork.MoPubParams params,
                                        MoPubView.BannerAdListener listener) {
        MoPubView view = new MoPubView(activity);
        view.setAdUnitId(params.key);
        view.setKeywords(params.keywords);
        view.setLocation(params.location);
        view.setBannerAdListener(listener);
        network.registerScreenStateReceiver(activity.getApplicationContext(), view);
        return view;
    }
}
