/*
 * Runs one ad request. The subclass's execute step runs first, then startLoad passes the ad
 * object's loadAd, with the current activity, to AdUtils.runOnUiThread. Every error from either
 * step, or from the load callback, ends in the subclass's onResult.
 */
package com.appodeal.ads;

import com.appodeal.ads.utils.Log;

import org.json.JSONException;

abstract class AdRequestTask<AdRequestType extends AdRequest, AdObjectType extends AdObject> implements Runnable {

    private AdRequestType request;
    private AdObjectType adObject;
    /**
     * Defaults to 1 when the two-argument constructor is used.
     */
    private int count = 1;

    AdRequestTask(AdRequestType request, AdObjectType adObject) {
        this.request = request;
        this.adObject = adObject;
    }

    AdRequestTask(AdRequestType request, AdObjectType adObject, int count) {
        this(request, adObject);
        this.count = count;
    }

    @Override
    public void run() {
        try {
            execute();
            startLoad();
        } catch (Exception e) {
            handleError(e);
        }
    }

    protected void startLoad() {
        AdUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adObject.loadAd(Appodeal.currentActivity, request, count, new AdObject.ResultCallback() {
                        @Override
                        public void onError(AdRequest adRequest, LoadingError error) {
                            AdRequestTask.this.onResult(error);
                        }
                    });
                } catch (Exception e) {
                    // The posted runnable runs outside run's try block, so its exceptions need
                    // their own catch.
                    handleError(e);
                }
            }
        });

    }

    private void handleError(Exception e) {
        Log.log(e);
        // A JSONException becomes IncorrectAdunit, and every other exception becomes
        // InternalError.
        if (e instanceof JSONException) {
            onResult(LoadingError.IncorrectAdunit);
        } else {
            onResult(LoadingError.InternalError);
        }
    }

    abstract void execute();

    abstract void onResult(LoadingError error);

}
