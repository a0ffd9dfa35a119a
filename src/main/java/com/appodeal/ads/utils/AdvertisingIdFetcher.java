/*
 * Reads the device's advertising id and limit-ad-tracking flag through reflection and hands them
 * to a Callback. execute creates a fetcher only when context and listener are both non-null, and
 * queues it on TaskExecutor.executor. run calls the optional beforeTask, then the blocking
 * fetchAdvertisingInfo, then posts the result as a Message to a Handler on the main looper, whose
 * handleMessage passes it to the listener. fetchAdvertisingInfo can also be called on its own and
 * never returns null.
 */
package com.appodeal.ads.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.AdUtils;

/**
 * Fetches the advertising id on TaskExecutor and reports the result to the callback on the
 * main thread.
 */
public class AdvertisingIdFetcher implements Runnable {
    private Context context;
    private Callback listener;
    private Handler handler;
    private Runnable beforeTask;

    /**
     * A null context or listener makes this a silent no-op: no task is queued and the callback is
     * never invoked.
     */
    public static void execute(Context context, Callback listener, @Nullable Runnable beforeTask) {
        if (context != null && listener != null) {
            TaskExecutor.executor.execute(new AdvertisingIdFetcher(context, listener, beforeTask));
        }
    }

    /**
     * Runs on the caller's thread; the Handler is bound to Looper.getMainLooper() explicitly, so
     * construction does not depend on the calling thread having a looper.
     */
    private AdvertisingIdFetcher(Context context, Callback listener, @Nullable Runnable beforeTask) {
        this.context = context;
        this.listener = listener;
        this.beforeTask = beforeTask;
        // Delivers the result on the main thread
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                AdvertisingIdFetcher.this.listener.onResult((AdvertisingInfo) inputMessage.obj);
            }
        };
    }

    @Override
    public void run() {
        // beforeTask runs on the executor thread before the fetch, so its work is done by the time
        // the callback fires.
        if (beforeTask != null) {
            beforeTask.run();
        }
        handler.sendMessage(handler.obtainMessage(0, fetchAdvertisingInfo(context)));
    }

    // Reads the advertising id via reflection so Play Services stays optional. Blocking: call it
    // off the main thread.
    @NonNull
    public static AdvertisingInfo fetchAdvertisingInfo(Context context) {
        // The defaults are a null id and limitAdTracking false, and the caller gets them when the
        // class is missing or any reflective step throws.
        AdvertisingInfo advertisingInfo = new AdvertisingInfo();
        try {
            Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (clientClass != null) {
                Object info = AdUtils.invokeMethod(
                        clientClass,
                        clientClass,
                        "getAdvertisingIdInfo",
                        new Pair<Class, Object>(Context.class, context)
                );
                if (info != null) {
                    String id = (String) AdUtils.callMethod(info, "getId", new Pair[0]);
                    boolean limitAdTrackingEnabled = (boolean) AdUtils.callMethod(info, "isLimitAdTrackingEnabled", new Pair[0]);
                    // Neither field is set until both reads have succeeded, so a failure at either
                    // read leaves both at their defaults.
                    advertisingInfo.setId(id);
                    advertisingInfo.setLimitAdTracking(limitAdTrackingEnabled);
                }
            }
        } catch (Exception ignore) {
            Log.log(ignore);
        }
        return advertisingInfo;
    }

    public interface Callback {
        void onResult(@NonNull AdvertisingInfo info);
    }

    public static class AdvertisingInfo {
        private String id;
        private boolean limitAdTracking;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isLimitAdTracking() {
            return limitAdTracking;
        }

        public void setLimitAdTracking(boolean limitAdTracking) {
            this.limitAdTracking = limitAdTracking;
        }
    }
}
