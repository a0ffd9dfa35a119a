package com.meldezo.sdk;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * One loaded MeldeZo native ad: the assets set by its adapter, and the bid data (id, eCPM,
 * demand source, click url) set by the bid round. Adapters override the view hooks.
 */
public class NativeAdObject {
    private String title;
    private String description;
    private String cta;
    private String image;
    private String icon;
    private String url;
    private String videoTag;
    private String ageRestrictions;
    private String demandSource;
    private String adId;
    private double ecpm;
    private boolean shouldShowComplain;
    private BidRequest bidRequest;

    void fill(BidRequest bidRequest, boolean shouldShowComplain) {
        this.bidRequest = bidRequest;
        this.shouldShowComplain = shouldShowComplain;
        demandSource = bidRequest.winnerInfo.optString("displaymanager");
        adId = bidRequest.winnerInfo.optJSONObject("appodeal").optString("id");
        // The server's price wins over the eCPM the ad unit was sent with.
        ecpm = bidRequest.answer.optDouble("ecpm", bidRequest.winnerInfo.optJSONObject("appodeal").optDouble("ecpm"));
        url = bidRequest.answer.optString("url", null);
        videoTag = bidRequest.answer.optString("video_tag", null);
        ageRestrictions = bidRequest.answer.optString("age_restrictions", null);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCta() {
        return cta;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public String getAgeRestrictions() {
        return ageRestrictions;
    }

    public String getDemandSource() {
        return demandSource;
    }

    public String getAdId() {
        return adId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public double getRating() {
        return 0;
    }

    public boolean isShouldShowComplain() {
        return shouldShowComplain;
    }

    public View getIconView(Context context) {
        return null;
    }

    /**
     * Returns the network's own media view, or null when the host draws the image itself.
     */
    public View getMediaView(Context context) {
        return null;
    }

    public View getProviderView(Context context) {
        return null;
    }

    public boolean hasVideo() {
        return false;
    }

    public boolean containsVideo() {
        return false;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterViewForInteraction() {
    }

    public int getHash() {
        return hashCode();
    }

    /**
     * Reports a click that the host handled to the bidding server.
     */
    public void onAdClick() {
        if (bidRequest != null) {
            bidRequest.track("click_url", null);
        }
    }

    /**
     * Reports an impression to the bidding server.
     *
     * @param impressionTracking the host's impression tracking type, sent along
     */
    public void onImpression(int impressionTracking) {
        if (bidRequest != null) {
            bidRequest.track("impression_url", "tracking=" + impressionTracking);
        }
    }

    public void destroy() {
    }
}
