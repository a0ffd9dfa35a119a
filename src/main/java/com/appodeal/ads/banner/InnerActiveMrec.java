package com.appodeal.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.MrecRequest;
import com.appodeal.ads.AdShower;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.InnerActiveNetwork.InnerActiveRequestParams;
import com.appodeal.ads.networks.fetch.TextAdFetcher;
import com.appodeal.ads.utils.Log;
import com.appodeal.iab.mraid.MRAIDView;

import org.json.JSONException;

/**
 * MREC adapter that fetches the MRAID creative as text from the request url and renders it in an
 * MRAIDView of 300 by HEIGHT dp.
 */
public class InnerActiveMrec extends AdShower<InnerActiveNetwork, InnerActiveRequestParams> implements TextAdFetcher.TextAdListener<MrecRequest> {

    @VisibleForTesting String markup;

    private MRAIDView mraidView;
    /**
     * Height in dp. getHeight scales it by screen density, so 250 at density 2.0 gives 500 px.
     */
    private static final int HEIGHT = 250;

    public InnerActiveMrec(InnerActiveNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, MrecRequest ad, InnerActiveRequestParams params, int statsId) throws JSONException {
        // The baseUrl is stored here because it is needed later, when the fetched text reaches
        // onLoaded and is passed as the view's last argument.
        markup = params.baseUrl;
        // The speed limit only gates the load in InnerActiveNetwork: the markup has no price floor.
        createLoader(activity, ad, params.url, 0).execute();
    }

    @Nullable
    @Override
    public ViewGroup getView() {
        // mraidView stays null until onLoaded builds it, so show is only called on a view that
        // exists.
        if (mraidView != null) {
            mraidView.show();
        }
        return mraidView;
    }

    @Override
    public int getHeight() {
        return Math.round(HEIGHT * AdUtils.getScreenDensity(Appodeal.context));
    }

    @Override
    protected void onDestroy(Context context) {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }

    @Override
    public void onError(MrecRequest ad, @Nullable LoadingError error) {
        // A null error still reports the failure, just without a recorded reason or code.
        if (error != null) {
            ad.addError(InnerActiveMrec.this, error.toString(), error.getCode());
        }
        AdManager.getInstance().onAdFailed(ad, InnerActiveMrec.this);
    }

    @Override
    public void onLoaded(MrecRequest ad, String text) {
        // Any exception while building or loading the view is reported as an internal error and is
        // not passed back to the fetcher.
        try {
            setAdContent(text);
            mraidView = createMraidView(
                    Appodeal.currentActivity,
                    ad,
                    null,
                    0L,
                    300,
                    HEIGHT,
                    false,
                    markup);
            mraidView.load();
        } catch (Exception e) {
            Log.log(e);
            AdManager.getInstance().onLoadFailed(ad, InnerActiveMrec.this, LoadingError.InternalError);
        }
    }

    TextAdFetcher<MrecRequest, InnerActiveMrec> createLoader(Activity activity, MrecRequest ad, String url, int speedLimit) {
        return new TextAdFetcher<>(activity, this, ad, this, url, speedLimit);
    }
}
