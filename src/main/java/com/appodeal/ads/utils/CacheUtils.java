package com.appodeal.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdapterParams;
import com.appodeal.ads.NetworkAdapter;
import com.appodeal.ads.NetworkLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The media cache (downloaded ad images and videos) and the checks made while networks are
 * loaded.
 */
public class CacheUtils {

    /**
     * Activities of the registered networks and the SDK's own full-screen ones; the complaint tab
     * is added to these.
     */
    public static final Set<String> activityNames = new CopyOnWriteArraySet<>(Arrays.asList(
            "com.appodeal.ads.VideoActivity", "com.appodeal.ads.InterstitialActivity"));

    private static boolean initialized = false;

    /**
     * Once per process: removes, on TaskExecutor, the media files left from before this call.
     */
    public static synchronized void initialize(final Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        final long startTime = System.currentTimeMillis();
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = getCacheDir(context).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Files written since initialize belong to ads of this run.
                        if (file.lastModified() < startTime) {
                            FileUtils.delete(file);
                        }
                    }
                }
            }
        });
    }

    /**
     * The folder downloaded media is kept in; made if missing.
     */
    @NonNull
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "native_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.log("Cache", "Error", "cannot create " + dir);
        }
        return dir;
    }

    /**
     * Downloads the url into the media folder, named after the url. Blocking: call it off the main
     * thread.
     */
    static File download(Context context, String url) throws IOException {
        File target = new File(getCacheDir(context), Integer.toHexString(url.hashCode()));
        // Written under a temporary name first, so a file of that name is always complete.
        File temp = File.createTempFile("download", null, getCacheDir(context));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("User-Agent", AdUtils.getUserAgent(context));
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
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
            if (temp.length() == 0 || !temp.renameTo(target)) {
                throw new IOException("Nothing downloaded from " + url);
            }
            return target;
        } finally {
            connection.disconnect();
            if (temp.exists() && !temp.delete()) {
                temp.deleteOnExit();
            }
        }
    }

    /**
     * True when the app holds every permission the network needs; otherwise the missing one is
     * logged and the network is not registered.
     */
    public static boolean isNetworkAvailable(Context context, AdapterParams adapterParams) {
        String[] permissions = adapterParams.getPermissions();
        if (permissions != null) {
            for (String permission : permissions) {
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.log("Network", "Error", String.format("%s - missing permission %s",
                            AdUtils.formatName(adapterParams.getName()), permission));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Logs which networks were registered and which failed, once a loader has checked them all.
     */
    public static void onNetworksLoaded(Context context, NetworkLoader networkLoader) {
        List<String> registered = new ArrayList<>();
        for (NetworkAdapter network : networkLoader.getNetworks()) {
            registered.add(AdUtils.formatName(network.getNetworkName()));
        }
        List<String> failed = new ArrayList<>();
        for (AdapterParams adapterParams : networkLoader.getFailedNetworks()) {
            failed.add(AdUtils.formatName(adapterParams.getName()));
        }
        Log.log("Network", "Loaded", String.format("registered: %s", registered), Log.LogLevel.verbose);
        if (!failed.isEmpty()) {
            Log.log("Network", "Loaded", String.format("not found: %s", failed), Log.LogLevel.verbose);
        }
    }

    /**
     * True for an activity that can no longer host an ad SDK: missing, finishing or destroyed.
     */
    public static boolean isUnsupported(@Nullable Activity activity) {
        return activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
