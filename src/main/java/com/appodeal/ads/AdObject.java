/*
 * Represents one ad from one network adapter in the load waterfall. Most AdParams accessors are
 * forwarded to a replaceable AdStateStorage, while the raw waterfall entry set through setJsonData
 * supplies the preload, precache and timeout values. Loading starts in the public loadAd, which
 * first asks getLoadError and then hands this object to the adapter. The adapter answers through a
 * NativeParamsListener: addParams stores requestParams and calls the subclass's abstract loadAd,
 * and any failure goes back through ResultCallback. Show, click, close, finish and fail events are
 * forwarded to an optional AdEventListener, and destroy passes the subclass's onDestroy to
 * AdUtils.runOnUiThread.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.utils.HeaderAdResponse;
import com.appodeal.ads.utils.ImpressionTracker;
import com.appodeal.ads.utils.complain.ComplainReport;
import com.appodeal.ads.utils.types.AdTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdObject<AdRequestType extends AdRequest, NetworkType extends NetworkAdapter<NetworkRequestParams>, NetworkRequestParams> implements AdParams {

    /**
     * May be null, since the constructor accepts null. isReady, isNetworkUsable and loadAd call
     * methods on getNetwork() directly, so they need a non-null adapter.
     */
    private NetworkType network;
    /**
     * Taken from the adapter at construction and left null when there is none; setNetworkName can
     * later replace it independently of the adapter.
     */
    private String networkName;

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public enum AdLoadState {Wait, Loaded, FailedToLoad}

    /**
     * Every AdParams getter and setter below reads or writes this object, so setAdState swaps id,
     * data, readiness, CPM and the AdListener all at once.
     */
    private AdStateStorage adState = new DefaultAdStateStorage();

    private List<String> targetPlacements = new ArrayList<>();

    /**
     * Starts at Wait; no method in this class changes it.
     */
    public AdLoadState state = AdLoadState.Wait;

    /**
     * Carries only failures; a successful load is not reported through this interface.
     */
    public interface ResultCallback<AdRequestType extends AdRequest> {
        void onError(AdRequestType adRequest, LoadingError error);
    }

    public AdObject(NetworkType network) {
        this.network = network;
        if (network != null) {
            this.networkName = network.getNetworkName();
        }
    }

    public NetworkType getNetwork() {
        return network;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public AdStateStorage getAdState() {
        return adState;
    }

    public void setAdState(AdStateStorage adState) {
        this.adState = adState;
    }

    @Override
    public void setStatus(String status) {
        adState.setStatus(status);
    }

    @Override
    public String getId() {
        return adState.getId();
    }

    @Override
    public JSONObject getData() {
        return adState.getData();
    }

    @Override
    public void setPrepared(boolean prepared) {
        adState.setPrepared(prepared);
    }

    @Override
    public boolean isPrepared() {
        return adState.isPrepared();
    }

    @Override
    public String getLabel() {
        return adState.getLabel();
    }

    @Override
    public double getAverageCpm() {
        return adState.getAverageCpm();
    }

    @Override
    public void setAverageCpm(double averageCpm) {
        adState.setAverageCpm(averageCpm);
    }

    @Override
    public long getTimestamp() {
        return adState.getTimestamp();
    }

    @Override
    public int getHeight(boolean mrec) {
        return adState.getHeight(mrec);
    }

    @Override
    public boolean isEnabled() {
        return adState.isEnabled();
    }

    @Override
    public boolean isReady() {
        // Both conditions must hold; when the adapter reports itself unavailable, the stored
        // readiness is not consulted at all.
        return getNetwork().isAvailable() && adState.isReady();
    }

    @Override
    public void updateData(JSONObject data) {
        adState.updateData(data);
    }

    @Override
    @Nullable
    public String getTag() {
        return adState.getTag();
    }

    @Override
    @Nullable
    public AdListener getAdListener() {
        return adState.getAdListener();
    }

    @Override
    public void setAdListener(AdListener adListener) {
        adState.setAdListener(adListener);
    }

    private String placement;

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public boolean hasPlacement() {
        // Null, the empty string and a single space all count as no placement, while "main" or two
        // spaces count as one.
        return !(TextUtils.isEmpty(placement) || " ".equals(placement));
    }

    public void notifyShown() {
        // Only drops this object from ImpressionTracker's keys; no listener is called here.
        ImpressionTracker.untrackKey(this);
    }

    /**
     * Separate from the AdListener kept in adState. The onAd* callbacks below go to this one and
     * do nothing while it is null.
     */
    private com.appodeal.ads.utils.AdEventListener adListener;

    public void setAdEventListener(com.appodeal.ads.utils.AdEventListener listener) {
        this.adListener = listener;
    }

    boolean isNetworkUsable() {
        // Example: an adapter that marks Apache HTTP as optional is usable either way; otherwise
        // it is usable only when org.apache.http.HttpResponse can be found at runtime.
        return getNetwork().isApacheHttpOptional() || AdUtils.classesExist(new String[]{"org.apache.http.HttpResponse"});
    }

    private int minApiLevel = 0;
    /**
     * Records whether setMinApiLevel was called, so the unset state does not rely on the value of
     * minApiLevel.
     */
    private boolean hasMinApiLevel = false;

    protected void setMinApiLevel(int minLevel) {
        hasMinApiLevel = true;
        minApiLevel = minLevel;
    }

    boolean isApiLevelSupported() {
        // True until setMinApiLevel is called. After setMinApiLevel(19) it is true on API 19 and
        // above and false on API 18.
        return !hasMinApiLevel || Build.VERSION.SDK_INT >= minApiLevel;
    }

    @Override
    public JSONObject getJsonData() {
        // The raw waterfall entry passed to setJsonData. It is null until then, which makes
        // isPreloaded, isPrecache and getTimeout fall back to false and 0.
        return jsonData;
    }

    @Override
    @Nullable
    public String getMediatorName() {
        return adState.getMediatorName();
    }

    @Override
    @Nullable
    public String getRequestAgent() {
        return adState.getRequestAgent();
    }

    @Override
    @Nullable
    public String getExtra() {
        return adState.getExtra();
    }

    /**
     * Set in the waterfall entry: the ad loads beside the request's main ad, for a later show.
     */
    public boolean isPreloaded() {
        // optBoolean gives true for a boolean true or the string "true"; a missing key, any other
        // value or a null entry gives false.
        return jsonData != null && jsonData.optBoolean("preload");
    }

    /**
     * Set in the waterfall entry: a cheaper ad loaded first, so that one is ready early.
     */
    public boolean isPrecache() {
        return jsonData != null && jsonData.optBoolean("precache");
    }

    /**
     * Zero means no failure, and any other value makes isRetried return true.
     */
    private int failureCode;
    /**
     * Set only through markFinished and never cleared in this class.
     */
    private boolean finished;
    private String adContent;

    void setFailureCode(int failureCode) {
        this.failureCode = failureCode;
    }

    /**
     * A timed out ad has its failure code; its timeout already moved the waterfall on.
     */
    boolean isRetried() {
        return failureCode != 0;
    }

    void markFinished() {
        finished = true;
    }

    /**
     * A finished ad is not shown again.
     */
    public boolean isBlocked() {
        return finished;
    }

    /**
     * The load timeout in ms from the waterfall entry's "timeout"; 0 when it has none.
     *
     * @param precache whether the ad is a precache one
     */
    public int getTimeout(boolean precache) {
        // Example: an entry {"timeout": 5000} gives 5000, and a missing or non-numeric value gives
        // 0.
        return jsonData != null ? jsonData.optInt("timeout", 0) : 0;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    /**
     * Takes the creative a fetcher brought (VAST XML or markup) as the ad's content.
     */
    public void applyCacheResult(HeaderAdResponse response) {
        // Replaces any earlier content, and the response must be non-null.
        setAdContent(response.getAdContent());
    }

    @Nullable
    protected NetworkRequestParams requestParams;
    private JSONObject jsonData;

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    boolean hasTargetPlacements() {
        return !targetPlacements.isEmpty();
    }

    List<String> getTargetPlacements() {
        return targetPlacements;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    void parseTargetPlacements(JSONObject networkPlacement) {
        // Clears the old list first, so each call replaces rather than appends, and a missing key
        // leaves the list empty. Example: ["a", 3] gives ["a", "3"], since optString turns each
        // element into text.
        JSONArray placements = networkPlacement.optJSONArray("target_placements");
        targetPlacements.clear();
        if (placements != null) {
            for (int i = 0; i < placements.length(); i++) {
                targetPlacements.add(placements.optString(i));
            }
        }
    }

    // Callbacks

    void onAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    public void onAdShown(int placementId) {
        if (adListener != null) {
            adListener.onAdShown(placementId);
        }
    }

    public void onAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void onAdFinished() {
        if (adListener != null) {
            adListener.onAdFinished();
        }
    }

    public void onAdFailed(int errCode) {
        if (adListener != null) {
            adListener.onAdFailed(errCode);
        }
    }

    // Commands

    public ComplainReport createComplainReport(String provider, @Nullable AdRequestType adRequest) {
        // The default has no report to give and returns null; subclasses may override it.
        return null;
    }

    public void loadAd(final Activity activity, final AdRequestType adRequest, final int count, final ResultCallback<AdRequestType> callback) throws JSONException {
        final LoadingError error = getLoadError();
        // A non-null error from getLoadError ends the request before the network is asked for
        // parameters; the default returns null.
        if (error != null) {
            callback.onError(adRequest, error);
        } else {
            // The adapter receives this object and answers through the listener below: addParams
            // to go on loading, or onFailed to end the request with an error.
            getNetwork().loadAd(activity, adRequest, this, new NativeParamsListener<NetworkRequestParams>() {
                @Override
                public void addParams(@Nullable NetworkRequestParams networkParams) throws JSONException {
                    // Load only while no listener has been set on the ad state
                    if (getAdState().getAdListener() == null) {
                        // Stored before loadAd so subclasses can read the same parameters
                        // while loading.
                        requestParams = networkParams;
                        loadAd(activity, adRequest, networkParams, count);
                    }
                }

                @Override
                public void onFailed(LoadingError error) {
                    // Adapter failures reach the same callback as a getLoadError failure.
                    callback.onError(adRequest, error);
                }
            });
        }
    }

    protected abstract void loadAd(Activity activity, AdRequestType adRequest, NetworkRequestParams networkParams, int count) throws JSONException;

    public final void destroy() {
        // destroy is final, so subclasses change teardown only through onDestroy, which gets the
        // static application context rather than one from the caller.
        AdUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDestroy(Appodeal.context);
            }
        });
    }

    protected void onDestroy(Context context) {

    }

    public LoadingError getLoadError() {
        return null;
    }

    protected boolean canShow(@Nullable Activity activity, @NonNull AdTypes adTypes) {
        // The default refuses every show request; subclasses that can show must override it.
        return false;
    }

    @Override
    public String toString() {
        // Example output: a subclass named Foo with hash code 255 and id "x" prints Foo[@ff]: x.
        return getClass().getSimpleName() + "[@" + Integer.toHexString(hashCode()) + "]: " + getId();
    }

}
