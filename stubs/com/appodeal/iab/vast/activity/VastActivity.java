/* Stand-in for the VAST/MRAID library (com.appodeal.iab), for builds and tests without the real library: only the members this project calls. */
package com.appodeal.iab.vast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.appodeal.iab.vast.VastActivityListener;
import com.appodeal.iab.vast.VastClickCallback;
import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VideoType;

/**
 * Plain player started by VastRequest.display: it reports shown at once; click, completion and
 * close are reported when tests call click(), complete() and close().
 */
public class VastActivity extends Activity {
    private VastRequest request;
    private VastActivityListener listener;
    private VideoType type;
    private boolean completed;
    private boolean dismissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = VastRequest.take(getIntent().getStringExtra("request_id"));
        if (request == null || request.getActivityListener() == null) {
            dismissed = true;
            finish();
            return;
        }
        listener = request.getActivityListener();
        type = (VideoType) getIntent().getSerializableExtra("video_type");
        setContentView(new FrameLayout(this));
        request.track("impression");
        request.track("start");
        listener.onVastShown(this, request);
    }

    public void click() {
        if (dismissed) {
            return;
        }
        request.track("click");
        listener.onVastClick(this, request, new VastClickCallback() {
            // The plain player has nothing to pause or resume around a click.
            @Override
            public void clickHandled() {
            }

            @Override
            public void clickHandleError() {
            }
        }, request.getClickThroughUrl());
    }

    /**
     * The video plays to its end; an auto-closing request closes the player then.
     */
    public void complete() {
        if (dismissed || completed) {
            return;
        }
        completed = true;
        request.track("complete");
        listener.onVastComplete(this, request);
        if (request.isAutoClose()) {
            close();
        }
    }

    public void close() {
        dismiss();
        finish();
    }

    /**
     * A rewarded video closes with Back only once completed.
     */
    @Override
    public void onBackPressed() {
        if (completed || type != VideoType.Rewarded) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        dismiss();
        super.onDestroy();
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onVastDismiss(this, request, completed);
        }
    }
}
