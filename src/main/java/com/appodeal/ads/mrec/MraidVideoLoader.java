/*
 * loadAd builds a preloading MRAIDView with a listener that extends MraidViewListener and starts
 * its load. showVideo only starts VideoActivity, putting the kind name in the "type" extra.
 * onVideoActivity, handed that activity, moves the view into its layout and shows it. The
 * videoActivity field links show to close: the listener's close handler uses it to shut the
 * activity. onDestroy clears both fields. getController and getKind are overridable hooks.
 */
package com.appodeal.ads.mrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.ActivityViews;
import com.appodeal.ads.AdController;
import com.appodeal.ads.AdType;
import com.appodeal.ads.InterstitialManager;
import com.appodeal.ads.NetworkVideoAd;
import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.VideoAd;
import com.appodeal.ads.listeners.MraidViewListener;
import com.appodeal.ads.networks.MraidVideoNetwork;
import com.appodeal.iab.mraid.MRAIDView;

/**
 * MRAID video interstitial: the entry's html (an MRAID video creative) preloads in an MRAIDView,
 * which plays in the SDK's VideoActivity. Load, failure, show and clicks go to the video
 * interstitial controller; the creative closes itself once its video has played, which counts as
 * finished, while Back closes it unfinished.
 */
public class MraidVideoLoader extends NetworkVideoAd<MraidVideoNetwork, MraidVideoNetwork.MraidVideoRequestParams> {
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private VideoActivity videoActivity;

    public MraidVideoLoader(MraidVideoNetwork network) {
        super(network);
    }

    protected AdController<NetworkVideoAd, VideoAd, Object> getController() {
        return InterstitialManager.getInstance();
    }

    protected AdType.AdTypeKind getKind() {
        // The name of this enum value is what showVideo sends to VideoActivity as "type".
        return AdType.AdTypeKind.NON_REWARDED;
    }

    @Override
    protected void loadAd(Activity activity, final VideoAd videoAd, MraidVideoNetwork.MraidVideoRequestParams params, int count) {
        // Only the shown and close callbacks are overridden here. Other MRAID events are handled
        // by MraidViewListener with the controller, request and this loader passed in.
        MraidViewListener listener = new MraidViewListener(getController(), videoAd, this, null, 0L, null) {
            @Override
            public void onMraidShown(MRAIDView view) {
                getController().onAdShown(videoAd, MraidVideoLoader.this);
            }

            @Override
            public void onMraidClose(MRAIDView view) {
                // Finished is reported before the activity closes, so the controller sees
                // completion ahead of whatever closing the activity triggers.
                getController().onAdFinished(videoAd, MraidVideoLoader.this);
                // With no stored activity, either because the view was never shown or because
                // onDestroy ran, only the finished event is sent.
                if (videoActivity != null) {
                    videoActivity.onBackPressed();
                }
            }
        };
        // The same listener serves as both the MRAID listener and the native feature listener.
        // Preload loads the creative before the activity exists.
        mraidView = new MRAIDView.builder(activity, params.html, params.width, params.height)
                .setBaseUrl(params.baseUrl)
                .setListener(listener)
                .setNativeFeatureListener(listener)
                .setPreload(true)
                .build();
        mraidView.load();
    }

    @Override
    public void showVideo(Activity activity, VideoAd videoAd) {
        // The extra carries the enum constant's name, for example "NON_REWARDED" for this class.
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("type", getKind().name()));
    }

    @Override
    public void onVideoActivity(VideoActivity activity, VideoAd videoAd) {
        // Without a view, because it was never loaded or was already destroyed, the activity is
        // closed at once instead of staying empty.
        if (mraidView == null) {
            activity.onBackPressed();
            return;
        }
        videoActivity = activity;
        // An Android view can have only one parent, so the view is detached from any earlier
        // layout before addView, which would otherwise throw.
        if (mraidView.getParent() != null) {
            ((ViewGroup) mraidView.getParent()).removeView(mraidView);
        }
        // -1 is MATCH_PARENT, so the creative fills the activity.
        activity.layout.addView(mraidView, new RelativeLayout.LayoutParams(-1, -1));
        ActivityViews.hideVideoSpinner(activity);
        // show runs last, once the view is attached and the spinner is hidden.
        mraidView.show();
    }

    @Override
    protected void onDestroy(Context context) {
        // With the field cleared, a close callback that arrives late skips onBackPressed.
        videoActivity = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
