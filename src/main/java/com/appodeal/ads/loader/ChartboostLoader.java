/*
 * Caches and shows Chartboost ads by location through a single process-wide delegate. The nested
 * Listener keeps a static map from each location to the listener of its latest load. load
 * registers the listener and the delegate and starts caching; the delegate looks up each event by
 * location; remove drops an entry only if it still belongs to the destroyed ad. The outer loader
 * uses a fixed interstitial location with the static interstitial controller, so a second load
 * replaces the first one's listener, and later events go to the newer ad.
 */
package com.appodeal.ads.loader;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdLoader;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.AdRequest;
import com.appodeal.ads.InterstitialRequest;
import com.appodeal.ads.StaticInterstitialManager;
import com.appodeal.ads.networks.ChartboostNetwork;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

/**
 * Chartboost static interstitial. The SDK shows it from its host activity (handed on by the
 * network's lifecycle forwarding); load, failure, show, click and close go to the static
 * interstitial controller.
 */
public class ChartboostLoader extends AdLoader<ChartboostNetwork, ChartboostNetwork.ChartboostLoadResult> {
    /**
     * Used both for caching and as the key in the listener map; every instance of this loader
     * shares it.
     */
    private static final String LOCATION = "interstitial";

    public ChartboostLoader(ChartboostNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity, InterstitialRequest request, ChartboostNetwork.ChartboostLoadResult params, int count) {
        // The params are not used; the location alone selects what gets cached.
        Listener.load(LOCATION, new Listener<>(StaticInterstitialManager.getInstance(), request, this));
    }

    @Override
    public void show(Activity activity, InterstitialRequest request) {
        // The request is not passed on; the cached ad is found by location only.
        Listener.show(LOCATION, StaticInterstitialManager.getInstance());
    }

    @Override
    protected void onDestroy(Context context) {
        Listener.remove(LOCATION, this);
    }

    /**
     * Reports the SDK's events of one location to the controller of the ad loaded there. The SDK
     * has one delegate per process, which hands each event to the listener of its location; the
     * location REWARDED caches and shows rewarded videos, the others interstitials.
     */
    public static class Listener<AdObjectType extends AdObject, RequestType extends AdRequest<AdObjectType>> {
        public static final String REWARDED = "rewarded_video";
        /**
         * Keyed by location; each load overwrites the entry, so only the newest load's listener
         * receives events.
         */
        private static final Map<String, Listener> listeners = new HashMap<>();

        private final AdController<AdObjectType, RequestType, ?> controller;
        private final RequestType request;
        private final AdObjectType adObject;
        /**
         * Set by the first cache event and never reset, so onFailed can tell a load failure from a
         * later show failure.
         */
        private boolean loaded;

        public Listener(AdController<AdObjectType, RequestType, ?> controller, RequestType request, AdObjectType adObject) {
            this.controller = controller;
            this.request = request;
            this.adObject = adObject;
        }

        public static void load(String location, Listener listener) {
            // Registered before caching starts, so a cache callback finds its listener.
            listeners.put(location, listener);
            // Set again on every load, always with the same static delegate.
            Chartboost.setDelegate(DELEGATE);
            // Only the REWARDED location caches a rewarded video; any other string caches an
            // interstitial, e.g. "interstitial" calls cacheInterstitial.
            if (REWARDED.equals(location)) {
                Chartboost.cacheRewardedVideo(location);
            } else {
                Chartboost.cacheInterstitial(location);
            }
        }

        public static void show(String location, AdController controller) {
            // Each kind is shown only if the SDK reports it cached for that location; otherwise
            // the given controller gets a failed show. The listener map is not consulted here.
            if (REWARDED.equals(location) && Chartboost.hasRewardedVideo(location)) {
                Chartboost.showRewardedVideo(location);
            } else if (!REWARDED.equals(location) && Chartboost.hasInterstitial(location)) {
                Chartboost.showInterstitial(location);
            } else {
                controller.showFailed(true);
            }
        }

        /**
         * Drops the listener of a destroyed ad, unless a later load took its location.
         */
        public static void remove(String location, AdObject adObject) {
            Listener listener = listeners.get(location);
            // The ad objects are compared by reference.
            if (listener != null && listener.adObject == adObject) {
                listeners.remove(location);
            }
        }

        /**
         * Built once when the class is initialised. Interstitial and rewarded callbacks go to the
         * same per-location handlers, so the map decides which controller receives them.
         */
        private static final ChartboostDelegate DELEGATE = new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                onLoaded(location);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                onLoaded(location);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                onFailed(location, error);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                onFailed(location, error);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                onShown(location);
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                onShown(location);
            }

            @Override
            public void didClickInterstitial(String location) {
                onClicked(location);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                onClicked(location);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // The reward amount is ignored; completion is reported as finished.
                onFinished(location);
            }

            @Override
            public void didDismissInterstitial(String location) {
                onClosed(location);
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                onClosed(location);
            }
        };

        private static void onLoaded(String location) {
            Listener listener = listeners.get(location);
            // Events for a location with no registered listener, e.g. after remove, are dropped.
            if (listener != null) {
                listener.loaded = true;
                listener.controller.onAdLoaded(listener.request, listener.adObject);
            }
        }

        /**
         * A failure after the load is one of the show.
         */
        private static void onFailed(String location, CBError.CBImpressionError error) {
            Listener listener = listeners.get(location);
            if (listener == null) {
                return;
            }
            // For example, an interstitial that cached and then fails when shown gives showFailed
            // instead of a second load failure.
            if (listener.loaded) {
                listener.controller.showFailed(true);
            } else {
                // The string form of the SDK error is attached to the request before the load
                // failure is reported.
                listener.request.addError(listener.adObject, error.toString());
                listener.controller.onAdFailed(listener.request, listener.adObject);
            }
        }

        private static void onShown(String location) {
            Listener listener = listeners.get(location);
            if (listener != null) {
                listener.controller.onAdShown(listener.request, listener.adObject);
            }
        }

        private static void onClicked(String location) {
            Listener listener = listeners.get(location);
            if (listener != null) {
                listener.controller.onAdClicked(listener.request, listener.adObject);
            }
        }

        private static void onFinished(String location) {
            Listener listener = listeners.get(location);
            if (listener != null) {
                listener.controller.onAdFinished(listener.request, listener.adObject);
            }
        }

        private static void onClosed(String location) {
            Listener listener = listeners.get(location);
            if (listener != null) {
                listener.controller.onAdClosed(listener.request, listener.adObject);
            }
        }
    }
}
