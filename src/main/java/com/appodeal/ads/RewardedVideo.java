/*
 * Drives the rewarded video format. RewardedVideoQueue creates rewarded VideoAd requests, builds
 * network objects through each adapter's createRewardedVideo, and reads "max_duration" and "ru"
 * from config. RewardedVideoController turns ad lifecycle events into calls on both the rewarded
 * and the non-skippable callbacks. Loads enter through loadVideo, usually from
 * VideoBuilders.LoadBuilder, and shows enter through showAd from ShowBuilder. The queue and
 * controller are static and created on first use; the queue is built around the controller, so
 * getQueue calls getInstance first.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.config.AppodealSettingsHolder;
import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.NativeAdTracker;
import com.appodeal.ads.utils.ShowTimeouts;
import com.appodeal.ads.utils.UserRewardTask;
import com.appodeal.ads.utils.complain.ComplainInjector;
import com.appodeal.ads.utils.complain.ComplainReport;

import org.json.JSONObject;

/**
 * Static entry point for rewarded and non-skippable video. It holds the lazily built queue and
 * controller, the reward URL and max duration read from config, and the show path.
 */
public final class RewardedVideo {

    /**
     * The queue passes the default placement and ad type 128 to the base manager.
     */
    @VisibleForTesting
    static final class RewardedVideoQueue extends AdTypeManager<NetworkVideoAd, VideoAd, RewardedVideoParams> {
        RewardedVideoQueue(AdController<NetworkVideoAd, VideoAd, ?> controller) {
            super(controller,new RewardedVideoNetworks(), Placements.getDefault(), 128);
        }

        @Override
        protected void initialize(Context context) {
            // Initialization starts a load with LoadBuilder's defaults: placement name
            // "rewarded_video" and all flags off.
            new VideoBuilders.LoadBuilder(context).load();
        }

        @Override
        protected VideoAd createRequest(RewardedVideoParams params) {
            VideoAd videoAd = new VideoAd(params);
            // Every VideoAd this queue creates is a rewarded one, so getAdType reports 128 and
            // attach tags the extras "rewarded_video".
            videoAd.setRewarded(true);
            return videoAd;
        }

        @Override
        protected String getDisabledKey() {
            return null;
        }

        @Override
        protected void loadNetworks(NetworkLoader networkLoader, VideoAd videoAd) {
            NativeAdTracker.track(networkLoader, videoAd, "mraid", "vast");
        }

        @Override
        protected NetworkVideoAd createAdObject(NetworkAdapter adNetwork, AdParams nativeParams) {
            // This is null when the network has no rewarded video. Only a non-null object is
            // flagged, and the flag makes its complaint reports use 128.
            NetworkVideoAd videoAd = adNetwork.createRewardedVideo(nativeParams);
            if (videoAd != null) {
                videoAd.setRewardedVideo(true);
            }
            return videoAd;
        }

        @Override
        protected void parseConfig(JSONObject json) {
            // "max_duration" is read only when the key is present; a value that is not an int
            // gives 0. rewardUrl is set only while it is null, so the first config carrying "ru"
            // wins and later ones are ignored.
            if (json.has("max_duration")) {
                maxDuration = json.optInt("max_duration", 0);
            }
            if (rewardUrl == null && json.has("ru")) {
                rewardUrl = AdUtils.getString(json, "ru");
            }
        }

        @Override
        public void showAd(VideoAd currentAd, NetworkVideoAd videoAd) {
            // The video is shown in Appodeal.currentActivity rather than in an activity passed in.
            videoAd.showVideo(Appodeal.currentActivity, currentAd);
        }

        @Override
        public void onActivityResume(Activity activity) {
            // With auto-cache on and the queue initialized, a resume starts a load only when there
            // is no request or the current one has finished. A request that is still loading is
            // left alone.
            if (isAutoCache() && isInitialized()) {
                VideoAd videoAd = getCurrentRequest();
                if (videoAd == null || videoAd.isFinished()) {
                    loadAd(activity);
                }
            }
        }

        @Override
        protected boolean isAdAvailable(VideoAd ad, int position) {
            // For an ad in state 1 whose json is the entry at this position, availability
            // depends only on whether the network named by "status" supports rewarded video. An
            // empty status means not available. Every other case falls back to the base check.
            if (ad.getNetworkCount() == 1) {
                JSONObject jsonData = ad.getCurrentNetwork();
                if (jsonData != null && jsonData == ad.getNetwork(position)) {
                    String status = jsonData.optString("status");
                    if (TextUtils.isEmpty(status)) {
                        return false;
                    }
                    // The adapter is looked up by the "status" name. An unknown name gives null,
                    // which counts as not available.
                    NetworkAdapter networkAdapter = getNetworkLoader().getNetwork(status);
                    return networkAdapter != null && networkAdapter.isRewardedSupported();
                }
            }
            return super.isAdAvailable(ad, position);
        }

