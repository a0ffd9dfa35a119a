/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

/**
 * Banner view. It loads an ad for the slot given to init() and reports the result through its
 * listener on the main looper. A loaded ad is shown (onShow) once the view is in a window.
 */
public class MyTargetView extends FrameLayout {

    /**
     * Events of one view.
     */
    public interface MyTargetViewListener {
        void onLoad(@NonNull MyTargetView view);

        void onNoAd(@NonNull String reason, @NonNull MyTargetView view);

        void onShow(@NonNull MyTargetView view);

        void onClick(@NonNull MyTargetView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CustomParams customParams = new CustomParams();
    @Nullable
    private MyTargetViewListener listener;
    private int slotId;
    private boolean loaded;
    private boolean shown;

    public MyTargetView(Context context) {
        super(context);
    }

    /**
     * Sets the slot to load from. The size code and refresh flag are taken as given.
     */
    public void init(int slotId, int adSize, boolean refresh) {
        this.slotId = slotId;
    }

    @NonNull
    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(@Nullable MyTargetViewListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad for the slot. A slot id of 0 or below, or the noFill switch, gives onNoAd.
     */
    public void load() {
        loaded = false;
        shown = false;
        final String reason;
        if (slotId <= 0) {
            reason = "invalid slot id " + slotId;
        } else if (MyTargetPrivacy.noFill) {
            reason = "no ad for slot " + slotId;
        } else {
            reason = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (reason != null) {
                    listener.onNoAd(reason, MyTargetView.this);
                } else {
                    loaded = true;
                    listener.onLoad(MyTargetView.this);
                    reportShown();
                }
            }
        });
    }

    /**
     * Reports a tap on the loaded ad, as a user click would. Only tests call it.
     */
    public void click() {
        if (loaded && listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Drops the ad and the listener; pending results are not delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    // A loaded ad counts as shown once, when the view is (or becomes) part of a window.
    private void reportShown() {
        if (loaded && !shown && listener != null && isAttachedToWindow()) {
            shown = true;
            listener.onShow(this);
        }
    }
}
