/*
 * Fetches InnerActive MRAID markup as plain text and hands it to the MraidInterstitialLoader base.
 * loadAd stores the activity and base url that loadMraid needs later, then starts a TextAdFetcher.
 * onLoaded records the markup as ad content and builds the view. Any exception along the way is
 * logged and reported as an InternalError load failure.
 */
package com.appodeal.ads.video;

import android.app.Activity;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.InnerActiveNetwork;
import com.appodeal.ads.networks.fetch.TextAdFetcher;
import com.appodeal.ads.utils.Log;

/**
 * InnerActive static interstitial: fetches the MRAID markup as text from the entry's url and
 * shows it as an MRAID interstitial (320x480).
 */
public class InnerActiveLoader extends MraidInterstitialLoader<InnerActiveNetwork, InnerActiveNetwork.InnerActiveRequestParams>
        implements TextAdFetcher.TextAdListener<InterstitialRequest> {

    public InnerActiveLoader(InnerActiveNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, InnerActiveNetwork.InnerActiveRequestParams params, int count) {
        this.activity = activity;
        baseUrl = params.baseUrl;
        new TextAdFetcher<>(activity, this, request, this, params.url, 0).execute();
    }

    @Override
    public void onLoaded(InterstitialRequest request, String markup) {
        try {
            setAdContent(markup);
            // The size is fixed at 320x480 and is not read from the response.
            loadMraid(request, markup, 320, 480);
        } catch (Exception e) {
            Log.log(e);
            StaticInterstitialManager.getInstance().onLoadFailed(request, this, LoadingError.InternalError);
        }
    }
}
