package com.appodeal.ads.networks.vpaid;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.appodeal.ads.adapters.VpaidViewListener;
import com.appodeal.iab.vast.VastRequest;

/**
 * Plays a VPAID creative: a WebView opens the VPAID page (the ad url, with the creative's media
 * file as its "creative" parameter), whose script runs the creative and hands its VPAID events to
 * the "vpaid" JavaScript interface. A rewarded creative can be closed only once its video
 * completed.
 */
public class VPAIDView extends FrameLayout {

    public interface Listener {
        void onFinish();
    }

    private final WebView webView;
    private final boolean rewarded;
    @Nullable
    private VpaidViewListener viewListener;
    @Nullable
    private Listener listener;
    private boolean completed;

    public VPAIDView(Context context, VpaidViewListener viewListener, VastRequest request, String adUrl, boolean rewarded) {
        super(context);
        this.viewListener = viewListener;
        this.rewarded = rewarded;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "vpaid");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadUrl(Uri.parse(adUrl).buildUpon().appendQueryParameter("creative", request.getMediaUrl()).build().toString());
    }

    /**
     * What the page's script calls, on the WebView's thread.
     */
    public class Bridge {
        /**
         * @param event a VPAID event: "AdLoaded", "AdError", "AdClickThru", "AdVideoComplete",
         *              "AdStopped", "AdSkipped" or "AdUserClose" (others are ignored)
         * @param url   the click-through page of "AdClickThru", else null
         */
        @JavascriptInterface
        public void onEvent(final String event, @Nullable final String url) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handle(event, url);
                }
            });
        }
    }

    private void handle(String event, @Nullable String url) {
        if (viewListener == null) {
            return;
        }
        switch (event) {
            case "AdLoaded":
                viewListener.onLoaded();
                break;
            case "AdError":
                viewListener.onFailed();
                break;
            case "AdClickThru":
                viewListener.onClicked(url);
                break;
            case "AdVideoComplete":
                completed = true;
                viewListener.onCompleted();
                break;
            case "AdStopped":
            case "AdSkipped":
            case "AdUserClose":
                close();
                if (listener != null) {
                    listener.onFinish();
                }
                break;
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public boolean canClose() {
        return !rewarded || completed;
    }

    /**
     * The ad ends: its close is reported once, and the view tells nothing more.
     */
    public void close() {
        if (viewListener != null) {
            viewListener.onClosed();
            viewListener = null;
        }
    }

    public void destroy() {
        viewListener = null;
        listener = null;
        removeAllViews();
        webView.destroy();
    }
}
