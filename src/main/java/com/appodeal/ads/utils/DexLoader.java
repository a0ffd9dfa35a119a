package com.appodeal.ads.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dalvik.system.DexClassLoader;

/**
 * Loads a network's classes from a dex file shipped in the app's assets.
 */
public class DexLoader {

    /**
     * On TaskExecutor: copies the asset into the app's private "dex" folder, opens it with a
     * DexClassLoader and loads the given classes. Then runs done on the main thread, also when the
     * load failed (the failure is logged, and the classes then count as missing).
     */
    public static void load(final Context context, final String assetFile, final String[] classes, final Runnable done) {
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
                    File dexFile = new File(dexDir, assetFile);
                    InputStream in = context.getAssets().open(assetFile);
                    OutputStream out = new FileOutputStream(dexFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    DexClassLoader classLoader = new DexClassLoader(dexFile.getAbsolutePath(),
                            context.getDir("dex_opt", Context.MODE_PRIVATE).getAbsolutePath(), null, context.getClassLoader());
                    if (classes != null) {
                        for (String className : classes) {
                            classLoader.loadClass(className);
                        }
                    }
                } catch (Throwable e) {
                    Log.log(e);
                }
                new Handler(Looper.getMainLooper()).post(done);
            }
        });
    }
}
