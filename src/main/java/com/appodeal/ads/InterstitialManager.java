/*
 * Drives video interstitials through two lazily created static objects: a controller that receives
 * ad lifecycle events, and a queue built around it that loads requests and chooses what to show.
 * showInternal checks initialization, blocking state and readiness, then posts the network ad's
 * showVideo to the UI thread, muting music while the ringer is silent. Controller events are
 * forwarded to InterstitialController's callbacks and flags, and with auto-cache on some of them
 * start a new load. The music volume saved in AdSettings.savedMusicVolume during a show is
 * restored in onDismissed.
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
import com.appodeal.ads.utils.complain.ComplainInjector;
import com.appodeal.ads.utils.complain.ComplainReport;

import org.json.JSONObject;

public final class InterstitialManager {

	@VisibleForTesting
    public static VideoInterstitialController instance;
    @VisibleForTesting
	static InterstitialQueue queue;

	/**
	 * Building the queue calls getInstance, so the first call here also creates the controller
	 * that the queue reports to.
	 */
	public static AdTypeManager<NetworkVideoAd, VideoAd, InterstitialParams> getQueue() {
        if (queue == null) {
            queue = new InterstitialQueue(InterstitialManager.getInstance());
        }
        return queue;
    }

	public static AdController<NetworkVideoAd, VideoAd, Object> getInstance() {
        if (instance == null) {
            instance = new VideoInterstitialController();
        }
        return instance;
    }

    static void load(Context context, String placement, boolean autoLoad, boolean skipCache, boolean forceReload) {
        getQueue().loadAd(context, (InterstitialParams) new InterstitialParams().setPlacement(placement).setAutoLoad(autoLoad).setSkipCache(skipCache).setForceReload(forceReload));
    }

    /**
     * Note the order: loadNext takes skipPrecache before immediate, the reverse of this method's
     * parameters.
     */
    public static void loadNextAd(VideoAd ad, int offset, boolean immediate, boolean skipPrecache) {
        getQueue().loadNext(ad, offset, skipPrecache, immediate);
    }

    static boolean showWithBuilder(final Activity activity, final Placement type) {
        return new InterstitialBuilders.ShowRequestBuilder(activity).setType(type).show();
    }

	/**
	 * Returns true only once the show has been posted to the UI thread; whether the video then
	 * appears is not reported here, and failures inside the posted task are only logged. Any
	 * exception before that point returns false.
	 */
	static boolean showInternal(final Activity activity, final Placement type, final String debugType) {
		try {
			if (!getQueue().isInitialized()) {
				getQueue().log("Show Failed", "isn't initialized");
				return false;
			}
			Appodeal.prepareShow(2);
			// The placement is stored before the activity and blocking checks, so it stays set
			// even when one of them refuses the show.
			getQueue().setPlacement(type);
			if (!AdUtils.canShow(activity)) {
				return false;
			}
			if (Appodeal.adsDisabled || getQueue().isShowing() || AppodealSettingsHolder.getInstance().getSettings().isBlocked()) {
				return false;
			}
			final VideoAd ad = getQueue().getCurrentRequest();
			if (ad == null) {
				return false;
			}
			// The request is marked as showing before the placement and readiness checks below, so
			// a false return after this point leaves that mark in place; onLoaded clears it for a
			// refused pending show.
			getQueue().setShowingRequest(ad);
			getQueue().log("Show", String.format("debugType: %s, isLoaded: %s, isLoading: %s, placement: '%s'", debugType, ad.isLoaded(), ad.isLoading(), type.getName()));
			if (!type.canShow(2, ad)) {
				return false;
			}
			// Any of three readiness states allows a show: fully loaded, precache loaded, or
			// loaded for this placement name. If none holds, control falls through to return
			// false.
			if (ad.isLoaded() || ad.isPrecacheLoaded() || ad.isLoadedFor(type.getName())) {
				ad.setPlacement(type.getName());
				final NetworkVideoAd networkAd = (NetworkVideoAd) ad.getAdObject(type.getName());
				if (networkAd == null) {
					return false;
				}
				// Audio changes and showVideo run on the activity's UI thread; this method has
				// already returned true before the task runs.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
							// While the ringer is silent, remember the music volume and mute it for the video
							if (audioManager != null && AdSettings.muteIfRingerSilent && audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
								AdSettings.savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
							}
							type.trackShow(2);
							ShowTimeouts.scheduleTimeout(2, networkAd.getNetworkName());
							networkAd.showVideo(activity, ad);
						} catch (Exception e) {
							Log.log(e);
						}
					}
				});
				return true;
			}
		} catch (Exception e) {
			Log.log(e);
		}
		return false;
	}

	/**
	 * Controller of video interstitials: its hooks report to the app through InterstitialController.
	 */
	@VisibleForTesting
	public static class VideoInterstitialController extends BaseVideoController {

        /**
         * The two hooks differ only in the last flag passed to loadNextAd.
         */
        void onRequestSkippedHook(VideoAd ad) {
            loadNextAd(ad, 0, false, true);
        }

        void onRequestNextHook(VideoAd ad) {
            loadNextAd(ad, 0, false, false);
        }

		//Video listener
		void onShowing(VideoAd ad, NetworkVideoAd networkAd) {
			networkAd.getNetwork().setCaching(true);
		}

		protected void onShownCallback(VideoAd ad, NetworkVideoAd networkAd, ComplainReport report) {
			new ComplainInjector(report);
		}

		void onReceived(VideoAd ad, NetworkVideoAd networkAd) {
			InterstitialController.notifyLoaded(networkAd.isPrecache());
		}

		void onShown(VideoAd ad, NetworkVideoAd networkAd) {
			InterstitialController.callbacks.onInterstitialShown();
			InterstitialController.notifyShown();
		}

		void onClicked(@Nullable VideoAd ad, NetworkVideoAd networkAd) {
			InterstitialController.callbacks.onInterstitialClicked();
		}

		void onExpired(VideoAd ad, NetworkVideoAd networkAd) {
			// Reads the current request of StaticInterstitialManager's queue, not this class's
			// queue. The app hears of the expiry only when that request is missing, not loaded, or
			// its queue is paused; otherwise the event is dropped.
			InterstitialRequest currentAdObject = StaticInterstitialManager.getQueue().getCurrentRequest();
			if (currentAdObject == null || !currentAdObject.isLoaded() || StaticInterstitialManager.getQueue().isPaused()) {
				InterstitialController.callbacks.onInterstitialExpired();
				// The availability flag is cleared only with auto-cache on; with it off the flag
				// is left as it is.
				if (InterstitialController.autoCache) {
					InterstitialController.available = false;
				}
			}
		}

		protected void onClosed(VideoAd ad, NetworkVideoAd networkAd) {
			InterstitialController.callbacks.onInterstitialClosed();
		}

		void onFailedToLoad(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd) {
			InterstitialController.notifyLoadFailed();
		}

		protected void reloadIfNeeded(VideoAd ad) {
			// A canceled request never triggers a reload. A new load starts only when no current
			// request exists or the current one has finished, so a load already in progress is not
			// doubled.
			if (!ad.isCanceled() && InterstitialController.autoCache) {
				VideoAd oldAd = adManager.getCurrentRequest();
				if (oldAd == null || oldAd.isFinished()) {
					adManager.loadAd(Appodeal.context);
				}
			}
		}

		protected void onDismissed(VideoAd ad, NetworkVideoAd networkAd) {
			adManager.setShowingRequest(null);
			AudioManager audioManager = (AudioManager) Appodeal.context.getSystemService(Context.AUDIO_SERVICE);
			// Restore the music volume that was saved when the video muted it
			if (audioManager != null && AdSettings.muteIfRingerSilent && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && AdSettings.savedMusicVolume != -1) {
				// Reached only while music is still at 0 and savedMusicVolume is not -1, so a
				// volume the user raised during the video is not overwritten.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AdSettings.savedMusicVolume, 0);
			}
			networkAd.getNetwork().setCaching(false);
			notifyDismissed(ad);
		}

		void onShowFailed(VideoAd ad, NetworkVideoAd networkAd) {
			// Without auto-cache nothing happens here; with it, state is refreshed and a new load
			// starts at once.
			if (adManager.isAutoCache()) {
				InterstitialController.refresh();
				adManager.loadAd(Appodeal.context);
			}
		}

		protected void onError(VideoAd ad, NetworkVideoAd networkAd, LoadingError error) {
			InterstitialController.refresh();
		}

		protected void onRequestFailed(@Nullable VideoAd ad, @Nullable NetworkVideoAd networkAd, boolean isPrecache) {
			Appodeal.onLoadFailed(2);
			// The refresh happens only for a failed precache while the queue still holds requests;
			// with an empty request list it is skipped.
			if (isPrecache && !adManager.getRequests().isEmpty()) {
				InterstitialController.refresh();
			}
		}


		private boolean isShowPending(VideoAd ad) {
			// The immediate flag marks a request whose show waits on its load; onLoaded uses it to
			// show as soon as loading ends.
			return ad.isImmediate();
		}

		protected boolean isAllowedToShow(VideoAd ad, NetworkVideoAd networkAd) {
			// With no networks, isFirstNetwork is false and the result rests on the base class.
			boolean isFirstNetwork = ad.getNetworkCount() > 0 && ad.getNetwork(0) == ad.getCurrentNetwork();
			// A pending show makes this false in every case; otherwise the first network of the
			// request is allowed without asking the base class.
			return !isShowPending(ad) && (isFirstNetwork || super.isAllowedToShow(ad, networkAd));
		}

		protected void onAdRemoved(VideoAd ad, NetworkVideoAd networkAd) {
			super.onAdRemoved(ad, networkAd);
			// Reference comparison: the current network is cleared only when it is the same
			// JSONObject instance that getJsonData returns for this network ad.
			if (ad.getCurrentNetwork() == networkAd.getJsonData()) {
				ad.setCurrentNetwork(null);
			}
		}

		protected void onLoaded(VideoAd ad, NetworkVideoAd networkAd, boolean precache) {
			super.onLoaded(ad, networkAd, precache);
			// A non-precache load fulfils a pending show at once, using the current activity and
			// placement. A refused show marks no ad as showing.
			if (!networkAd.isPrecache() && isShowPending(ad)
					&& !showWithBuilder(Appodeal.currentActivity, adManager.getPlacement())
					&& adManager.getShowingRequest() == ad) {
				adManager.setShowingRequest(null);
			}
		}

		/**
		 * Always false, so this controller never blocks a show through this check.
		 */
		protected boolean isShowBlockedHook(VideoAd ad, NetworkVideoAd adObject, Object additionalParams) {
			return false;
		}

		protected boolean hasNoAd(VideoAd ad) {
			return ad.getCurrentNetwork() == null;
		}

		protected boolean isAdSame(VideoAd ad, NetworkVideoAd adObject) {
			// && binds tighter than ||, so this reads: no current network, or a non-null adObject
			// whose id equals the current network's "id" field. A null adObject with a current
			// network set gives false.
			return ad.getCurrentNetwork() == null || adObject != null && ad.getCurrentNetwork().optString("id").equals(adObject.getId());
		}
	}

	private static class InterstitialParams extends BaseRequest {

    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    static final class InterstitialQueue extends AdTypeManager<NetworkVideoAd, VideoAd, InterstitialParams> {

		InterstitialQueue(AdController<NetworkVideoAd, VideoAd, ?> instance) {
			super(instance, new VideoNetworks(), Placements.getDefault(), 2, 2, 3);
			minFactor = 1.1F;
			maxFactor = 1.4F;
		}

		@Override
		protected void initialize(Context context) {
			// Initialization is a plain load: placement "video", with auto-load, skip-cache and
			// force-reload all off.
			new InterstitialBuilders.LoadBuilder(context).load();
		}

		@Override
		protected void startRequest(Context context, InterstitialParams params) {
			// With ads disabled no request starts and the app is told at once that the load
			// failed.
			if (!Appodeal.adsDisabled) {
				super.startRequest(context, params);
			} else {
				InterstitialController.notifyLoadFailed();
			}
		}

		@Override
		protected VideoAd createRequest(InterstitialParams params) {
			return new VideoAd(params);
		}

		@Override
		protected String getDisabledKey() {
			return "video_disabled";
		}

		@Override
		protected void parseConfig(JSONObject result) { }

		@Override
		protected void loadNetworks(NetworkLoader loader, VideoAd ad) {
			NativeAdTracker.track(loader, ad, "mraid", "vast");
		}

		@Override
		protected NetworkVideoAd createAdObject(NetworkAdapter adNetwork, AdParams adParams) {
			return adNetwork.createVideo(adParams);
		}

		@Override
		public void showAd(VideoAd ad, NetworkVideoAd adObject) {
			adObject.showVideo(Appodeal.currentActivity, ad);
		}

		@Override
		public boolean isAutoCache() {
			return InterstitialController.autoCache;
		}

		@Override
		public void onActivityResume(Activity activity) {
			// Resuming an activity only refills the queue: nothing happens before initialization
			// or without auto-cache, and a load starts only when the current request is missing or
			// finished.
			if (!isInitialized() || !isAutoCache()) {
				return;
			}
			VideoAd ad = getCurrentRequest();
			if (ad == null || ad.isFinished()) {
				loadAd(activity);
			}
		}

		@Override
		protected boolean checkNetworkAd(NetworkAdapter adNetwork, JSONObject oldNetwork, int calledFrom, String instanceId, boolean isFullMediation) {
			// This shortcut applies only outside full mediation, for a video-capable adapter, when
			// the queue holds two or more requests.
			if (!isFullMediation && adNetwork != null && adNetwork.isVideoSupported() && getRequests().size() > 1) {
				// Compares the request at calledFrom with the one just before it; for example
				// calledFrom 2 pairs requests 2 and 1.
				VideoAd newVideoAd = getRequest(calledFrom);
				VideoAd oldVideoAd = getRequest(calledFrom - 1);
				// When the earlier request already has a loaded ad, its network is copied to the
				// new request if the instance id matches, the next load is chained, and true marks
				// the case as handled without the base check.
				if (newVideoAd != null && oldVideoAd != null && oldVideoAd.getLoadedAd() != null) {
					if (instanceId.equals(oldVideoAd.getLoadedAd().getId())) {
						newVideoAd.setCurrentNetwork(oldNetwork);
					}
					InterstitialManager.loadNextAd(newVideoAd, 0, false, false);
					return true;
				}
			}
			return super.checkNetworkAd(adNetwork, oldNetwork, calledFrom, instanceId, isFullMediation);
		}

		@Override
		protected boolean isAdAvailable(VideoAd ad, int calledFrom) {
			// Special case: one network in the request, and the current network is that network at
			// index calledFrom. Its "status" value is looked up as a network name; an empty value,
			// an unknown adapter or one without video support gives false.
			if (ad.getNetworkCount() == 1 && ad.getCurrentNetwork() != null && ad.getCurrentNetwork() == ad.getNetwork(calledFrom)) {
				String jsonNetworkName = ad.getCurrentNetwork().optString("status");
				if (TextUtils.isEmpty(jsonNetworkName)) {
					return false;
				}
				NetworkAdapter adNetwork = getNetworkLoader().getNetwork(jsonNetworkName);
				return adNetwork != null && adNetwork.isVideoSupported();
			}
			return super.isAdAvailable(ad, calledFrom);
		}
	}
}
