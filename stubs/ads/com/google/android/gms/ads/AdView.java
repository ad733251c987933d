// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty banner: loadAd fetches nothing. */
public class AdView extends View {
    /**
     * Extends plain View, while the SDK's AdView is a ViewGroup.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
