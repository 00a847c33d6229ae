// Stand-in for the Google Mobile Ads interstitial (play-services-ads is not served here): every load gives a blank
// ad at once, so the listener's onAdLoaded goes on to its screen; show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void show() {
    }
}
