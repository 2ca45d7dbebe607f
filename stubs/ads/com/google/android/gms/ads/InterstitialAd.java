// Stand-in for the ad SDK's full-screen ad (an ad service, not rebuilt here). loadAd marks it
// loaded; show() logs that it showed, is no longer loaded and at once tells the listener that it
// was closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "showed interstitial " + adUnitId);
        loaded = false;
        if (listener != null)
            listener.onAdClosed();
    }
}
