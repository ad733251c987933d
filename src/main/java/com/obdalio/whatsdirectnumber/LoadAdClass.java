/*
 * Static helpers around the Google Mobile Ads SDK. init starts the SDK and logs each adapter's
 * status, and LoadBanner loads a banner into the given view. LoadIAd loads an interstitial into a
 * shared static field, which showIAd later shows. showIAd has something to show only after a
 * LoadIAd call has succeeded.
 */
package com.obdalio.whatsdirectnumber;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Map;

import obdalio.extra.PLog;

public class LoadAdClass {
    /**
     * Last loaded interstitial, shared by all callers; null until a load succeeds, and set back to
     * null when a load fails.
     */
    static InterstitialAd mInterstitialAds;

    public static void init(Context c){
        MobileAds.initialize(c, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs one line per adapter, with its description and latency.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    PLog.print(String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

            }
        });

    }
   public static void LoadBanner(AdView adView) {
       adView.loadAd(new AdRequest.Builder().build());

    }

    public static void LoadIAd(Context context) {

        // The ad unit id comes from the google_inter string resource; the load runs asynchronously
        // and its result arrives in the callback below.
        InterstitialAd.load(context, context.getResources().getString(R.string.google_inter),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAds=interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAds=null;

                    }
                });

    }

    /**
     * Does nothing when no ad is loaded; the context is cast to Activity, so any other kind of
     * context throws ClassCastException.
     */
    public static void showIAd(Context context) {
        if (mInterstitialAds != null) {
            mInterstitialAds.show((Activity)context);
        }

    }
}
