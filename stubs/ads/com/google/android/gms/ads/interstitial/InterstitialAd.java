// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** load hands an ad to the callback at once; show shows nothing. */
public class InterstitialAd {
    /**
     * Never fails, unlike the SDK, which may call onAdFailedToLoad.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
    }
}
