package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * One loaded interstitial or rewarded video of a concrete MeldeZo adapter.
 */
public abstract class FullScreenAdObject {

    public abstract void show(@NonNull Activity activity);

    public abstract void destroy();
}
