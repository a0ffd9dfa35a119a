package com.appodeal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.appodeal.ads.config.Placements;
import com.appodeal.ads.config.Placement;
import com.appodeal.ads.utils.ImpressionTracker;
import com.appodeal.ads.utils.complain.ComplainManager;
import com.appodeal.ads.utils.complain.ComplainReport;
import com.appodeal.iab.vast.VastRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the native ads a network's NativeAdLoader makes. It holds the assets the loader
 * downloads, shows them in the app's NativeAdView, and reports shows and clicks to the native
 * controller with itself as the reference, so each ad of a request is counted on its own.
 */
public abstract class NativeAdImpl implements NativeAd {
    private final NativeRequest request;
    private final NativeAdLoader loader;
    private final String title;
    private final String description;
    private final String callToAction;
    private String imageUrl;
    private String iconUrl;
    private Bitmap imageBitmap;
    private Bitmap iconBitmap;
    private Uri videoUri;
    private VastRequest vastRequest;
    private VideoView videoView;
    private NativeAdView registeredView;
    private boolean impressionTracked;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NativeAdImpl.this.onClick(v);
        }
    };

    protected NativeAdImpl(@NonNull NativeRequest request, @NonNull NativeAdLoader loader, String title,
                            String description, String callToAction, @Nullable String imageUrl, @Nullable String iconUrl) {
        this.request = request;
        this.loader = loader;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
    }

    // Network hooks

    /**
     * A view of the ad was tapped. The default counts the impression, opens the click URL and
     * reports the click once it is open.
     */
    protected void onClick(View v) {
        trackImpression(v.getContext());
        if (vastRequest != null) {
            vastRequest.track("click");
        }
        String url = getClickUrl();
        if (TextUtils.isEmpty(url)) {
            notifyClickFinished();
            return;
        }
        AdUtils.openUrl(v.getContext(), url, new Runnable() {
            @Override
            public void run() {
                notifyClickFinished();
            }
        });
    }

    /**
     * The impression was counted, for the network to hear of it.
     *
     * @param v the registered view, or null when the ad is not registered
     */
    protected void onImpression(@Nullable View v) {
    }

    @Nullable
    public String getClickUrl() {
        return vastRequest != null ? vastRequest.getClickThroughUrl() : null;
    }

    /**
     * Address of the ad's video file, downloaded for Video ads.
     */
    @Nullable
    protected String getVideoUrl() {
        return null;
    }

    /**
     * Address of the ad's VAST tag, loaded for Video ads that have no video URL.
     */
    @Nullable
    protected String getVideoTag() {
        return null;
    }

    /**
     * Whether the ad has video content, downloaded or not.
     */
    public boolean containsVideo() {
        return !TextUtils.isEmpty(getVideoUrl()) || !TextUtils.isEmpty(getVideoTag());
    }

    /**
     * Whether the ad shows a video.
     */
    public boolean hasVideo() {
        return videoView != null || hasVideoFile();
    }

    /**
     * Identity of the network's ad; the ad's id is this.
     */
    public int getHash() {
        return hashCode();
    }

    // What the app reads

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    @Override
    public float getRating() {
        return 0;
    }

    @Nullable
    @Override
    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    @Nullable
    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    @Override
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    @Nullable
    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public View createIconView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        showImage(view, iconBitmap, iconUrl);
        return view;
    }

    @Override
    public View getProviderView(Context context) {
        return Native.createAdIcon(context);
    }

    @Nullable
    @Override
    public String getAgeRestrictions() {
        return null;
    }

    // Set by NativeAdLoader while it downloads the assets

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    void setVastRequest(VastRequest vastRequest) {
        this.vastRequest = vastRequest;
    }

    boolean hasVideoFile() {
        return videoUri != null;
    }

    // Identity for the native controller

    int getId() {
        return getHash();
    }

    /**
     * The placement of the ad's request, or the default one.
     */
    @NonNull
    Placement getPlacement() {
        return Placements.get(request.getPlacement());
    }

    @Nullable
    String getTag() {
        return loader.getTag();
    }

    /**
     * The loader that made this ad, with its waterfall entry's settings.
     */
    protected NativeAdLoader getLoader() {
        return loader;
    }

    // Views

    @Override
    public void registerView(@NonNull NativeAdView nativeAdView) {
        if (registeredView != null && registeredView != nativeAdView) {
            unregisterView();
        }
        registeredView = nativeAdView;
        for (View view : nativeAdView.getClickableViews()) {
            if (view instanceof NativeMediaView) {
                attachMediaView((NativeMediaView) view);
            }
        }
        registerChildren(nativeAdView);
        ComplainReport report = loader.createComplainReport(request);
        if (report != null) {
            ComplainManager.attach(nativeAdView.getContext(), report, nativeAdView, 512, nativeAdView)
                    .setVisibility(View.VISIBLE);
        }
        // Tracking 1 counts the impression after a second on screen, any other value at once.
        final boolean delayed = getLoader().getImpressionTracking() == 1;
        final Context context = nativeAdView.getContext();
        ImpressionTracker.track(this, nativeAdView, delayed ? 1000 : 0, new ImpressionTracker.ImpressionListener() {
            @Override
            public void onImpressionTracked() {
                if (!delayed) {
                    trackImpression(context);
                }
            }

            @Override
            public void onImpressionTimeout() {
                trackImpression(context);
            }
        }, "Native");
    }

    @Override
    public void unregisterView() {
        if (registeredView != null) {
            ImpressionTracker.untrackKey(this);
            ComplainManager.removeComplain(registeredView);
            for (View view : registeredView.getClickableViews()) {
                view.setOnClickListener(null);
            }
            registeredView = null;
        }
    }

    /**
     * Makes a tap on any view of the group a click on this ad. Calling it again is harmless.
     */
    protected void registerChildren(ViewGroup group) {
        for (View view : NativeAdView.collect(group, new ArrayList<View>())) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Fills the media view with the downloaded video, unless video is off, else with the image.
     */
    public void attachMediaView(@NonNull NativeMediaView mediaView) {
        mediaView.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (videoUri != null && Native.adType != Native.NativeAdType.NoVideo) {
            videoView = new VideoView(mediaView.getContext());
            videoView.setVideoURI(videoUri);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.setLooping(true);
                    if (Native.videoAutostart) {
                        player.start();
                    }
                }
            });
            // Without autostart the user starts the video from the player controls.
            if (!Native.videoAutostart) {
                videoView.setMediaController(new MediaController(mediaView.getContext()));
            }
            mediaView.addView(videoView, params);
        } else {
            ImageView view = new ImageView(mediaView.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            showImage(view, imageBitmap, imageUrl);
            mediaView.addView(view, params);
        }
    }

    @Nullable
    protected View getVideoView() {
        return videoView;
    }

    // Events

    /**
     * Counts the impression once: the network, the VAST trackers and the controller hear of it.
     *
     * @param context context of the view the ad shows in
     */
    protected void trackImpression(Context context) {
        if (impressionTracked) {
            return;
        }
        impressionTracked = true;
        ImpressionTracker.untrackKey(this);
        onImpression(registeredView);
        if (vastRequest != null) {
            vastRequest.track("impression");
        }
        Native.getInstance().showAdInternal(request, loader, this);
    }

    /**
     * Reports the click to the controller, once the click's page is open.
     */
    protected void notifyClickFinished() {
        Native.getInstance().onClickWithReference(request, loader, this);
    }

    @Override
    public void destroy() {
        unregisterView();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        iconBitmap = null;
        imageBitmap = null;
        Appodeal.getNativeAdStore().ads.remove(this);
    }

    /**
     * Shows the bitmap, else the downloaded file at path; a path that is no local file shows
     * nothing.
     */
    private static void showImage(ImageView view, @Nullable Bitmap bitmap, @Nullable String path) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
