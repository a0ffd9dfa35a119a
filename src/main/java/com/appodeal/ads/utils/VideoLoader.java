package com.appodeal.ads.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Downloads one ad video into the media cache (a Runnable, for TaskExecutor) and reports the
 * file's Uri. The listener is called on the downloading thread.
 */
public class VideoLoader implements Runnable {

    public interface Listener {
        void onVideoLoaded(Uri uri);

        void onFailed();
    }

    private final Context context;
    private final Listener listener;
    private final String url;

    public VideoLoader(Context context, Listener listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        File file;
        try {
            file = CacheUtils.download(context, url);
        } catch (Exception e) {
            Log.log(e);
            listener.onFailed();
            return;
        }
        listener.onVideoLoaded(Uri.fromFile(file));
    }
}
