/*
 * Static entry point for native ads: it keeps one lazily created NativeController and one
 * NativeAdCache in static fields, plus global settings that parseConfig and callers change. A load
 * goes from loadAd into the cache with NativeLoadParams, and requestNative sends follow-up
 * requests to the cache's loadNext. The controller's hooks post load, show, click and failure
 * events to nativeController on the UI thread and record shown, clicked and finished ad ids on the
 * request; those sets then decide whether a later show, click or finish goes ahead. On expiry, the
 * loader's ads leave the native ad store, the store refreshes under auto-cache, and
 * onNativeExpired fires once the store is empty.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.CacheUtils;
import com.appodeal.ads.utils.NativeAdTracker;

import org.json.JSONObject;

public final class Native {

    /**
     * Public and replaceable; onExpiredNext reports expiry through whatever object it holds at
     * that moment.
     */
    public static NativeCallbacks callbacks = new NativeCallbackDispatcher();
    static NativeRequestHandler requestHandler;
    /**
     * While this is null, every event that the controller posts to the UI thread is dropped.
     */
    static NativeAdObserver nativeController;

    /**
     * getAdsCount uses this count for requests made while no ad is loading.
     */
    static int adsPerRequest = 1;
    public static NativeAdType adType = NativeAdType.Auto;
    public static MediaAssetType assetType = MediaAssetType.ALL;
    /**
     * This field and defaultImageUrl change only in parseConfig, and only when the config has
     * their key.
     */
    static boolean videoAutostart = false;
    static String defaultImageUrl;

    @VisibleForTesting
    public static NativeController instance;
    @VisibleForTesting
    static NativeAdCache queue;

    /**
     * NativeLoadParams adds nothing to BaseRequest, so the setters come from BaseRequest and the
     * chain is cast back.
     */
    static void loadAd(Context context, String placement, boolean autoLoad, boolean skipCache) {
        getQueue().loadAd(context, (NativeLoadParams) new NativeLoadParams()
                .setPlacement(placement)
                .setAutoLoad(autoLoad)
                .setSkipCache(skipCache));
    }

    static class NativeLoadParams extends BaseRequest {
    }

    /**
     * Lazily creates the cache on first use and wires it to the controller from getInstance(), so
     * both share one controller.
     */
    public static AdTypeManager<NativeAdLoader, NativeRequest, NativeLoadParams> getQueue() {
        // The first call creates the cache around the controller from getInstance(); later calls
        // return the same object.
        if (queue == null) {
            queue = new NativeAdCache(getInstance());
        }
        return queue;
    }

    public static AdController<NativeAdLoader, NativeRequest, NativeAdImpl> getInstance() {
        if (instance == null) {
            instance = new NativeController();
        }
        return instance;
    }

    public enum NativeAdType {
        Auto, NoVideo, Video
    }

    public enum MediaAssetType {
        ICON, IMAGE, ALL
    }

    @VisibleForTesting
    public static class NativeController extends AdController<NativeAdLoader, NativeRequest, NativeAdImpl> {

        /**
         * Native ads report that they do not expire in the controller's sense; expiry handling
         * still runs through onExpiredHook and onExpiredNext.
         */
        @Override
        boolean isExpirable() {
            return false;
        }

        @Override
        boolean shouldRetryLater(NativeRequest request, NativeAdLoader adLoader) {
            return false;
        }

        @Override
        void performLoad(final NativeRequest request, final NativeAdLoader adLoader) {
            // Starts no network work; it hands the loader's ads and the request id to
            // nativeController. The null check runs again inside the Runnable because the field
            // can become null before the UI thread runs it.
            if (nativeController != null) {
                AdUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeController != null) {
                            nativeController.onLoaded(adLoader.getNativeAds(), request.getId());
                        }
                    }
                });
            }
        }

        @Override
        public void onAdLoaded(NativeRequest request, NativeAdLoader adLoader) {
            // Runs the base handling first, then copies the loader's ad count onto the request.
            super.onAdLoaded(request, adLoader);
            request.nativeAdCount = adLoader.getNativeAdCount();
        }

        @Override
        void onExpiredHook(NativeRequest request, NativeAdLoader adLoader) {
            // Drops that loader's ads from the shared store before any refresh, so the refresh
            // does not keep expired ads.
            if (adLoader != null) {
                Appodeal.getNativeAdStore().ads.removeAll(adLoader.getNativeAds());
            }
            if (adManager.isAutoCache()) {
                Appodeal.getNativeAdStore().refresh();
            }
        }

        @Override
        void onExpiredNext(NativeRequest request, NativeAdLoader adLoader) {
            // Fires only when no ads are left in the store, so an expiry that leaves other ads in
            // place produces no callback.
            if (Appodeal.getNativeAdStore().ads.size() == 0) {
                callbacks.onNativeExpired();
            }
        }

        @Override
        void onShowFinished(@Nullable final NativeRequest request, NativeAdLoader adLoader, final NativeAdImpl nativeAd) {
            if (nativeController != null) {
                AdUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeController != null) {
                            nativeController.onShown(nativeAd);
                        }
                    }
                });
            }
        }

        @Override
        void onClickFinished(final NativeRequest request, NativeAdLoader adLoader, final NativeAdImpl nativeAd) {
            if (nativeController != null) {
                AdUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeController != null) {
                            nativeController.onClicked(nativeAd);
                        }
                    }
                });
            }
        }

        @Override
        void onLoadFailedCleanup(@Nullable NativeRequest request, @Nullable NativeAdLoader adLoader) {
            if (nativeController != null) {
                AdUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeController != null) {
                            nativeController.onFailed();
                        }
                    }
                });
            }
        }

        @Override
        void onRequestNext(NativeRequest request) {
            // Offset 0, not immediate, no skip. A skipped request below differs only in
            // skipPrecache being true.
            requestNative(request, 0, false, false);
        }

        @Override
        void onRequestSkipped(NativeRequest request) {
            requestNative(request, 0, false, true);
        }

        @Override
        void onClickTracked(@Nullable NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            // Records a click; isClickBlocked later returns true only for ids recorded here.
            if (request != null && nativeAd != null) {
                request.clickedIds.add(nativeAd.getId());
            }
        }

        @Override
        protected void onFinishedHook(@Nullable NativeRequest request, NativeAdLoader adLoader, @Nullable NativeAdImpl nativeAd) {
            if (request != null && nativeAd != null) {
                // Records a finish; isFinishBlocked is true and canFinish false for ids recorded
                // here.
                request.finishedIds.add(nativeAd.getId());
            }
        }

        /**
         * Gives no veto for either loading or showing; the id sets below do the gating.
         */
        @Override
        protected boolean canProceed(NativeRequest request, NativeAdLoader adLoader, boolean show) {
            return true;
        }

        @Override
        protected boolean isReadyToShow(NativeRequest request, NativeAdLoader adLoader) {
            // Ready if the loader says so, or if the manager judges the pair ready even when the
            // loader does not.
            return adLoader.isReady() || adManager.isAdReady(request, adLoader);
        }

        @Override
        protected void onShowHook(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            // Records the shown id; isShowBlocked and canShow both read this set.
            if (request != null && nativeAd != null) {
                request.shownIds.add(nativeAd.getId());
            }
        }

        /**
         * This method and canShow are exact opposites: after id 7 is recorded, isShowBlocked
         * returns true and canShow returns false.
         */
        @Override
        protected boolean isShowBlocked(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            return request.shownIds.contains(nativeAd.getId());
        }

        @Override
        protected boolean isClickBlocked(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            return request.clickedIds.contains(nativeAd.getId());
        }

        @Override
        protected boolean isRequestReady(NativeRequest request, NativeAdLoader adLoader) {
            return request.isReady();
        }

        @Override
        protected Placement getPlacement(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            return nativeAd.getPlacement();
        }

        @Override
        protected String getShowTag(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            return nativeAd.getTag();
        }

        @Override
        protected boolean canShow(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            return !request.shownIds.contains(nativeAd.getId());
        }

        @Override
        protected boolean isFinishBlocked(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            return request.finishedIds.contains(nativeAd.getId());
        }

        @Override
        protected boolean canFinish(NativeRequest request, NativeAdLoader adLoader, NativeAdImpl nativeAd) {
            // Needs both an id not yet finished and a pending count above zero; with pending 0,
            // even a fresh id gets false.
            return !request.finishedIds.contains(nativeAd.getId()) && adManager.getPendingCount() > 0;
        }
    }

    public static void requestNative(NativeRequest nativeRequest, int offset, boolean immediate, boolean skipPrecache) {
        // The argument order differs from this method's signature: skipPrecache comes before
        // immediate in loadNext.
        Native.getQueue().loadNext(nativeRequest, offset, skipPrecache, immediate);
    }

    public static ImageView createAdIcon(Context context) {
        ImageView imageView = new ImageView(context);
        // Makes a square icon 16 dp on a side in pixels, for example density 2.0 gives 32 px and
        // density 1.5 gives 24 px.
        int dps = Math.round(16 * AdUtils.getScreenDensity(context));
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(dps, dps));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // PNG icon encoded in Base64
        byte[] imageBytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAMAAAD04JH5AAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH4AEXCTIRoi+4uAAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAAANlBMVEUAAAAbsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM0bsM3///+RYoH0AAAAEHRSTlMAECAwQFBgcICPn6+/z9/vIxqCigAAAAFiS0dEEeK1PboAAALmSURBVHja7ZrdtqMgDIVBUFER8v5POxen02oPQf4SZq1h33a1fJYdIkmEGBoaGhoaGvo3JdfDWmvmXuuvHn7kt6nH+jt85I1kX9/ATX5lXn+Cb7mFFWCD37KaEcBBSHbqtwMv7UwIGlDxBITBAcCbzgAsAREHADh1ZwAAqzoDEAdECgBpQHwBHMZsjjUgbgD+x3GLZwyIG8DfRCiDG+M0NYC7nNAHMCWpK8B+O6NPnoC4AnwZbQkmyk2yAQhpfDAgJBeAENNOniHiAEJoSxwQTwCYFZoFxDMAYoVWAZEAgFkBdskFgFmhRUAkAmBW8AsbAGYFN3MBoFaoC4gHgMlYu30WUEErwDFRASy/stTsGgdEFGB+Z6DrN3zTgIgCfJ72+h/LsBUKAyIGoH6/K0WtUJSkYgAa/wixQkFAFAJgVsi/10c98FkjcDtCrJCbpKIA7w9t8LuIFfICIn4OvB7yxH4RsULO8fxwEi4ngIs90Rq2wkaSC8I5agubUXIBCDEFrXDyAQixVuxCHEAaB3A+W2oJEUz1APIM3NmCCu2CqQd4HzVzySbY+qtZuqMWEoBLLnj6mZ1kC9IBNI0JkwGUL/4DWgCECzq7YALAbo6CCQB5L0nv+9QBLPXtjhoAZPm86kU5ALZ85qtxKUC4ildQ0i0D0C3eBssBkOXLijb5AMi7cGmnLxcAqRGUFwnyALDlK8okOQDo8jWFonQAaaCZ9QsAkJxT305KvR17qoZaIgBdS7ECoE29uhigVdOgEMA361kUAbTs2pQANO1b5QM07tyZyIVac/QuTaSmoDjGGW4HvEZLtXT96xvAqxqmtNb3YjXhjNc9xZ2zUKsDAHDqfusmm3JDJyj8dH3/opviwEc4Xrc7ZYxZCYdIcAAvWBQZYvnvAY7eAExDjctDEJBLd14fmaj0jHOtjnxMJbvGufOOVyve8cGADvp5sbjk2Wum+qvW6XYtuklrLcXQ0NDQ0NDQEIf+APO1za6n5oaAAAAAAElFTkSuQmCC",
                0);
        // Decodes the bytes into a bitmap and sets it as the image.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        return imageView;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static final class NativeAdCache extends AdTypeManager<NativeAdLoader, NativeRequest, NativeLoadParams> {

        /**
         * The cache is built around the controller that getQueue passes in.
         */
        NativeAdCache(AdController<NativeAdLoader, NativeRequest, ?> controller) {
            super(controller, new NativeNetworks(), null, 512);
        }

        @Override
        protected void initSdk(Context context) {
            CacheUtils.initialize(context);
        }

        @Override
        protected void initialize(Context context) {
            // Initialization starts a load through NativeRequestBuilder with that builder's own
            // defaults.
            new NativeBuilders.NativeRequestBuilder(context).load();
        }

        @Override
        protected void startNative() {
            // Starting native ads refreshes the shared native ad store.
            Appodeal.getNativeAdStore().refresh();
        }

        @Override
        protected boolean isInterstitial() {
            return false;
        }

        @Override
        protected boolean supportsPrecache() {
            return false;
        }

        @Override
        protected boolean isRewarded() {
            return false;
        }

        @Override
        protected int getAdsCount(NativeRequest adRequest, NativeAdLoader adLoader, boolean loadingAd) {
            // A load already in progress asks for 1 ad; otherwise adsPerRequest is used, for
            // example 3 if set to 3.
            return loadingAd ? 1 : adsPerRequest;
        }

        @Override
        protected boolean canLoad(NativeRequest adRequest) {
            // Refuses to load while the native ad store is full, even when the base checks pass.
            return super.canLoad(adRequest) && !Appodeal.getNativeAdStore().isFull();
        }

        @Override
        protected boolean isCacheable(NativeRequest adRequest, NativeAdLoader adLoader) {
            return true;
        }

        @Override
        protected NativeRequest createRequest(NativeLoadParams loadParams) {
            return new NativeRequest(loadParams);
        }

        @Override
        protected String getDisabledKey() {
            return "native_disabled";
        }

        @Override
        protected NativeAdLoader createAdObject(NetworkAdapter network, AdParams adParams) {
            return network.createNativeAd(adParams);
        }

        @Override
        protected void loadNetworks(NetworkLoader loader, NativeRequest adRequest) {
            NativeAdTracker.track(loader, adRequest, "nast");
        }

        @Override
        protected void parseConfig(JSONObject ad) {
            // The has checks keep the current values when a key is absent; a key that is present
            // but not boolean reads as false.
            if (ad.has("video_native_autostart")) {
                videoAutostart = ad.optBoolean("video_native_autostart", false);
            }
            if (ad.has("diu")) {
                defaultImageUrl = ad.optString("diu");
            }
        }

        @Override
        protected void cleanupRequests() {
            // Destroy every request except the three most recent ones
            for (int i = 0; i < getRequests().size() - 3; i++) {
                NativeRequest nativeRequest = getRequest(i);
                if (nativeRequest != null && !nativeRequest.isDestroyed()) {
                    nativeRequest.destroy();
                }
            }
        }

        @Override
        public void onActivityResume(Activity activity) {
            // Acts only when auto-cache is on and the manager is initialized.
            if (!isAutoCache() || !isInitialized()) {
                return;
            }

            NativeRequest nativeRequest = getCurrentRequest();
            // Starts a new load when there is no current request or the current one has finished;
            // an active request is left alone.
            if (nativeRequest == null || nativeRequest.isFinished()) {
                loadAd(activity);
            }
        }

        @Override
        public void showAd(NativeRequest nativeRequest, NativeAdLoader adLoader) {
            // Hands the loader the activity stored in Appodeal.currentActivity together with the
            // request.
            adLoader.onActivityReady(Appodeal.currentActivity, nativeRequest);
        }
    }
}
