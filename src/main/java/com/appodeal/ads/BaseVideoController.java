package com.appodeal.ads;

import android.support.annotation.Nullable;

import com.appodeal.ads.utils.ExpiryTracker;

/**
 * Controller of full-screen video (interstitial and rewarded). It turns the controller's steps
 * into the hooks below, which the two video types fill in.
 */
public abstract class BaseVideoController extends AdController<NetworkVideoAd, VideoAd, Object> {

    // Hooks

    /**
     * A video loaded; the app hears of it here.
     */
    void onReceived(VideoAd ad, NetworkVideoAd networkAd) {
    }

    /**
     * Runs after onReceived; a subclass shows an ad whose show was waiting for it.
     */
    protected void onLoaded(VideoAd ad, NetworkVideoAd networkAd, boolean precache) {
    }

    void onFailedToLoad(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd) {
    }

    protected void onRequestFailed(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd, boolean precache) {
    }

    protected void onError(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd, LoadingError error) {
    }

    void onShowing(VideoAd ad, NetworkVideoAd networkAd) {
    }

    protected void reloadIfNeeded(VideoAd ad) {
    }

    void onShown(VideoAd ad, NetworkVideoAd networkAd) {
    }

    void onShowFailed(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd) {
    }

    void onClicked(@Nullable VideoAd ad, NetworkVideoAd networkAd) {
    }

    void onExpired(VideoAd ad, NetworkVideoAd networkAd) {
    }

    protected void onClosed(VideoAd ad, NetworkVideoAd networkAd) {
    }

    protected void onDismissed(VideoAd ad, NetworkVideoAd networkAd) {
    }

    /**
     * Loads the request's next network, skipping its remaining precache ones.
     */
    void onRequestSkippedHook(VideoAd ad) {
    }

    /**
     * Loads the request's next network.
     */
    void onRequestNextHook(VideoAd ad) {
    }

    protected boolean hasNoAd(VideoAd ad) {
        return ad.getCurrentNetwork() == null;
    }

    protected boolean isAdSame(VideoAd ad, @Nullable NetworkVideoAd networkAd) {
        return networkAd != null && (ad.getCurrentNetwork() == null || ad.getCurrentNetwork() == networkAd.getJsonData());
    }

    /**
     * Whether a click may record the show that is still missing.
     */
    protected boolean isAllowedToShow(VideoAd ad, NetworkVideoAd networkAd) {
        return !ad.isShown();
    }

    /**
     * Forgets a failed network ad.
     */
    protected void onAdRemoved(VideoAd ad, NetworkVideoAd networkAd) {
        ad.removeLoading(networkAd);
        ExpiryTracker.cancel(networkAd);
    }

    /**
     * True to block a show.
     */
    protected boolean isShowBlockedHook(VideoAd ad, NetworkVideoAd networkAd, Object reference) {
        return false;
    }

    /**
     * The shown video was dismissed: with auto cache on, the next one loads.
     */
    void notifyDismissed(VideoAd ad) {
        if (adManager.isAutoCache()) {
            adManager.loadAd(Appodeal.context);
        }
    }

    // Controller steps

    @Override
    void performLoad(VideoAd ad, NetworkVideoAd networkAd) {
        onReceived(ad, networkAd);
        onLoaded(ad, networkAd, networkAd.isPrecache());
    }

    @Override
    void onRequestNext(VideoAd ad) {
        onRequestNextHook(ad);
    }

    @Override
    void onRequestSkipped(VideoAd ad) {
        onRequestSkippedHook(ad);
    }

    @Override
    protected void onLoadFailedHook(VideoAd ad, NetworkVideoAd networkAd, LoadingError adError) {
        onFailedToLoad(ad, networkAd);
        onRequestFailed(ad, networkAd, networkAd != null && networkAd.isPrecache());
        onError(ad, networkAd, adError);
    }

    @Override
    protected void onLoadSoftFailedHook(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd, boolean isSoftFail) {
        onShowFailed(ad, networkAd);
    }

    @Override
    void onLoadFailedCleanup(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd) {
        if (ad != null && networkAd != null) {
            onAdRemoved(ad, networkAd);
        }
    }

    /**
     * Only the request's own ad reports its expiry; the expired ad is then forgotten.
     */
    @Override
    void onExpiredHook(VideoAd ad, NetworkVideoAd networkAd) {
        if (isAdSame(ad, networkAd)) {
            onExpired(ad, networkAd);
        }
        onAdRemoved(ad, networkAd);
    }

    /**
     * A request left with no ad loads again from the top of its waterfall.
     */
    @Override
    void onExpiredNext(VideoAd ad, NetworkVideoAd networkAd) {
        if (adManager.isAutoCache() && hasNoAd(ad)) {
            onRequestNextHook(ad);
        }
    }

    @Override
    protected void onShowHook(VideoAd ad, NetworkVideoAd networkAd, @Nullable Object reference) {
        onShowing(ad, networkAd);
        reloadIfNeeded(ad);
    }

    @Override
    void onShowFinished(VideoAd ad, NetworkVideoAd networkAd, Object reference) {
        onShown(ad, networkAd);
    }

    @Override
    protected boolean isShowBlocked(VideoAd ad, NetworkVideoAd networkAd, Object reference) {
        return super.isShowBlocked(ad, networkAd, reference) || isShowBlockedHook(ad, networkAd, reference);
    }

    @Override
    protected boolean canShow(VideoAd ad, NetworkVideoAd networkAd, Object reference) {
        return super.canShow(ad, networkAd, reference) && isAllowedToShow(ad, networkAd);
    }

    @Override
    void onClickTracked(@Nullable VideoAd ad, NetworkVideoAd networkAd, Object reference) {
        onClicked(ad, networkAd);
    }

    @Override
    void onClickFinished(@Nullable VideoAd ad, NetworkVideoAd networkAd, Object reference) {
    }

    @Override
    protected void onAdClosedInternal(VideoAd ad, NetworkVideoAd networkAd) {
        onClosed(ad, networkAd);
    }

    @Override
    protected void onAdClosedNotify(VideoAd ad, NetworkVideoAd networkAd) {
        onDismissed(ad, networkAd);
    }
}
