package com.appodeal.ads.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * Downloads one ad image (a Runnable, for TaskExecutor). The main image is kept as a file in the
 * media cache and reported by its path; any other image is decoded and reported as a Bitmap. The
 * listener is called on the downloading thread.
 */
public class ImageLoader implements Runnable {

    public interface Listener {
        void onPathLoaded(String path);

        void onBitmapLoaded(Bitmap bitmap);

        void onFailed();
    }

    private final Context context;
    private final String url;
    private final boolean mainImage;
    private final Listener listener;

    private ImageLoader(Builder builder) {
        context = builder.context;
        url = builder.url;
        mainImage = builder.mainImage;
        listener = builder.listener;
    }

    @Override
    public void run() {
        try {
            File file = CacheUtils.download(context, url);
            if (mainImage) {
                // The file is reported only if it holds a picture.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    listener.onPathLoaded(file.getAbsolutePath());
                    return;
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    listener.onBitmapLoaded(bitmap);
                    return;
                }
            }
        } catch (Exception e) {
            Log.log(e);
        }
        listener.onFailed();
    }

    public static class Builder {
        private final Context context;
        private final String url;
        private boolean mainImage;
        private Listener listener;

        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /**
         * @param mainImage true to keep the image as a file (reported by path) instead of decoding it
         */
        public Builder setMainImage(boolean mainImage) {
            this.mainImage = mainImage;
            return this;
        }

        public Builder setListener(@NonNull Listener listener) {
            this.listener = listener;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