        @Override
        protected boolean checkNetworkAd(NetworkAdapter adNetwork, JSONObject json, int requestIndex, String id, boolean completed) {
            // When a rewarded-capable network answers and more than one ad is queued, the previous
            // ad's loaded object decides. If that object exists, the current ad loads its next
            // network and the check reports handled. The json is copied onto the current ad only
            // when the id equals that object's id.
            if (!completed && adNetwork != null && adNetwork.isRewardedSupported() && getRequests().size() > 1) {
                VideoAd currentAd = getRequest(requestIndex);
                VideoAd prevAd = getRequest(requestIndex - 1);
                if (currentAd != null && prevAd != null) {
                    NetworkVideoAd prevAdObject = prevAd.getLoadedAd();
                    if (prevAdObject != null) {
                        if (id.equals(prevAdObject.getId())) {
                            currentAd.setCurrentNetwork(json);
                        }
                        // The next network is loaded with offset 0, not immediate, and without
                        // skipping precache.
                        RewardedVideo.loadNextAd(currentAd, 0, false, false);
                        return true;
                    }
                }
            }
            return super.checkNetworkAd(adNetwork, json, requestIndex, id, completed);
        }
    }

    @VisibleForTesting
    static RewardedVideoQueue queue;

    static class RewardedVideoParams extends BaseRequest {

    }

    @VisibleForTesting
    public static class RewardedVideoController extends BaseVideoController {
        @Override
        void onShown(VideoAd ad, NetworkVideoAd videoAd) {
            rewardedVideoCallbacks.onRewardedVideoShown();
            nonSkippableCallbacks.onNonSkippableVideoShown();
        }

        @Override
        void onShowing(VideoAd videoAd, NetworkVideoAd networkVideoAd) {
            // Caching is switched on for the network while the ad shows, and onDismissed switches
            // it back off. If this request is not already showing and auto-cache is on, a new load
            // starts when there is no request or the current one has finished.
            networkVideoAd.getNetwork().setCaching(true);
            if (!videoAd.isShowing() && adManager.isAutoCache()) {
                VideoAd adRequester = adManager.getCurrentRequest();
                if (adRequester == null || adRequester.isFinished()) {
                    adManager.loadAd(Appodeal.context);
                }
            }
        }

