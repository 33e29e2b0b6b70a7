// Stand-in for the ad service's AdListener (not served here). As the callers read it: a() when
// an ad has loaded, c() when a shown interstitial has closed; b() and d() are never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
