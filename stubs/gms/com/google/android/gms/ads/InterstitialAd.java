// Stand-in for the Google Mobile Ads interstitial (play-services-ads is not served here): a load gives a blank ad at
// once, so the listener's onAdLoaded goes on to its screen, or, with no active network, fails with a network error
// (onAdFailedToLoad); show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InterstitialAd {

    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener at once, on the calling thread, unlike the real ad, which loads over the
     * network and reports later.
     */
    public void loadAd(AdRequest request) {
        if (listener == null) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }

    public void show() {
    }
}
