// Stand-in for the ad service's full-screen ad (no registry serves it). It loads no ad, so
// isLoaded() stays false and the app's own checks keep it from showing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is stored but nothing reads it, whereas the Google Mobile Ads InterstitialAd uses it
     * to choose the ad unit that loadAd requests.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
