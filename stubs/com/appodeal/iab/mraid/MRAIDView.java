/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.mraid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * Plain MRAID renderer: it keeps the creative's HTML instead of running it in a WebView. Loading
 * reports loaded (or failed on empty HTML), show reports shown once; a click on a link and a close
 * by the creative are reported when tests call click(url) and close().
 */
public class MRAIDView extends FrameLayout {

    public interface Listener {
        void onMraidLoaded(MRAIDView view);

        void onMraidFailed(MRAIDView view);

        void onMraidShown(MRAIDView view);

        void onMraidClose(MRAIDView view);
    }

    /**
     * Receives the URLs the creative asks to open.
     */
    public interface NativeFeatureListener {
        void onMraidOpenUrl(MRAIDView view, String url);
    }

    private final String html;
    private Listener listener;
    private NativeFeatureListener nativeFeatureListener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    private MRAIDView(builder builder) {
        super(builder.activity);
        html = builder.html;
        listener = builder.listener;
        nativeFeatureListener = builder.nativeFeatureListener;
    }

    /**
     * Without a WebView, base URL, preload, tag and layout options have no effect.
     */
    public static class builder {
        private final Activity activity;
        private final String html;
        private Listener listener;
        private NativeFeatureListener nativeFeatureListener;

        public builder(Activity activity, String html, int width, int height) {
            this.activity = activity;
            this.html = html;
        }

        public builder setBaseUrl(String baseUrl) {
            return this;
        }

        public builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public builder setNativeFeatureListener(NativeFeatureListener nativeFeatureListener) {
            this.nativeFeatureListener = nativeFeatureListener;
            return this;
        }

        public builder setPreload(boolean preload) {
            return this;
        }

        public builder setIsTag(boolean isTag) {
            return this;
        }

        public builder setUseLayout(boolean useLayout) {
            return this;
        }

        public MRAIDView build() {
            return new MRAIDView(this);
        }
    }

    /**
     * Reports on the main thread, as a page load would.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(html) || TextUtils.getTrimmedLength(html) == 0) {
                    listener.onMraidFailed(MRAIDView.this);
                } else {
                    loaded = true;
                    listener.onMraidLoaded(MRAIDView.this);
                }
            }
        });
    }

    public void show() {
        if (loaded && !shown && !destroyed && listener != null) {
            shown = true;
            listener.onMraidShown(this);
        }
    }

    /**
     * The ids go to the creative's scripts, which the stand-in does not run.
     */
    public void setSegmentAndPlacement(String segmentId, String placementId) {
    }

    /**
     * Tells the creative's scripts the ad finished; nothing runs them here.
     */
    public void trackMeldeZoFinish() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        nativeFeatureListener = null;
        removeAllViews();
    }

    public void click(String url) {
        if (!destroyed && nativeFeatureListener != null) {
            nativeFeatureListener.onMraidOpenUrl(this, url);
        }
    }

    public void close() {
        if (!destroyed && listener != null) {
            listener.onMraidClose(this);
        }
    }
}