        @Override
        protected void onDismissed(VideoAd videoAd, NetworkVideoAd networkVideoAd) {
            // The showing request set in showAd is cleared here.
            adManager.setShowingRequest(null);
            AudioManager audioManager = (AudioManager) Appodeal.context.getSystemService(Context.AUDIO_SERVICE);
            // The music volume is restored only when showAd saved a level (savedMusicVolume is not
            // -1) and the music stream is still at 0. A level the user raised during the ad is
            // left as it is.
            if (audioManager != null && AdSettings.muteIfRingerSilent && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && AdSettings.savedMusicVolume != -1) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AdSettings.savedMusicVolume, 0);
            }
            networkVideoAd.getNetwork().setCaching(false);
            notifyDismissed(videoAd);
        }

        @Override
        protected void onClosed(VideoAd requester, NetworkVideoAd in) {
            // The request's finished flag is passed to both listeners.
            rewardedVideoCallbacks.onRewardedVideoClosed(requester.isFinished());
            nonSkippableCallbacks.onNonSkippableVideoClosed(requester.isFinished());
        }

        @Override
        protected void onLoaded(VideoAd videoAd, NetworkVideoAd networkVideoAd, boolean precache) {
            super.onLoaded(videoAd, networkVideoAd, precache);
            // After the base close handling, a non-blocked ad with a pending show triggers a new
            // show on the current placement. A refused show marks no ad as showing.
            if (!networkVideoAd.isBlocked() && isShowPending(videoAd)
                    && !showRewardedVideo(Appodeal.currentActivity, adManager.getPlacement())
                    && adManager.getShowingRequest() == videoAd) {
                adManager.setShowingRequest(null);
            }
        }

        @Override
        protected void onRequestFailed(@Nullable VideoAd videoAd, @Nullable NetworkVideoAd networkVideoAd, boolean precache) {
            // Only Appodeal.onLoadFailed hears of this, with type 128. The listeners are told in
            // onFailedToLoad instead.
            Appodeal.onLoadFailed(128);
        }

        @Override
        void onClicked(@Nullable VideoAd adRequester, NetworkVideoAd networkVideoAd) {
            rewardedVideoCallbacks.onRewardedVideoClicked();
        }

        @Override
        void onReceived(VideoAd videoAd, NetworkVideoAd networkVideoAd) {
            // Both listeners receive the network object's precache flag.
            rewardedVideoCallbacks.onRewardedVideoLoaded(networkVideoAd.isPrecache());
            nonSkippableCallbacks.onNonSkippableVideoLoaded(networkVideoAd.isPrecache());
        }

        @Override
        void onRequestNextHook(VideoAd videoAd) {
            loadNextAd(videoAd, 0, false, false);
        }

        @Override
        void onRequestSkippedHook(VideoAd videoAd) {
            // This differs from onRequestNextHook only in passing skipPrecache as true.
            loadNextAd(videoAd, 0, false, true);
        }

        @Override
        protected void onFinishedHook(VideoAd videoAd, NetworkVideoAd networkVideoAd, Object reference) {
            // The reward task runs only when a config supplied "ru" and the context is set. The
            // finished callbacks fire either way, with amount and currency from the queue's
            // current placement.
            if (rewardUrl != null && Appodeal.context != null) {
                new UserRewardTask(videoAd, UserProfileProvider.from(Appodeal.context).getUserId());
            }
            rewardedVideoCallbacks.onRewardedVideoFinished(getRewardAmount(), getRewardCurrency());
            nonSkippableCallbacks.onNonSkippableVideoFinished();
        }

        @Override
        void onFailedToLoad(@Nullable VideoAd videoAd, @Nullable NetworkVideoAd networkVideoAd) {
            rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            nonSkippableCallbacks.onNonSkippableVideoFailedToLoad();
        }

        @Override
        void onShowFailed(VideoAd videoAd, NetworkVideoAd networkVideoAd) {
            // With auto-cache on, a failed show starts a fresh load.
            if (adManager.isAutoCache()) {
                adManager.loadAd(Appodeal.context);
            }
        }

        @Override
        void onExpired(VideoAd videoAd, NetworkVideoAd networkVideoAd) {
            rewardedVideoCallbacks.onRewardedVideoExpired();
            nonSkippableCallbacks.onNonSkippableVideoExpired();
        }

        private boolean isShowPending(VideoAd videoAd) {
            // A show counts as pending when the request was flagged immediate.
            return videoAd.isImmediate();
        }

        @Override
        protected boolean isAllowedToShow(VideoAd videoAd, NetworkVideoAd networkVideoAd) {
            // An ad with a pending show never passes here. Any other ad passes if its json is the
            // first queued entry, it is precache or blocked, or the queue allows it. The base check
            // must pass as well.
            return (!isShowPending(videoAd)
                    && (videoAd.getNetwork(0) == videoAd.getCurrentNetwork()
                    || networkVideoAd.isPrecache()
                    || networkVideoAd.isBlocked()
                    || adManager.canShowAd(videoAd, networkVideoAd)))
                    && super.isAllowedToShow(videoAd, networkVideoAd);
        }

        @Override
        protected boolean hasNoAd(VideoAd videoAd) {
            // A request with no current network json counts as having no ad.
            return videoAd.getCurrentNetwork() == null;
        }

        @Override
        protected boolean isAdSame(VideoAd videoAd, @Nullable NetworkVideoAd networkVideoAd) {
            // No current json matches any object. Otherwise the json's "id" must equal the
            // object's id, and a null object never matches. For example, json id "a" with object
            // id "a" is the same ad.
            return videoAd.getCurrentNetwork() == null || (networkVideoAd != null && videoAd.getCurrentNetwork().optString("id").equals(networkVideoAd.getId()));
        }

        @Override
        protected void onAdRemoved(VideoAd adRequester, NetworkVideoAd in) {
            super.onAdRemoved(adRequester, in);
            // The json is compared by reference. It is cleared only if it is the very object the
            // removed ad was built from, so a newer json set in the meantime survives.
            JSONObject jsonData = adRequester.getCurrentNetwork();
            if (jsonData == in.getJsonData()) {
                adRequester.setCurrentNetwork(null);
            }
        }

        @Override
        protected void onShownCallback(VideoAd videoAd, NetworkVideoAd networkVideoAd, ComplainReport complainReport) {
            // The report may be null, since createComplainReport returns null for a null requester
            // or a json without "id".
            new ComplainInjector(complainReport);
        }

        @Override
        protected boolean isShowBlockedHook(VideoAd videoAd, NetworkVideoAd networkVideoAd, Object o) {
            // Always false, so this controller blocks no show here.
            return false;
        }
    }

    /**
     * Lazily creates the queue on first use, wired to the shared controller.
     */
    public static AdTypeManager<NetworkVideoAd, VideoAd, RewardedVideoParams> getQueue() {
        // The controller from getInstance is passed in, so it always exists before the queue does.
        if (queue == null) {
            queue = new RewardedVideoQueue(getInstance());
        }
        return queue;
    }

    static RewardedVideoCallbacks rewardedVideoCallbacks = new RewardedVideoCallbacksImpl();
    static NonSkippableVideoCallbacks nonSkippableCallbacks = new NonSkippableVideoCallbacksImpl();

    /**
     * The first config carrying "ru" sets this. Once it is non-null, onFinishedHook starts a
     * UserRewardTask.
     */
    public static String rewardUrl = null;
    /**
     * This keeps 90000 until a config supplies "max_duration".
     */
    public static int maxDuration = 90000;

    @VisibleForTesting
    public static RewardedVideoController instance;

    public static AdController<NetworkVideoAd, VideoAd, Object> getInstance() {
        if (instance == null) {
            instance = new RewardedVideoController();
        }
        return instance;
    }

    static void loadVideo(Context context, String placement, boolean autoLoad, boolean skipCache, boolean forceReload) {
        // The setter chain returns the base request type, so the result is cast back to
        // RewardedVideoParams.
        getQueue().loadAd(context, (RewardedVideoParams) new RewardedVideoParams()
                .setPlacement(placement)
                .setAutoLoad(autoLoad)
                .setSkipCache(skipCache)
                .setForceReload(forceReload));
    }

    public static double getRewardAmount() {
        // This reads the placement set by the last showAd, or the default if no show has set one.
        return getQueue().getPlacement().getRewardAmount();
    }

    public static String getRewardCurrency() {
        return getQueue().getPlacement().getRewardCurrency();
    }

    public static void loadNextAd(VideoAd videoAd, int offset, boolean immediate, boolean skipPrecache) {
        // The queue's loadNext takes skipPrecache before immediate, which is the reverse of this
        // method's parameter order.
        getQueue().loadNext(videoAd, offset, skipPrecache, immediate);
    }

    static boolean showRewardedVideo(Activity activity, Placement placement) {
        // withPlacement replaces ShowBuilder's default placement before the show runs.
        return new VideoBuilders.ShowBuilder(activity).withPlacement(placement).show();
    }

    static boolean showAd(final Activity activity, final Placement request, final String type) {
        // This returns true only once the show has been posted to the UI thread. Every failed
        // guard returns false, and any exception is logged and also gives false.
        try {
            if (!getQueue().isInitialized()) {
                getQueue().log("Show Failed", "isn't initialized");
                return false;
            } else {
                // prepareShow and setPlacement run before the activity and ad checks, so they take
                // effect even when the show is refused.
                Appodeal.prepareShow(128);
                getQueue().setPlacement(request);
                if (AdUtils.canShow(activity)) {
                    if (!Appodeal.adsDisabled && !getQueue().isShowing()) {
                        if (AppodealSettingsHolder.getInstance().getSettings().isBlocked()) {
                            return false;
                        } else {
                            final VideoAd ad = getQueue().getCurrentRequest();
                            if (ad == null) {
                                return false;
                            } else {
                                getQueue().setShowingRequest(ad);
                                getQueue().log("Show",
                                        String.format("debugType: %s, isLoaded: %s, isLoading: %s, placement: '%s'",
                                                type, ad.isLoaded(), ad.isLoading(), request.getName()));
                                if (!request.canShow(128, ad)) {
                                    return false;
                                } else if (!ad.isLoaded() && !ad.isPrecacheLoaded() && !ad.isLoadedFor(request.getName())) {
                                    return false;
                                } else {
                                    ad.setPlacement(request.getName());
                                    // The ad object is looked up by the placement name that was
                                    // just stored on the request.
                                    final NetworkVideoAd networkAd = (NetworkVideoAd) ad.getAdObject(request.getName());
                                    if (networkAd == null) {
                                        return false;
                                    } else {
                                        // The caller gets true before the video starts. An
                                        // exception inside the runnable is only logged.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                                                    // mute the video stream while the ringer is silent
                                                    if (audioManager != null && AdSettings.muteIfRingerSilent && audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                                                        // The music level is saved before muting so that
                                                        // onDismissed can restore it.
                                                        AdSettings.savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                                    }
                                                    // The show is tracked and the timeout scheduled
                                                    // before showVideo is called.
                                                    request.trackShow(128);
                                                    ShowTimeouts.scheduleTimeout(128, networkAd.getNetworkName());
                                                    networkAd.showVideo(activity, ad);
                                                } catch (Exception e) {
                                                    Log.log(e);
                                                }

                                            }
                                        });
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Log.log(e);
            return false;
        }
    }
}
