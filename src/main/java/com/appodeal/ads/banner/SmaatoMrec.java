/*
 * Loads a Smaato 300x250 medium rectangle into a BannerView and exposes it through getView. loadAd
 * creates a new view, attaches a listener that reports to AdManager, turns auto reload off,
 * optionally tags mediation info, and then loads by ad space id. onDestroy detaches the listener
 * before destroying the view and clearing the field.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.networks.SmaatoNetwork;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import org.json.JSONException;

/**
 * Smaato MREC adapter that always requests a 300x250 medium rectangle.
 */
public class SmaatoMrec extends AdShower<SmaatoNetwork, SmaatoNetwork.SmaatoParams> {

    @Nullable @VisibleForTesting BannerView bannerView;

    public SmaatoMrec(SmaatoNetwork adNetwork) {
        super(adNetwork);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest ad, SmaatoNetwork.SmaatoParams slotParams, int statsId) throws JSONException {
        bannerView = new BannerView(activity);
        bannerView.setEventListener(new SmaatoMrecListener(ad, this));
        // With auto reload disabled, the view loads only when loadAd asks, so each load matches
        // one request.
        bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
        // Mediation fields are set only when extra is non-empty. Both the adapter and the SDK
        // version are given Appodeal.getVersion().
        if (!TextUtils.isEmpty(slotParams.extra)) {
            bannerView.setMediationNetworkName(slotParams.extra);
            bannerView.setMediationAdapterVersion(Appodeal.getVersion());
            bannerView.setMediationNetworkSDKVersion(Appodeal.getVersion());
        }
        bannerView.loadAd(slotParams.adSpaceId, BannerAdSize.MEDIUM_RECTANGLE_300x250);
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        return bannerView;
    }

    @Override
    protected void onDestroy(Context context) {
        if (bannerView != null) {
            // The listener is cleared first, so no callback reaches AdManager for this request
            // during or after destroy.
            bannerView.setEventListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }
}
