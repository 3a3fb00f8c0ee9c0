/*
 * Stand-in for the ad SDK's ad listener (see InterstitialAd): only the event the app handles.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
