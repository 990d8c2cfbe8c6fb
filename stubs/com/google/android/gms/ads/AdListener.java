package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no real ads. */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
