/*
 * Holds one shared interstitial ad. LoadFSAD creates it and requests an ad; ShowFSAD shows it only
 * once loading has finished and does nothing before that.
 */
package com.jallerex.homam.storiesfrombokhary2.Helpers;

import android.content.Context;

import com.jallerex.homam.storiesfrombokhary2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHelper {

    private static InterstitialAd mInterstitialAd;
    public static int num ;

    public static void LoadFSAD(Context context)
    {
        // Each call replaces the previous instance, so an ad that was loaded earlier but not shown
        // is dropped.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstital_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowFSAD(final Context context)
    {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            mInterstitialAd.show();

    }

}
