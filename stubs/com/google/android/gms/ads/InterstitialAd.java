// Stand-in for the ad service's InterstitialAd: nothing loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(AdRequest request) {
    }

    public void a(AdListener listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
