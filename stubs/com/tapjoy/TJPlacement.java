/* Stand-in for the Tapjoy SDK (com.tapjoy), for builds and tests without the real SDK: only the members this project calls. */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * One placement's content. requestContent() reports on the main looper: a failure without a
 * connection or a placement name, else a success, then the content ready unless the noFill
 * switch is on. Shown content is reported at once; click, video completion and dismissal are
 * reported when a test asks.
 */
public class TJPlacement {
    /** The placement shown last, for a test to click, complete or close. */
    public static TJPlacement showing;

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean available;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * The mediation's name and version, which the real SDK reports with its requests.
     */
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!Tapjoy.connected || TextUtils.isEmpty(name)) {
                listener.onRequestFailure(this, new TJError(-1, "no connection or placement"));
                return;
            }
            available = !Tapjoy.noFill;
            listener.onRequestSuccess(this);
            if (available) {
                ready = true;
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentAvailable() {
        return available;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        showing = this;
        listener.onContentShow(this);
        if (videoListener != null) {
            videoListener.onVideoStart(this);
        }
    }

    public void click() {
        listener.onClick(this);
    }

    public void complete() {
        if (videoListener != null) {
            videoListener.onVideoComplete(this);
        }
    }

    public void close() {
        listener.onContentDismiss(this);
    }
}
