// Stand-in for the ad service's AdListener (not served here). The InterstitialAd stand-in calls
// onAdLoaded() when an ad has loaded and onAdClosed() when a shown interstitial has closed;
// onAdOpened() and onAdLeftApplication() are never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
