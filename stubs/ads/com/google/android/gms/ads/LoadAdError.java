// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it serves no real ad.
package com.google.android.gms.ads;

/**
 * Empty, while the SDK's LoadAdError carries an error code and message.
 */
public class LoadAdError {
}
