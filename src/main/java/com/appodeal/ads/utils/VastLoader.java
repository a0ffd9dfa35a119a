package com.appodeal.ads.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.appodeal.iab.vast.VastRequest;
import com.appodeal.iab.vast.VastRequestListener;

/**
 * Loads a VAST ad from its XML URL (a Runnable, for TaskExecutor), downloading the media file, and
 * reports the file's Uri with the loaded request. The listener is called on the main thread.
 */
public class VastLoader implements Runnable {

    public interface Listener {
        void onVastLoaded(Uri uri, VastRequest vastRequest);

        void onFailed();
    }

    private final Context context;
    private final Listener listener;
    private final String url;

    public VastLoader(Context context, Listener listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        VastRequest vastRequest = VastRequest.newBuilder()
                .setXmlUrl(url)
                .setPreCache(true)
                .build();
        vastRequest.loadVideoWithData(context, null, new VastRequestListener() {
            @Override
            public void onVastLoaded(@NonNull VastRequest request) {
                Uri uri = request.getFileUri();
                if (uri != null) {
                    listener.onVastLoaded(uri, request);
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void onVastError(@NonNull Context context, @NonNull VastRequest request, int errorCode) {
                Log.log("Native", "Error", String.format("VAST error %s", errorCode));
                listener.onFailed();
            }
        });
    }
}
