/* Stand-in for the Audience Network SDK (com.facebook.ads), for builds and tests without the real SDK: only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Banner view. A loaded banner logs its impression when loaded and reports a click when the view
 * is clicked.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private final BidPayload.Loader loader = new BidPayload.Loader() {
        @Override
        public AdListener onLoad(JSONObject creative) {
            loaded = creative != null;
            return listener;
        }
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        BidPayload.load(this, placementId, loader);
    }

    public void loadAdFromBid(String bidPayload) {
        BidPayload.load(this, placementId, bidPayload, loader);
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
